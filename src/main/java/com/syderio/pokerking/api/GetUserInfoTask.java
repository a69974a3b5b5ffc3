/*
 * Requests one user's record by id. When the reply has status 200 and result 1, it fills the given
 * row with name, formatted coin, level and head image on the UI thread. The static fill is also
 * called directly by FriendTab with JSON it already holds. It needs a view with the four
 * friend_item ids it looks up.
 */
package com.syderio.pokerking.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * Fetches a user's info and fills a friend_item view with it: name, chips, level and avatar.
 */
public class GetUserInfoTask implements QAsyncStringHandler {
	/**
	 * The row to fill, held until the reply arrives.
	 */
	private final View view;

	public GetUserInfoTask(View view) {
		this.view = view;
	}

	public void execute(long userId) {
		HoldemServerApi.getInstance().getUserInfo(userId, this);
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		// A non-200 status skips parsing. Such a reply, a result other than 1, or a failure
		// (onThrowable is empty) leaves the view unchanged.
		final JSONObject user = statusCode == 200 ? JSONObject.parseObject(content) : null;
		if (user != null && user.getIntValue("result") == 1) {
			Utils.post(new Runnable() {
				public void run() {
					fill(view, user);
				}
			});
		}
	}

	public void onThrowable(Throwable t, Object cookie) {
	}

	/** Fills a friend_item view from a user's id, name, coin and level. */
	public static void fill(View item, JSONObject user) {
		((TextView) item.findViewById(R.id.friend_name)).setText(user.getString("name"));
		((TextView) item.findViewById(R.id.friend_chips)).setText(Utils.formatCoinAll(user.getLongValue("coin")));
		((TextView) item.findViewById(R.id.friend_level)).setText(Utils.getString(R.string.level, user.getString("level")));
		// The avatar is keyed by the user's id; fastjson reads a missing id as 0.
		HoldemServerApi.getInstance().loadUserHeadImage(user.getLongValue("id"), (ImageView) item.findViewById(R.id.friend_head));
	}
}
