// Stand-in written from this project's calls.
package org.andengine.util;

public enum HorizontalAlign {
	CENTER
}
