/*
 * Shows the friend list in a FriendTab over the inherited content view, built only if the base
 * login check left the screen open; the friends button does nothing here.
 */
package com.syderio.pokerking;

import android.os.Bundle;
import android.view.View;

import com.syderio.pokerking.widget.FriendTab;
import com.syderio.pokerkingprovip.R;

public class FriendListActivity extends BackedBaseActivity {
	
	private FriendTab tab;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!this.isFinishing()) {
			setContentView(R.layout.friend);
			tab = new FriendTab(this, contentView);
			tab.show();
		}
		
	}
	@Override
	public void onFriendsClick(View view) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		tab.onResume();
	}
}
