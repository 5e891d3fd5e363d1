/*
 * Adds a progress callback that receives the bytes received so far and the total size.
 */
package com.raltebex.component.net;

/**
 * 文件下载
 */
public interface SzFileDownloadListener extends SzCallBack {
    void onSuccess(long progress, long size);
}
