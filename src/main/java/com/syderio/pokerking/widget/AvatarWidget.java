/*
 * Loads the current user's head image into itself when attached to a window, and again each time
 * refresh is called.
 */
package com.syderio.pokerking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syderio.pokerking.api.HoldemServerApi;

/**
 * The logged-in user's head image.
 */
public class AvatarWidget extends ImageView {
	public AvatarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	public void refresh() {
		HoldemServerApi api = HoldemServerApi.getInstance();
		// The user id is read on every call, so a refresh picks up whichever user is current then.
		api.loadUserHeadImage(api.getUserData().getUserId(), this);
	}
}
