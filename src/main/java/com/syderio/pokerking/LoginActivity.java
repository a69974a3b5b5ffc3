/*
 * Entry screen before login: the sign-in and sign-up buttons open their screens, the Facebook
 * button starts Facebook login with this activity as its result handler, and a forgot-password
 * link built from the mobile server address is shown unless showForgot is off. Any completed login
 * callback opens the main menu, and failures are ignored.
 */
package com.syderio.pokerking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

public class LoginActivity extends PKActivity implements QAsyncStringHandler {

	protected View signInBtn;
	protected View signUpBtn;
	protected View facebookBtn;
	protected TextView forgot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		signInBtn = findViewById(R.id.lg_signin_btn);
		signInBtn.setClickable(true);
		signInBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(LoginActivity.this, SignInActivity.class);
			}

		});
		signUpBtn = findViewById(R.id.lg_signup_btn);
		signUpBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(LoginActivity.this, SignUpActivity.class);
			}

		});
		facebookBtn = findViewById(R.id.facebook_btn);
		facebookBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.post(new Runnable() {

					@Override
					public void run() {
						// Runs in a task posted through Utils.post; the activity itself is passed
						// as the handler, so the result comes back to onCompleted.
						HoldemServerApi.getInstance().startFacebookLogin(LoginActivity.this, LoginActivity.this);
					}

				});
			}

		});
		
		forgot = (TextView)findViewById(R.id.forgotTv);
		// The string resource is formatted with the mobile server address followed by
		// forgotPassword, parsed as HTML, tinted yellow over its whole length and made clickable
		// by LinkMovementMethod.
		SpannableStringBuilder sp = new SpannableStringBuilder(Html.fromHtml(Utils.getString(R.string.forgot_link,
				HoldemServerApi.getInstance().getMobileServer() + "forgotPassword")));
		sp.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		forgot.setText(sp);
		forgot.setMovementMethod(LinkMovementMethod.getInstance());
		if(!HoldemServerApi.showForgot){
			forgot.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onCompleted(int statusCode, String Content, Object cookie) {
		// Opens the main menu whatever the statusCode or body.
		Utils.startActivity(this, MainMenuActivity.class);

	}

	@Override
	public void onThrowable(Throwable t, Object cookie) {
	}

}
