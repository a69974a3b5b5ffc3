/*
 * Callback for socket events: a null-data event once connected, or a parsed login reply.
 */
package com.syderio.casino.client.api;

public interface GameListener {
	void on(GameEvent evt);
}
