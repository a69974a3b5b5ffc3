/*
 * Shows one logout button. The Runnable handed to logout opens the start screen and then finishes
 * this activity, which removes it from the back stack.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

/**
 * The options screen; its control logs out and returns to the start.
 */
public class MainPreferenceActivity extends PKActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button logout = new Button(this);
		logout.setText(R.string.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Navigation is in the callback, not after this call, so it runs only when logout
				// invokes the Runnable.
				HoldemServerApi.getInstance().logout(MainPreferenceActivity.this, new Runnable() {
					public void run() {
						HoldemServerApi.getInstance().gotoStart(MainPreferenceActivity.this);
						finish();
					}
				});
			}
		});
		setContentView(logout);
	}
}
