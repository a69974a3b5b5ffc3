package com.syderio.pokerking.api;

import com.syderio.ui.PkResouceMng;

/**
 * The app's client: takes its api url from the loaded config.
 */
public class HoldemSocketApi extends HoldemServerApi {

	public static HoldemSocketApi getInst() {
		return (HoldemSocketApi) getInstance();
	}

	/** Null until the config is loaded. */
	@Override
	public String getApiurl() {
		return ConfUtil.confMap == null ? null : ConfUtil.confMap.get("api_url");
	}

	public void updateScreenSize() {
		sendScreenSize(PkResouceMng.getInst().getScreenWidth(), PkResouceMng.getInst().getScreenHeight());
	}
}
