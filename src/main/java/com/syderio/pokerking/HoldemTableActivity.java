/*
 * Asks the socket api for the tables of getTableType, with this activity as the reply handler.
 * Each element of the reply's tables array becomes one row showing its name and max. Tapping a row
 * passes that table's server and id to Utils.startGame. Subclasses change which tables are listed
 * by overriding getTableType.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

import java.util.ArrayList;

/**
 * The ring tables from the server; a tap joins that table.
 */
public class HoldemTableActivity extends PKActivity implements QAsyncStringHandler, AdapterView.OnItemClickListener {
	private ListView list;
	private JSONArray tables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
		// onCompleted builds the row strings where it is called and posts only the adapter change
		// to the UI thread.
		HoldemSocketApi.getInst().getTables(getTableType(), this);
	}

	/** 1 for ring tables, 2 for tournaments. */
	protected int getTableType() {
		return 1;
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		// A non-200 reply leaves the list empty, and onThrowable ignores failures, so any failure
		// shows no rows and no message.
		if (statusCode != 200) {
			return;
		}
		final JSONArray reply = JSONObject.parseObject(content).getJSONArray("tables");
		final ArrayList<String> lines = new ArrayList<String>();
		for (int i = 0; i < reply.size(); i++) {
			JSONObject t = reply.getJSONObject(i);
			// Each row is table_line formatted with the table's name and max; a missing max shows
			// as 0.
			lines.add(getString(R.string.table_line, t.getString("name"), t.getIntValue("max")));
		}
		Utils.post(new Runnable() {
			public void run() {
				// tables is set together with the adapter on the UI thread, so a tap's position
				// indexes the same array the rows were built from.
				tables = reply;
				list.setAdapter(new ArrayAdapter<String>(HoldemTableActivity.this, android.R.layout.simple_list_item_1, lines));
			}
		});
	}

	public void onThrowable(Throwable t, Object cookie) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows were added one per element in order, so position maps straight into tables: the
		// third row is element 2.
		JSONObject t = tables.getJSONObject(position);
		Utils.startGame(this, t.getString("server"), t.getString("id"));
	}
}
