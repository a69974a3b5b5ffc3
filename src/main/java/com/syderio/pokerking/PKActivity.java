package com.syderio.pokerking;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * Base of every screen: keeps its saved state and marks itself the current screen on resume.
 */
public class PKActivity extends Activity {
	public Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.currentActivity = this;
	}

	/** Asks the server for a free seat and joins that table. */
	public void quickGame() {
		HoldemSocketApi.getInst().quickSeat(new QAsyncStringHandler() {
			public void onCompleted(int statusCode, String content, Object cookie) {
				final JSONObject seat = statusCode == 200 ? JSONObject.parseObject(content) : null;
				if (seat == null || seat.getIntValue("result") != 1) {
					onThrowable(null, cookie);
					return;
				}
				Utils.post(new Runnable() {
					public void run() {
						Utils.startGame(PKActivity.this, seat.getString("server"), seat.getString("id"));
					}
				});
			}

			public void onThrowable(Throwable t, Object cookie) {
				Utils.showMessage(PKActivity.this, Utils.getString(R.string.join_fail), null, null);
			}
		});
	}
}
