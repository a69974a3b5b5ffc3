/*
 * Encrypts a short string with a key from MD5.crypt and decrypts it back to the same text.
 */
package com.syderio.casino.client.api;

import static org.junit.Assert.assertEquals;

import com.syderio.common.MD5;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AESTest {

	@Test
	public void roundTripWithAnMd5HexKey() {
		String key = MD5.crypt("356938035643809");
		byte[] sealed = AES.encrypt("secret pwd", key);
		// The ten-byte text is expected to come out as exactly one 16-byte block.
		assertEquals(16, sealed.length);
		assertEquals("secret pwd", new String(AES.decrypt(sealed, key), StandardCharsets.UTF_8));
	}
}
