package com.syderio.casino.client.api;

import com.alibaba.fastjson.JSONObject;

/** A reply from the game's socket server. */
public class GameEvent {
	private final JSONObject data;

	public GameEvent(JSONObject data) {
		this.data = data;
	}
}
