/*
 * Keeps log text in the "log" folder of the storage root and uses file names exactly as given,
 * without hashing. It uses the same weak singleton as the cache service. SzLogger writes through
 * it into level folders, one file per day, and checkAndClean prunes those files by month.
 */
package com.raltebex.component.fileio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 日志缓存文件manage
 */

public class SzLogFileService extends SzBaseFileService {

    private SzLogFileService() {}

    private static volatile WeakReference<SzLogFileService> weakReference = null;

    public static SzLogFileService getInstance() {
        SzLogFileService instance = weakReference == null ? null : weakReference.get();
        if (instance == null) {
            synchronized (SzLogFileService.class) {
                instance = weakReference == null ? null : weakReference.get();
                if (instance == null) {
                    // Same weak-reference singleton as the cache service; a new instance is
                    // created after collection. The local holds it strongly until it is returned.
                    instance = new SzLogFileService();
                    weakReference = new WeakReference<>(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public String getDir() {
        // Creates the folder on every call when it is missing, so log writers need not check for
        // it first.
        String dir = getDataStorageDir() + File.separator + "log";
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dir;
    }

    @Override
    public void checkAndClean() {
        long now = System.currentTimeMillis();
        Date dateNow = new Date(now);
        File dir = new File(getDir());
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File f : listFiles) {
                    // SzLogger writes into level folders (debug, info, error), so their files are
                    // checked and the folders kept.
                    File[] files = f.isDirectory() ? f.listFiles() : new File[]{f};
                    for (File file : files == null ? new File[0] : files) {
                        long lastModifiedTime = file.lastModified();
                        Date dateFile = new Date(lastModifiedTime);
                        // Keeps only files modified in the current month and year. For example, a
                        // file from the last day of the previous month is deleted even when the
                        // check runs on the first of the next month.
                        if (dateNow.getYear() != dateFile.getYear() || dateNow.getMonth() != dateFile.getMonth()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getMD5Str(String str) {
        // Identity mapping, so a "yyyyMMdd" day string names the log file directly and stays
        // readable on disk.
        return str;
    }
}
