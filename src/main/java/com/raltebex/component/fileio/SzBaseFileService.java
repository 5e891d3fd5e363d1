/*
 * Stores and reads cache files under an app-private storage root, with each subclass choosing its
 * folder through getDir and its name mapping through getMD5Str. Writes, reads, lookups and deletes
 * all build the path the same way: getDir, a separator, an optional subDir, then the mapped file
 * name. So a key must be written and read through the same subclass, with the same subDir, to
 * reach the same file. init must run first, because getDataStorageDir reads its context from
 * SzComponentSDK. File I/O errors are printed and swallowed, so callers only ever see missing or
 * empty results.
 */
package com.raltebex.component.fileio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzThreadManage;
import com.raltebex.component.core.SzUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 本地缓存模块
 */

public abstract class SzBaseFileService {

    /**
     * 初始化，保存应用上下文
     */
    public void init(Context context, String path) {
        // Stores the application context rather than the one passed in, so an Activity handed to
        // init is not kept alive by the SDK.
        SzComponentSDK.setInstance(context.getApplicationContext());
    }

    /**
     * 数据存储地址
     */
    public String getDataStorageDir() {
        // The root always ends with a separator, for example the external cache dir plus "/ZQLX/".
        // Subclasses add another separator and their own folder after it.
        String dataStorageDir;
        //如果有sdcard 使用缓存路径  否则用当前data路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && ContextCompat.checkSelfPermission(SzComponentSDK.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dataStorageDir = SzComponentSDK.getInstance().getExternalCacheDir() + File.separator+"ZQLX"+File.separator;
        } else {
            dataStorageDir = SzComponentSDK.getInstance().getFilesDir().getParent() + File.separator+"ZQLX"+File.separator;
        }
        return dataStorageDir;
    }

    /**
     * 文件子目录地址
     */
    public abstract String getDir();

    /**
     * 检查清理
     */
    public abstract void checkAndClean();

    /**
     * 对字符串或者文件名 进行md5加密
     */
    protected abstract String getMD5Str(String str);

    /**
     * 获取最后更新时间
     */
    public long getLastModifiedTime(String key) {
        // File.lastModified returns 0 for a missing file, so 0 means no entry. Only the top level
        // of getDir is looked at, so keys written with a subDir are not seen here.
        String path = getDir() + File.separator + getMD5Str(key);
        File file = new File(path);
        return file.lastModified();
    }

    /**
     * 检查是否存存在该md5的 sdCard 文件
     */
    public boolean checkFileExist(String fileUrl) {
        // Looks only directly under getDir, so a key stored in a subDir reports false.
        String path = getDir() + File.separator + getMD5Str(fileUrl);
        File file = new File(path);
        return file.exists();
    }

    /**
     * 根据文件url  获取本地文件
     */
    public File getFileByUrl(String fileUrl) {
        // Returns null when no file exists for the key; otherwise returns a File for the same
        // mapped path that checkFileExist tested.
        if (checkFileExist(fileUrl)) {
            String path = getDir() + File.separator + getMD5Str(fileUrl);
            return new File(path);
        }
        return null;
    }

    /**
     * 创建新的文件 若存在 则返回以存在的文件
     */
    public File createFile(String fileUrl) {
        // Unlike the write methods, the name is used as given, without getMD5Str, and no parent
        // folders are made. So fileUrl must name a file directly inside getDir.
        File dirF = new File(getDir() + File.separator + fileUrl);
        if (!dirF.exists()) {
            try {
                // A false return, meaning the file already existed by then, still returns the
                // file. Only an IOException makes this method return null.
                dirF.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return dirF;
    }

    /**
     * fileName 转 md5存放
     * subDir 子文件夹名  支持多级如"a/b/c"
     * isOverride 是否重写
     */
    public void writeData(String subDir, String fileName, String writeStr, boolean isOverride) {
        String subPath = "";
        // When SzUtility.checkNull rejects subDir, the file goes straight under getDir. Otherwise
        // a value such as "a/b" becomes the prefix "a/b/".
        if (!SzUtility.checkNull(subDir)) {
            subPath = subDir + File.separator;
        }
        try {
            String dir = getDir() + File.separator + subPath;
            File f = new File(dir);
            if (!f.exists()) {
                // mkdirs creates every missing level of a nested subDir such as "a/b/c" in one
                // call.
                f.mkdirs();
            }
            String filePath = dir + getMD5Str(fileName);
            f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            // isOverride true replaces the file's contents, false adds to the end of the file.
            FileOutputStream fop = new FileOutputStream(filePath, !isOverride);
            // getBytes uses the platform default charset, which readData(File) also uses to
            // decode, so text round-trips.
            byte[] bytes = writeStr.getBytes();
            fop.write(bytes);
            fop.close();
        } catch (Exception e) {
            // Any failure, including a null writeStr, is printed here, and the call returns
            // normally with no sign of a partial write.
            e.printStackTrace();
        }
    }

    /**
     * fileName 转 md5存放
     * isOverride 是否重写
     */
    public void writeData(String fileName, String writeStr, boolean isOverride) {
        // Passes a null subDir, so the file lands directly under getDir.
        writeData(null, fileName, writeStr, isOverride);
    }

    /**
     * fileName 转 md5存放
     * subDir 子文件夹名  支持多级如"a/b/c"
     * isOverride 是否重写
     */
    public void writeData(String subDir, String fileName, InputStream inputStream, boolean isOverride) {
        String subPath = "";
        if (!SzUtility.checkNull(subDir)) {
            subPath = subDir + File.separator;
        }
        try {
            // Copies in 1 KB chunks. The input stream is read to its end but never closed here, so
            // the caller still owns it.
            byte[] buffer = new byte[1024];
            // Missing subdirectories are made first, as in the string variant.
            String filePath = getDir() + File.separator + subPath + getMD5Str(fileName);
            new File(filePath).getParentFile().mkdirs();
            // Unlike the string variant, the file is not created beforehand. FileOutputStream
            // creates it when missing and appends when isOverride is false.
            FileOutputStream output = new FileOutputStream(new File(filePath), !isOverride);
            int temp = 0;
            while ((temp = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fileName 转 md5存放
     * isOverride 是否重写
     */
    public void writeData(String fileName, InputStream inputStream, boolean isOverride) {
        // Passes a null subDir, so the file lands directly under getDir.
        writeData(null, fileName, inputStream, isOverride);
    }

    /**
     * 读取数据
     */
    public String readData(String fileName) {
        // Passes a null subDir, matching the writeData overloads that take no subDir.
        return readData(null, fileName);
    }

    /**
     * subDir 子文件夹名  支持多级如"a/b/c"
     * 读取数据
     */
    public String readData(String subDir, String fileName) {
        String subPath = "";
        if (!SzUtility.checkNull(subDir)) {
            subPath = subDir + File.separator;
        }
        // Builds the same path as writeData, so the same subDir and fileName must be passed to
        // read the data back.
        String filePath = getDir() + File.separator + subPath + getMD5Str(fileName);
        File file = new File(filePath);
        return readData(file);
    }

    public String readData(File file) {
        StringBuilder result = new StringBuilder();
        // A missing file reads as an empty string, exactly like an existing empty file.
        if (!file.exists()) {
            return result.toString();
        }
        char[] buff = new char[1024];
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(new FileInputStream(file));
            int len = -1;
            while ((len = in.read(buff)) != -1) {
                // The reader decodes across chunk boundaries, so a multi-byte character split
                // across 1 KB stays whole.
                result.append(buff, 0, len);
            }
            in.close();
        } catch (Exception e) {
            // On a read error the text gathered so far is returned, so a partial string can come
            // back with no signal.
            e.printStackTrace();

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e_s) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 删除文件
     */
    public void delete(String fileName) {
        // Passes a null subDir, so only a file directly under getDir is removed.
        delete(null, fileName);
    }

    /**
     * 删除文件
     * subDir 子文件夹名  支持多级如"a/b/c"
     */
    public void delete(String subDir, String fileName) {
        String subPath = "";
        if (!SzUtility.checkNull(subDir)) {
            subPath = subDir + File.separator;
        }
        String filePath = getDir() + File.separator + subPath + getMD5Str(fileName);
        File file = new File(filePath);
        // A missing file is ignored. File.delete also leaves a non-empty directory in place.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取可用内存大小
     */
    public static long getAvailableInternalMemorySize() {
        // Measures free space on the external storage root and returns 0 when it is not mounted.
        boolean isExternalExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        long size = 0L;
        if (isExternalExist) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = statFs.getBlockSize();
            long available = statFs.getAvailableBlocks();
            // Block size times the count of available blocks. For example, 4096 bytes × 1000
            // blocks = 4,096,000 bytes.
            size = blockSize * available;
        }
        return size;
    }

    /**
     * 获取文件大小
     */
    public static double getDataStorageDirSize(File dir) {
        // The result is in megabytes, summed recursively over every file below dir. A missing path
        // counts as 0, and directories themselves add nothing.
        double totalSize = 0;
        if (!dir.exists()) {
            return totalSize;
        }
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    totalSize += getDataStorageDirSize(file);
                }
            }
        } else {
            double d = dir.length();
            // For example, a 3,145,728-byte file adds 3,145,728 / 1024 / 1024 = 3.0.
            totalSize += (d / 1024 / 1024);
        }

        return totalSize;
    }

    /**
     * 清除当前子目录下文件
     * 注意：使用线程池清理的
     */
    public void clean() {
        // Returns at once, and deletion happens later on a pooled thread, so files may still exist
        // when clean() returns.
        SzThreadManage.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String path = getDir();
                File dir = new File(path);
                if (!dir.exists()) {
                    return;
                }
                if (dir.isDirectory()) {
                    File[] listFiles = dir.listFiles();
                    if (listFiles != null && listFiles.length > 0) {
                        for (File f : listFiles) {
                            // Removes only top-level entries. A non-empty subdirectory, such as
                            // one created by writeData with a subDir, stays, because File.delete
                            // removes only files and empty directories.
                            f.delete();
                        }
                    }
                }
            }
        });
    }
}
