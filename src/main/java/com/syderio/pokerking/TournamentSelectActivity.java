package com.syderio.pokerking;

/**
 * The tournament tables from the server; a tap opens one to watch.
 */
public class TournamentSelectActivity extends HoldemTableActivity {
	@Override
	protected int getTableType() {
		return 2;
	}
}
