// Stand-in written from this project's calls.
package org.andengine.opengl.util;

public class GLState {
}
