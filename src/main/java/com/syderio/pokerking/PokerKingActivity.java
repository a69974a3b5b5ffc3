/*
 * Entry screen: it shows a loading label and fetches the config on a worker thread. Back on the UI
 * thread, it either offers a retry dialog or starts autoLogin with this activity as the result
 * handler. The handler callbacks choose the next screen: the main menu on completion, the login
 * screen on failure. Each path starts that activity and finishes this one.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.widget.TextView;

import com.syderio.common.ThreadUtil;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The start: loads the config, then logs in with what was saved and opens the main menu, or the
 * login screen when nothing was saved or the login fails.
 */
public class PokerKingActivity extends PKActivity implements QAsyncStringHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		loadConf();
	}

	private void loadConf() {
		((TextView) findViewById(R.id.loading_lb)).setText(R.string.loading);
		ThreadUtil.execute(new Runnable() {
			public void run() {
				// getConf runs on the worker thread, and only its result is posted back. A
				// negative value counts as a failed load.
				final long ret = ConfUtil.getConf();
				Utils.post(new Runnable() {
					public void run() {
						if (ret < 0) {
							Utils.showMessage(PokerKingActivity.this, null, getString(R.string.conf_failed),
									getString(R.string.retry), null, new Runnable() {
										public void run() {
											// Retry reruns the whole load, and the loading label
											// is set again first.
											loadConf();
										}
									}, null, null);
						} else {
							HoldemServerApi.getInstance().autoLogin(PokerKingActivity.this, PokerKingActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Both handler callbacks come through here; Utils.post does the activity switch regardless of
	 * which thread called the handler.
	 */
	private void open(final Class<?> screen) {
		Utils.post(new Runnable() {
			public void run() {
				Utils.startActivity(PokerKingActivity.this, screen);
				// Finishing keeps the loading screen out of the back stack, so back does not
				// return to it.
				finish();
			}
		});
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		open(MainMenuActivity.class);
	}

	public void onThrowable(Throwable t, Object cookie) {
		open(LoginActivity.class);
	}
}
