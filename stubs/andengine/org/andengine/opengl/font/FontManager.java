// Stand-in written from this project's calls.
package org.andengine.opengl.font;

public class FontManager {
}
