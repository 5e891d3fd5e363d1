/*
 * Sends log messages to logcat and, when asked, to per-level daily files. Each call makes two
 * separate choices: whether to append the text to a file through SzLogFileService, and whether to
 * print it while logPrint is on. info and debug default to no file, while error defaults to
 * writing one.
 */
package com.raltebex.component.log;

import android.util.Log;

import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.core.SzUtility;
import com.raltebex.component.fileio.SzLogFileService;

/**
 * 日志工具
 */

public class SzLogger {

    private SzLogger() {
    }

    /**
     * Static setting shared by every caller. setLogTag changes the tag for all later prints.
     */
    private static String LOG_TAG = "SzLogger";

    /**
     * Starts false, so nothing reaches logcat until setLogPrint(true) is called.
     */
    private static boolean logPrint = false;

    public static void setLogTag(String tag) {
        LOG_TAG = tag;
    }

    public static boolean isLogPrint() {
        return logPrint;
    }

    public static void setLogPrint(boolean logPrint) {
        SzLogger.logPrint = logPrint;
    }

    /**
     * 一般 info级别 不记录
     */
    public static void info(String s) {
        log(Log.INFO, s, false);
    }

    /**
     * 一般 info级别
     */
    public static void info(String s, Boolean writeLog) {
        log(Log.INFO, s, writeLog);
    }

    /**
     * 一般 Debug级别 不记录
     */
    public static void debug(String s) {
        log(Log.DEBUG, s, false);
    }

    /**
     * 一般 Debug级别
     */
    public static void debug(String s, Boolean writeLog) {
        log(Log.DEBUG, s, writeLog);
    }

    /**
     * 一般 error级别
     */
    public static void error(String s) {
        // Unlike info and debug, error writes to file by default.
        log(Log.ERROR, s, true);
    }

    /**
     * 一般 error级别
     */
    public static void error(String s, Boolean writeLog) {
        log(Log.ERROR, s, writeLog);
    }

    /**
     * 输出日志，按需写入按级别分目录的日志文件
     */
    private static void log(int logLevel, String s, Boolean writeLog) {
        // A null message is dropped before any file write or print.
        if (s == null) {
            // 若日志为空 直接返回
            return;
        }
        if (writeLog) {
            // 若写日志
            String filePath = "";
            // Maps the level to a subfolder name. The public methods pass only these three levels,
            // so a folder is always chosen.
            switch (logLevel) {
                case Log.DEBUG:
                    filePath = "debug";
                    break;
                case Log.INFO:
                    filePath = "info";
                    break;
                case Log.ERROR:
                    filePath = "error";
                    break;
            }
            String finalFilePath = filePath;
            // The write runs off the calling thread, on SzThreadManage's single-thread pool.
            SzThreadManage.getSingleThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // 以时间戳 按天保存
                    String day = SzUtility.getFormatDate(SzUtility.getTimestampInMillis(), "yyyyMMdd");
                    // Appends (isOverride false) to one file per day under the level folder; no
                    // line separator is added.
                    SzLogFileService.getInstance().writeData(finalFilePath, day, s, false);
                }
            });
        }
        if (logPrint) {
            // 若打印日志
            Log.d(LOG_TAG, s);
        }
    }
}
