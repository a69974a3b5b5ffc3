package com.syderio.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	/** Runs r on the shared background pool. */
	public static void execute(Runnable r) {
		executor.execute(r);
	}
}
