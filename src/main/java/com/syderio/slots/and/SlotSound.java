package com.syderio.slots.and;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;

/** The machine's sounds, set by SlotsGame once all of them have loaded. */
public class SlotSound {

	public static Music mReelsStartspin;
	public static Sound mDropcoin;
	public static Sound mStopRoll;
	public static Sound mClickSound;
}
