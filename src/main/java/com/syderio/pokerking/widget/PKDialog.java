package com.syderio.pokerking.widget;

import android.content.Context;

/**
 * A message dialog with a yes button ("OK" unless labelled) and, when a no label or task is
 * given, a no button. Each button closes the dialog, then runs its task.
 */
public class PKDialog extends PkAnyDialog {
	private CharSequence yesLabel;
	private CharSequence noLabel;
	private Runnable yesCk;
	private Runnable cancelCk;

	public PKDialog(Context context) {
		super(context);
	}

	public void setYesLabel(CharSequence yesLabel) {
		this.yesLabel = yesLabel;
	}

	public void setNoLabel(CharSequence noLabel) {
		this.noLabel = noLabel;
	}

	public void setYesCk(Runnable yesCk) {
		this.yesCk = yesCk;
	}

	public void setCancelCk(Runnable cancelCk) {
		this.cancelCk = cancelCk;
	}

	@Override
	public void show() {
		addButton(yesLabel != null ? yesLabel : getContext().getString(android.R.string.ok), closeThen(yesCk));
		if (noLabel != null || cancelCk != null) {
			addButton(noLabel != null ? noLabel : getContext().getString(android.R.string.cancel), closeThen(cancelCk));
		}
		super.show();
	}

	private Runnable closeThen(final Runnable task) {
		return new Runnable() {
			public void run() {
				dismiss();
				if (task != null) {
					task.run();
				}
			}
		};
	}
}
