package com.syderio.casino.client.api;

import java.util.ArrayList;
import java.util.List;

public class CMDManager {
	/** The game's socket servers as "host:port", from cmd_servers in the config. */
	public static List<String> cmdServers = new ArrayList<String>();
}
