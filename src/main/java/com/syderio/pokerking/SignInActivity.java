/*
 * Reads the trimmed email and password and shows a message when either is blank; otherwise it
 * passes them to submit, which logs in with this activity as the result handler. Completion opens
 * the main menu and closes this screen; failure shows the throwable's message. Subclasses reuse
 * the layout, the field reader and both callbacks by overriding submit.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syderio.common.StringUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerkingprovip.R;

/**
 * Email and password sign-in; the main menu opens on success, the server's message shows on
 * failure.
 */
public class SignInActivity extends PKActivity implements QAsyncStringHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		findViewById(R.id.sign_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String email = field(R.id.sign_email);
				String pwd = field(R.id.sign_pwd);
				if (StringUtils.isBlank(email) || StringUtils.isBlank(pwd)) {
					Utils.showMessage(SignInActivity.this, getString(R.string.fill_all_fields), null, null);
				} else {
					submit(email, pwd);
				}
			}
		});
	}

	/**
	 * Trimming makes whitespace-only input count as blank in the click check.
	 */
	protected String field(int id) {
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	protected void submit(String email, String pwd) {
		HoldemServerApi.getInstance().login(email, pwd, this);
	}

	/**
	 * statusCode and content are not inspected; any completion leads to the main menu.
	 */
	public void onCompleted(int statusCode, String content, Object cookie) {
		Utils.post(new Runnable() {
			public void run() {
				Utils.startActivity(SignInActivity.this, MainMenuActivity.class);
				// Finishing drops the sign screen from the back stack.
				finish();
			}
		});
	}

	public void onThrowable(Throwable t, Object cookie) {
		Utils.showMessage(this, t.getMessage(), null, null);
	}
}
