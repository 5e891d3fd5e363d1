/*
 * Caches files in the "txCache" folder of the storage root, naming each one by the MD5 hex of its
 * key. One shared instance is handed out through a weakly held singleton. checkAndClean prunes
 * entries by modification date, and SzFileSingleDownload saves downloaded files into this folder
 * through createFile.
 */
package com.raltebex.component.fileio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Date;

/**
 * 本地缓存
 */

public class SzCacheFileService extends SzBaseFileService {

    /**
     * Holds the singleton weakly, so once no caller keeps it, collection can clear it and
     * getInstance builds a new one. The class has no instance fields, so a new instance behaves
     * exactly like the old one.
     */
    private static volatile WeakReference<SzCacheFileService> weakReference = null;

    private SzCacheFileService() {

    }

    /**
     * Double-checked: the unlocked read is the fast path, and the second read under the class lock
     * makes concurrent first calls share one instance.
     */
    public static SzCacheFileService getInstance() {
        SzCacheFileService instance = weakReference == null ? null : weakReference.get();
        if (instance == null) {
            synchronized (SzCacheFileService.class) {
                instance = weakReference == null ? null : weakReference.get();
                if (instance == null) {
                    instance = new SzCacheFileService();
                    weakReference = new WeakReference<>(instance);
                }
            }
        }
        // Returns the local, which holds the instance strongly, so collection cannot empty it
        // between the check and the return.
        return instance;
    }

    @Override
    public String getDir() {
        // Creates the folder on every call when it is missing, so callers can write into it
        // without preparing it.
        String dir = getDataStorageDir() + File.separator + "txCache";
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
                    long lastModifiedTime = f.lastModified();
                    Date dateFile = new Date(lastModifiedTime);
                    // Deletes a file when its year or month differs from now, or when its day of
                    // month lags by more than 5. For example, on day 20 a file from day 14 (gap 6)
                    // is deleted, while one from day 15 (gap 5) stays.
                    if (dateNow.getYear() != dateFile.getYear() || dateNow.getMonth() != dateFile.getMonth() || (dateNow.getDate() - dateFile.getDate()) > 5) {
                        f.delete();
                    }
                }
            }
        }
    }

    @Override
    protected String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        String md5_str;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                // Pads single-digit bytes: 0x0A gives "a", which is written as "0a". Each of the
                // 16 digest bytes therefore yields two characters, and every name is 32 hex
                // characters long.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            md5_str = md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure every key maps to the same name "md5_fail", so different keys then share
            // one file.
            md5_str = "md5_fail";
        }
        return md5_str;
    }

}
