/*
 * On each show, builds a new web view, loads the address the server API gives for payId, and makes
 * that view the dialog's content before showing it.
 */
package com.syderio.pokerking.widget;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

/**
 * The pay page for one chip package, in a web view.
 */
public class PaypalDialog extends Dialog {
	private String payId;

	public PaypalDialog(Context context) {
		super(context, R.style.dialog);
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	@Override
	public void show() {
		WebView web = new WebView(getContext());
		web.loadUrl(HoldemServerApi.getInstance().getPaypalUrl(payId));
		setContentView(web);
		super.show();
	}
}
