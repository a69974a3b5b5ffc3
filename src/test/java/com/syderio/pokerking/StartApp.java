package com.syderio.pokerking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.syderio.pokerking.api.AppCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn -q test -Dtest=StartApp` runs the app from its launcher against the stand-in
 * server, follows the screens it opens until it settles, and prints the screen it reached.
 */
public class StartApp extends AppCase {

	@Test
	public void start() throws Exception {
		Activity screen = start(PokerKingActivity.class);
		while (true) {
			Activity from = screen;
			waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing());
			if (shadowOf(from).peekNextStartedActivity() == null) {
				break;
			}
			screen = next(from);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.print(texts(screen.getWindow().getDecorView()));
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.print("Dialog:\n" + texts(d));
		}
	}
}
