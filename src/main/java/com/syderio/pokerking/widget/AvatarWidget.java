package com.syderio.pokerking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syderio.pokerking.api.HoldemServerApi;

/**
 * A user's head image: the logged-in user's unless told another id.
 */
public class AvatarWidget extends ImageView {
	private long userId = -1;

	public AvatarWidget(Context context) {
		super(context);
	}

	public AvatarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserId(long userId) {
		this.userId = userId;
		refresh();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	public void refresh() {
		HoldemServerApi api = HoldemServerApi.getInstance();
		api.loadUserHeadImage(userId == -1 ? api.getUserData().getUserId() : userId, this);
	}
}
