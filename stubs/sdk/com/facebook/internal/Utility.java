// Stand-in for the Facebook SDK 3 sign-in, written from this project's calls: no Facebook service is reached.
package com.facebook.internal;

public class Utility {
	public static String FACEBOOK_ID;
}
