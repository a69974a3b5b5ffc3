/*
 * Builds a single text view from the intent extras: table id, game type, ip and port, plus a
 * view-only line where just_view is set.
 */
package com.syderio.pokerking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.syderio.pokerkingprovip.R;

/**
 * The table screen: shows the table it was opened for.
 */
public class GameActivity extends PKActivity implements IGame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		TextView tv = new TextView(this);
		// Missing extras fall back to 0 for tableID and port and to null for the string extras.
		String text = getString(R.string.game_table, it.getIntExtra("tableID", 0), it.getStringExtra("game_type"),
				it.getStringExtra("ip"), it.getIntExtra("port", 0));
		if (it.getBooleanExtra("just_view", false)) {
			text += "\n" + getString(R.string.view_only);
		}
		tv.setText(text);
		setContentView(tv);
	}
}
