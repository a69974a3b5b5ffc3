/*
 * Inflates the shared dialog layout once, in the constructor; each setter then finds its own slot
 * in that layout: the title text, the body group or the button row.
 */
package com.syderio.pokerking.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syderio.pokerkingprovip.R;

/**
 * The app's dialog: a title, a message and any number of buttons, each running its task.
 */
public class PkAnyDialog extends Dialog {

	public PkAnyDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.pk_dialog);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.dialog_title);
		tv.setText(title);
		// A null title hides the title row instead of leaving an empty gap.
		tv.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		TextView tv = new TextView(getContext());
		tv.setText(message);
		tv.setTextColor(0xffffffff);
		// A null message clears the body; the white text colour is set here in code.
		setMessageView(message == null ? null : tv);
	}

	public void setMessageView(View view) {
		ViewGroup body = (ViewGroup) findViewById(R.id.dialog_body);
		// Removing first makes each call replace the body instead of adding to it.
		body.removeAllViews();
		if (view != null) {
			body.addView(view);
		}
	}

	public void addButton(CharSequence label, final Runnable task) {
		Button b = new Button(getContext());
		b.setText(label);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A button does not close the dialog by itself; a task that should close it must
				// call dismiss, as PKDialog's closeThen does.
				task.run();
			}
		});
		((ViewGroup) findViewById(R.id.dialog_buttons)).addView(b);
	}

	/** dismiss runs whenever the dialog goes away, however it is closed. */
	public void setDismiss(final Runnable dismiss) {
		// Null removes any listener set before.
		setOnDismissListener(dismiss == null ? null : new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				dismiss.run();
			}
		});
	}
}
