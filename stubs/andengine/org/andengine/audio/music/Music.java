// Stand-in written from this project's calls.
package org.andengine.audio.music;

/** Keeps its playing state; no sound is made. */
public class Music {
	private boolean mPlaying, mLooping;

	public void play() { mPlaying = true; }
	public void pause() { mPlaying = false; }
	public boolean isPlaying() { return mPlaying; }
	public void setLooping(boolean pLooping) { mLooping = pLooping; }
}
