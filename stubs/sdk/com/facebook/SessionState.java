// Stand-in for the Facebook SDK 3 sign-in, written from this project's calls: no Facebook service is reached.
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED
}
