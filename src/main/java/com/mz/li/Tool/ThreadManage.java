package com.mz.li.Tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManage {
    protected static ExecutorService fixedThreadPool = null;
    protected static ExecutorService singleThreadPool = null;


    /**
     * Lazily creates one shared pool of 18 threads; synchronized, so a first call from two threads
     * at once still creates one pool.
     */
    public static synchronized ExecutorService getThreadPool() {
        if (fixedThreadPool == null)
            fixedThreadPool = Executors.newFixedThreadPool(18);
        return fixedThreadPool;
    }

    /**
     * Returns the same shared fixed pool, so tasks submitted here are not serialized.
     */
    public static ExecutorService getSingleThreadPool() {
        return getThreadPool();
    }
}
