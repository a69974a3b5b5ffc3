// Stand-in written from this project's calls.
package org.andengine.audio.music;

public class MusicManager {
}
