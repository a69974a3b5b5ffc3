package com.syderio.pokerking;

import android.view.View;

/**
 * A main-menu screen that keeps the root view of its layout in contentView.
 */
public class BackedBaseActivity extends BaseMainActivity {
	protected View contentView;

	@Override
	public void setContentView(int layoutResID) {
		contentView = getLayoutInflater().inflate(layoutResID, null);
		super.setContentView(contentView);
	}
}
