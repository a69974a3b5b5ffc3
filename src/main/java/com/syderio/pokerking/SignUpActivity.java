/*
 * Reuses the sign-in screen, makes the name field visible and relabels the button. Its submit runs
 * after the parent's email and password check, then also requires a nickname before registering.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syderio.common.StringUtils;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * Sign-up: email, password and nickname, then on as a sign-in.
 */
public class SignUpActivity extends SignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.sign_name).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.sign_btn)).setText(R.string.sign_up);
	}

	@Override
	protected void submit(String email, String pwd) {
		String name = field(R.id.sign_name);
		if (StringUtils.isBlank(name)) {
			Utils.showMessage(this, getString(R.string.fill_all_fields), null, null);
		} else {
			// Passing this as the handler sends the register result through the inherited
			// onCompleted and onThrowable, exactly like a login.
			HoldemServerApi.getInstance().register(email, pwd, name, this);
		}
	}
}
