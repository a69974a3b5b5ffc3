/*
 * Stacks an inflated user row above a close button in a vertical layout. setUserId starts a task
 * that fills that row for the given user, and the button runs whatever closeFun holds when it is
 * clicked.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syderio.pokerking.api.GetUserInfoTask;
import com.syderio.pokerkingprovip.R;

/**
 * A user's profile: name, chips, level and avatar from the server, and a close button.
 */
public class UserProfileView extends LinearLayout {
	private final View info;
	private Runnable closeFun;

	public UserProfileView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Passing false inflates without attaching, so the addView below attaches the row exactly
		// once.
		info = LayoutInflater.from(context).inflate(R.layout.friend_item, this, false);
		addView(info);
		Button close = new Button(context);
		close.setText(R.string.close);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (closeFun != null) {
					closeFun.run();
				}
			}
		});
		addView(close);
	}

	public void setUserId(long userId) {
		new GetUserInfoTask(info).execute(userId);
	}

	public void setCloseFun(Runnable closeFun) {
		this.closeFun = closeFun;
	}
}
