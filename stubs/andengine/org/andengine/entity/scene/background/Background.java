// Stand-in written from this project's calls.
package org.andengine.entity.scene.background;

import org.andengine.util.color.Color;

public class Background {
	/** Not drawn. */
	public Background(Color pColor) {
	}
}
