// Stand-in written from this project's calls.
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();
	int getHeight();
}
