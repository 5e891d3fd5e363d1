/*
 * Runs single-file downloads and uploads over one shared OkHttp client with 8-second timeouts.
 * downFile first checks the url and the network. It then streams the body into a ".temp" file in
 * the cache folder, reporting progress as it goes, renames that file to its final name and passes
 * the File to onSuccess. Failures reach onError with codes from SzError. Each download is tagged
 * with this instance so cancelDownloadFile can find it. All callbacks run on OkHttp's background
 * threads, not the caller's.
 */
package com.raltebex.component.net;

import android.util.Log;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzUtility;
import com.raltebex.component.fileio.SzCacheFileService;
import com.raltebex.component.log.SzLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 单一文件下载
 */

public class SzFileSingleDownload {

    /**
     * 超时时间
     */
    private static final int DEFAULT_TIMEOUT = 8;
    /**
     * 网络请求tool
     */
    private static volatile SzFileSingleDownload mInstance;
    /**
     * okHttpClient
     */
    private OkHttpClient mClient;

    /**
     * 构造函数私有
     */
    private SzFileSingleDownload() {
        // Starts from SzHttpsClient's builder when one is returned, otherwise from a default
        // builder, then applies the same three timeouts either way.
        OkHttpClient.Builder builder = SzHttpsClient.getHttpsClient();
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        mClient = builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 获取单例
     */
    public static SzFileSingleDownload getInstance() {
        // Returns null until init has stored a context, so callers must check the result.
        if (SzComponentSDK.getInstance() == null) {
            Log.i("SzNetTool", "must call init first");
            return null;
        }
        // The volatile field plus a second check under the lock ensure threads racing on first use
        // get one instance.
        if (mInstance == null) {
            synchronized (SzFileSingleDownload.class) {
                if (mInstance == null) {
                    mInstance = new SzFileSingleDownload();
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传文件
     */
    public void upFile(String url, RequestBody body, final SzFileDownloadListener downloadListener) {
        Request request = new Request.Builder().url(url).post(body).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures are reported with the Error_JSON code and the exception text
                // as the message.
                SzResponse szResponse = new SzResponse(SzError.Error_JSON, e.toString(), "");
                downloadListener.onError(szResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 with a non-null body counts as success; the response text
                // becomes the message.
                if (response.code() == 200 && response.body() != null) {
                    SzResponse szResponse = new SzResponse(SzError.REQUEST_SUCCESS, response.toString(), "");
                    downloadListener.onSuccess(szResponse);
                } else {
                    SzResponse szResponse = new SzResponse(SzError.Error_JSON, response.toString(), "");
                    downloadListener.onError(szResponse);
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downFile(final String url, final SzFileDownloadListener downloadListener) {
        // An empty url or no network fails at once through onError, without enqueuing any request.
        if (SzUtility.checkNull(url)) {
            sendFailState(downloadListener, new SzResponse(SzError.REQUEST_FAIL, "请求url不能为空", ""));
            return;
        }
        boolean netEnable = SzDevice.checkNetworkConnection(SzComponentSDK.getInstance());
        if (!netEnable) {
            sendFailState(downloadListener, new SzResponse(SzError.Error_NO_NET, "无网络链接", ""));
            return;
        }
        // tag(this) is what cancelDownloadFile matches against.
        Request request = new Request.Builder().url(url).tag(this).build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every transport failure, including a cancel before any response arrives, is
                // reported as Error_TIME_OUT.
                sendNetErrorState(SzError.Error_TIME_OUT, "request time out", downloadListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // The temp name is the MD5 of the url plus ".temp", used as given, because
                    // createFile does not hash names.
                    File tempFile = SzCacheFileService.getInstance().createFile(SzUtility.getMD5(url) + ".temp");
                    if (tempFile != null && response.body() != null) {
                        byte[] buf = new byte[2048];
                        int len = 0;
                        InputStream inputStream = response.body().byteStream();
                        // OkHttp gives -1 when the server sends no length, so the total passed to
                        // progress can be -1.
                        long totalLength = response.body().contentLength();
                        long currentLength = 0L;
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        try {
                            while ((len = inputStream.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                currentLength += len;
                                // Called once per chunk of up to 2048 bytes. For example, a
                                // 5000-byte body reports progress 2048, 4096 and 5000.
                                downloadListener.onSuccess(currentLength, totalLength);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SzLogger.debug("网络中断 或 手动取消下载");
                            //下载过程中发生异常 !  移除下载到一半的文件
                            fos.close();
                            response.close();
                            tempFile.delete();
                            sendNetErrorState(SzError.Error_TIME_OUT, "网络中断", downloadListener);
                            return;
                        }
                        fos.flush();
                        fos.close();
                        inputStream.close();
                        // createFile makes an empty file under the final name when none exists,
                        // and renameTo then moves the temp file onto that name.
                        File normalFile = SzCacheFileService.getInstance().createFile(SzUtility.getMD5(url));
                        tempFile.renameTo(normalFile);
                        SzResponse success = new SzResponse(SzError.REQUEST_SUCCESS, "下载成功", "");
                        // dataMod carries the downloaded File to onSuccess.
                        success.dataMod = normalFile;
                        sendSuccessState(downloadListener, success);
                    } else {
                        // Reached when the temp file could not be created or the body is null.
                        SzResponse szResponse = new SzResponse(SzError.ERROR_DOWN, "下载失败", "");
                        sendFailState(downloadListener, szResponse);
                    }

                } else {
                    // A non-200 status is reported under Error_JSON; for example, a 404 gives the
                    // message "http response code:404".
                    sendNetErrorState(SzError.Error_JSON, "http response code:" + response.code(), downloadListener);
                }
            }
        });
    }

    /**
     * 取消下载
     */
    public void cancelDownloadFile() {
        // Both queued and running calls are searched, because a download may still be waiting or
        // already streaming. equals is Object identity here, so only calls tagged with this
        // instance match.
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 发送错误提示
     */
    private void sendNetErrorState(int errorCode, String show, SzCallBack listener) {
        // With a null listener the error is dropped.
        if (listener != null) {
            SzResponse response = new SzResponse();
            response.code = errorCode;
            response.msg = show;
            listener.onError(response);
        }
    }

    /**
     * 发送状态
     */
    private void sendState(SzCallBack listener, SzResponse response) {
        if (response.code == SzError.REQUEST_SUCCESS) {
            sendSuccessState(listener, response);
        } else {
            sendFailState(listener, response);
        }
    }

    /**
     * 发送 成功
     */
    private void sendSuccessState(SzCallBack listener, SzResponse response) {
        // With a null listener the result is dropped.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /**
     * 发送 失败
     */
    private void sendFailState(SzCallBack listener, SzResponse response) {
        if (listener != null) {
            listener.onError(response);
        }
    }
}
