package com.syderio.slots.and;

/** What the host decides for the machine. */
public interface SlotListener {

	/** On the lines button: the new line count. */
	int changeLineCount();

	/** On the bet button: the new bet per line. */
	int changeBet();

	/** False refuses the spin. */
	boolean onSpin();

	void onGameCreated();
}
