/*
 * Uploads a player's head image through ServerCase's api, then loads it through
 * RemoteImageManager. A loaded image is kept per URL and shared by all instances, and only after
 * clearCache drops it is the newer upload fetched.
 */
package com.syderio.pokerking.api;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.syderio.casino.client.holdem.ServerCase;

import gameserver.GameServer;

import org.junit.Test;

public class RemoteImageManagerTest extends ServerCase {

	@Test
	public void uploadedHeadIsServedThenCachedByUrlUntilCleared() {
		login("secret");
		upload(GameServer.png(2, 2, 0xff0000));
		// The image URL is the user data's head image server followed by the player's id.
		String url = api.getUserData().getHeadImageServer() + ann.id;
		RemoteImageManager images = new RemoteImageManager();
		assertEquals(2, load(images, url).getWidth());

		upload(GameServer.png(3, 3, 0x00ff00));
		// the cache is shared by every instance
		assertEquals(2, load(new RemoteImageManager(), url).getWidth());
		images.clearCache(url);
		assertEquals(3, load(images, url).getWidth());
	}

	private void upload(byte[] png) {
		Reply<String> r = new Reply<String>();
		api.uploadHead(png, r);
		// The upload's reply JSON must carry result 1.
		assertEquals(1, r.await().json().getIntValue("result"));
	}

	private Bitmap load(RemoteImageManager images, String url) {
		Reply<Bitmap> r = new Reply<Bitmap>();
		images.loadImage(r, url, "key", true);
		// The key given to loadImage comes back as the reply's cookie, tying the callback to its
		// request.
		assertEquals("key", r.await().cookie);
		return r.content;
	}
}
