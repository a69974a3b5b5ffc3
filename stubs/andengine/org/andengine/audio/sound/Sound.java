// Stand-in written from this project's calls.
package org.andengine.audio.sound;

/** No sound is made. */
public class Sound {
	public void play() {
	}
}
