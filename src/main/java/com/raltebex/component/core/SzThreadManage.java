/*
 * Lazily creates and hands out three shared executors: a fixed pool of 16 threads, a single-thread
 * executor that runs tasks one at a time in submission order, and a cached pool. Each is built on
 * the first call to its getter and reused after that; nothing here shuts them down.
 */
package com.raltebex.component.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 此类描述的是:线程高效用 统一执行 线程的管理
 */
public class SzThreadManage {

	protected static ExecutorService fixedThreadPool = null;
	protected static ExecutorService singleThreadPool = null;
	protected static ExecutorService cachedThreadPool = null;

	public static synchronized ExecutorService getThreadPool() {
		// The getters are synchronized, so racing first calls create one pool between them.
		if (fixedThreadPool == null) {
			fixedThreadPool = Executors.newFixedThreadPool(16);
		}
		return fixedThreadPool;
	}
	public static synchronized ExecutorService getSingleThreadPool() {
		if (singleThreadPool == null) {
			singleThreadPool = Executors.newSingleThreadExecutor();
		}
		return singleThreadPool;
	}
	public static synchronized ExecutorService getCachedThreadPool() {
		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}

}
