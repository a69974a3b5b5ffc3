package com.syderio.pokerking.widget;

import android.app.Activity;
import android.widget.TextView;

import com.syderio.casino.client.api.UserData;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The main menu's player header: name, chips and level of the logged-in user.
 */
public class MainTab {
	private final HoldemApplication app;
	private final Activity activity;

	public MainTab(HoldemApplication app, Activity activity) {
		this.app = app;
		this.activity = activity;
	}

	public void show() {
		UserData user = HoldemServerApi.getInstance().getUserData();
		((TextView) activity.findViewById(R.id.main_user_name)).setText(user.getName());
		((TextView) activity.findViewById(R.id.main_user_chips)).setText(Utils.formatCoinAll(user.getCoin()));
		((TextView) activity.findViewById(R.id.main_user_level)).setText(app.getString(R.string.level, user.getLevel()));
	}

	/** The header holds nothing that outlives its screen. */
	public void close() {
	}
}
