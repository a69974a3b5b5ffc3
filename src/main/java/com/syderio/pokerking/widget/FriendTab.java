/*
 * Binds a ListView to the server's friend list. show and onResume request it, and a 200 reply's
 * friends array becomes the adapter data on the UI thread. Each row is inflated and filled through
 * GetUserInfoTask.fill. A click reads the row's JSON id and opens that profile. Non-200 replies
 * and failures leave the list as it was.
 */
package com.syderio.pokerking.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.GetUserInfoTask;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * The friend list: each friend's name, chips, level and avatar; a tap shows the friend's profile.
 */
public class FriendTab implements AdapterView.OnItemClickListener, QAsyncStringHandler {
	private final Activity activity;
	private final ListView list;

	public FriendTab(Activity activity, View view) {
		this.activity = activity;
		this.list = (ListView) view.findViewById(R.id.friend_list);
		list.setOnItemClickListener(this);
	}

	public void show() {
		HoldemServerApi.getInstance().getFriends(this);
	}

	public void onResume() {
		show();
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		if (statusCode != 200) {
			return;
		}
		// Parsed on the callback thread; only setting the adapter is posted.
		final JSONArray friends = JSONObject.parseObject(content).getJSONArray("friends");
		Utils.post(new Runnable() {
			public void run() {
				list.setAdapter(new ArrayAdapter<Object>(activity, R.layout.friend_item, friends) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// A new row is inflated on every call and convertView is ignored, so fill
						// always writes into a fresh view.
						View item = activity.getLayoutInflater().inflate(R.layout.friend_item, parent, false);
						GetUserInfoTask.fill(item, friends.getJSONObject(position));
						return item;
					}
				});
			}
		});
	}

	public void onThrowable(Throwable t, Object cookie) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the JSON element the adapter holds, so its id is the friend's
		// user id.
		Utils.showUserProfile(activity, ((JSONObject) parent.getItemAtPosition(position)).getLongValue("id"));
	}
}
