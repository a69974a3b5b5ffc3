/*
 * Builds a one-button screen: each tap puts a plain-text invitation, with the download url from
 * ConfUtil, into a send intent and lets the user pick the sending app from the system chooser.
 */
package com.syderio.pokerking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerkingprovip.R;

/**
 * Shares an invitation with the app's store link through any app that sends text.
 */
public class InviteFriendActivity extends PKActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button invite = new Button(this);
		invite.setText(R.string.invite_comment);
		invite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				// The url is fetched on every tap and formatted into the invite_text resource.
				it.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text, ConfUtil.getDownNewVersionUrl()));
				// The chooser makes the system ask which app to use on every tap.
				startActivity(Intent.createChooser(it, getString(R.string.ad_invite_title)));
			}
		});
		setContentView(invite);
	}
}
