/*
 * Sends a GET to ConfUtil.checkoutUrl with the user's session id. It sets the paid flag from the
 * reply's paid field when the status is 200, and clears it on any other status or failure.
 */
package com.syderio.pokerking.billing;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.HoldemServerApi;

import java.util.Collections;

/**
 * Checkout: asks the checkout server whether this user's purchase is paid.
 */
public class PkPaypalBill implements QAsyncStringHandler {
	/**
	 * volatile because the response callback may write it on a thread other than the one that
	 * reads it.
	 */
	private volatile boolean paid = false;

	public void initPaymentEnv() {
		HoldemServerApi.getInstance().getHttpClient().httpGet(ConfUtil.checkoutUrl,
				Collections.singletonMap("sessid", HoldemServerApi.getInstance().getUserData().getSessid()), this, null);
	}

	public void onCompleted(int statusCode, String content, Object cookie) {
		paid = statusCode == 200 && JSONObject.parseObject(content).getBooleanValue("paid");
	}

	public void onThrowable(Throwable t, Object cookie) {
		paid = false;
	}
}
