/*
 * Lists the chip packages from the chips.pk map, which is read off the UI thread. ids holds the
 * map keys in the same sorted order as the shown values, so a tapped row's position picks its
 * package id, and that id goes to buyChips.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.ThreadUtil;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The chip packages of the pay config; a tap opens the pay page for that package.
 */
public class GetChipsActivity extends PKActivity implements AdapterView.OnItemClickListener {
	private final ArrayList<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		list.setOnItemClickListener(this);
		setContentView(list);
		ThreadUtil.execute(new Runnable() {
			public void run() {
				// Read on the shared background pool; a null map leaves the list empty with no
				// message.
				Map<String, String> info = ConfUtil.getMapInfo("chips.pk");
				if (info == null) {
					return;
				}
				// The TreeMap sorts by key, so keySet and values iterate in matching order: with
				// keys a and b, row 0 shows a's value and ids[0] is a.
				final TreeMap<String, String> packages = new TreeMap<String, String>(info);
				Utils.post(new Runnable() {
					public void run() {
						// ids is filled on the UI thread in the same step as the adapter, so a tap
						// never finds rows without matching ids.
						ids.addAll(packages.keySet());
						list.setAdapter(new ArrayAdapter<String>(GetChipsActivity.this,
								android.R.layout.simple_list_item_1, new ArrayList<String>(packages.values())));
					}
				});
			}
		});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject data = new JSONObject();
		data.put("id", ids.get(position));
		HoldemServerApi.getInstance().buyChips(this, data);
	}
}
