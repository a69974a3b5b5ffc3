// Stand-in written from this project's calls.
package org.andengine.audio.sound;

public class SoundManager {
}
