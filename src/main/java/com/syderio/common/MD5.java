package com.syderio.common;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {
	/** Lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String crypt(String s) {
		return DigestUtils.md5Hex(s);
	}
}
