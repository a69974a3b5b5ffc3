// Stand-in written from this project's calls.
package org.andengine.entity.text;

public enum AutoWrap {
	LETTERS
}
