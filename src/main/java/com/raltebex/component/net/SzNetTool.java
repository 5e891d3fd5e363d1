/*
 * Wraps one shared OkHttpClient to send GET and multipart POST requests asynchronously and reports
 * each outcome to an SzCallBack. Transport failures and non-2xx statuses go straight to onError. A
 * 2xx body passes through checkData, which marks it failed when it starts with "1:", and sendState
 * then routes it to onSuccess or onError. Responses are logged through logResponse inside framing
 * lines. Asynchronous outcomes arrive on OkHttp's worker threads, not the main thread, so callers
 * must switch threads before touching views.
 */
package com.raltebex.component.net;

import android.util.Log;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzUtility;
import com.raltebex.component.log.SzLogger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求类
 * okHttp
 */
public class SzNetTool {

    /**
     * Seconds, applied separately to connect, read and write, so one call can take longer than 18
     * seconds in total.
     */
    private static final int DEFAULT_TIME_OUT = 18;
    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully built instance to other threads.
     */
    private static volatile SzNetTool mNetTool;
    private OkHttpClient mClient;

    /**
     * Returns null until SzComponentSDK holds an instance, so callers that run before App.onCreate
     * registers it must handle null.
     */
    public static SzNetTool getInstance() {
        if (SzComponentSDK.getInstance() == null) {
            Log.i(SzNetTool.class.getSimpleName(),"must call init first");
            return null;
        }
        if (mNetTool == null) {
            synchronized (SzNetTool.class) {
                if (mNetTool == null) {
                    mNetTool = new SzNetTool();
                }
            }
        }
        return mNetTool;
    }

    private SzNetTool() {
        // Starts from the builder SzHttpsClient supplies and falls back to a default builder when
        // that returns null, then sets the timeouts on whichever builder is used.
        OkHttpClient.Builder builder = SzHttpsClient.getHttpsClient();
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        mClient = builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * get 请求
     *
     * @param url      请求URL
     * @param callBack 回调
     */
    public void doGet(final String url, final SzCallBack callBack) {
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // A GET that never reaches the server goes to onError with code 80002, as a POST does.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetErrorState(SzError.Error_TIME_OUT, "网络不好,重试一下看看", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status goes to onError with code 80000, as in doPost.
                if (!response.isSuccessful()) {
                    response.close();
                    sendNetErrorState(SzError.Error_JSON, "http response code:" + response.code(), callBack);
                    return;
                }
                // string() reads the whole body into memory and closes it; the body can be read
                // only once, which is why the same string is reused for checking and logging.
                String strBody = response.body().string();
                SzResponse szResponse = checkData(false, strBody);
                // The log entry is built from a throwaway request with no parameters, so its
                // form-body line shows no fields.
                logResponse(new SzRequest(url, null), strBody, false);
                sendState(callBack, szResponse);
            }
        });
    }

    /**
     * post请求
     *
     * @param szRequest 请求Request
     * @param callBack  回调
     */
    public void doPost(final SzRequest szRequest, final SzCallBack callBack) {
        // A null request, or a URL that SzUtility.checkNull flags, fails synchronously with
        // REQUEST_FAIL and no network call is made.
        if (szRequest != null && !SzUtility.checkNull(szRequest.getUrl())) {
            // With no connection, onError is called at once on the calling thread with
            // Error_NO_NET, before any request is built.
            if (!SzDevice.checkNetworkConnection(SzComponentSDK.getInstance())) {
                sendFailState(callBack, new SzResponse(SzError.Error_NO_NET, "无网络链接", ""));
                return;
            }

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Each field is added below as its own form-data part, once; the whole form body goes
            // in as a part only when it has no fields, since a multipart body needs one part.
            if (szRequest.getFormBody().size() == 0) {
                builder.addPart(szRequest.getFormBody());
            }
            // Each image path becomes its own part named "img" with the file's name, sent as raw
            // bytes; the file is read when the request is written, so a missing or unreadable file
            // surfaces as a failed call, not here.
            if (szRequest.getImgPath() != null && szRequest.getImgPath().size() > 0) {
                for (String path : szRequest.getImgPath()) {
                    File file = new File(path);
                    builder.addFormDataPart("img", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }

            // Fields keep the TreeMap key order from SzRequest; for params {b=2, a=1} the parts go
            // out as a then b.
            int size = szRequest.getFormBody().size();
            for (int i = 0; i < size; i++) {
                builder.addFormDataPart(szRequest.getFormBody().name(i), szRequest.getFormBody().value(i));
            }
            final Request request = new Request.Builder()
                    .url(szRequest.getUrl())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                    .method("POST", builder.build())
                    .build();

            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    logResponse(szRequest, "client:onFailure" + call.request().toString(), false);

                    sendNetErrorState(SzError.Error_TIME_OUT,"网络不好,重试一下看看", callBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status reports the status code in msg, such as "http response
                    // code:500", under Error_JSON.
                    if (!response.isSuccessful()) {
                        logResponse(szRequest, "client:onResponse error: " + response.toString(), false);
                        sendNetErrorState(SzError.Error_JSON, "http response code:" + response.code(), callBack);
                    } else {
                        String dataStr = response.body().string();

                        logResponse(szRequest, dataStr, false);
                        SzResponse szResponse = checkData(false, dataStr);
                        sendState(callBack, szResponse);
                    }
                }
            });
        } else {
            sendFailState(callBack, new SzResponse(SzError.REQUEST_FAIL, "请求url不能为空", ""));
        }
    }

    /**
     * 对返回的数据做处理
     *
     * @param str 要处理的数据
     * @return SzResponse对象
     */
    private SzResponse checkData(boolean isCache, String str) {
        // Any body that SzUtility.checkNull accepts counts as success unless it starts with "1:".
        // For example, "1:token expired" gives ERROR_REQUEST with msg "token expired", while
        // "0:ok" or a JSON object stays REQUEST_SUCCESS with msg "success". The raw text is kept
        // in sourceStr either way, and dataMod is left unset.
        int code = SzError.REQUEST_SUCCESS;
        String msg = "success";
        if (!SzUtility.checkNull(str)) {
            if (str.startsWith("1:")) {
                // Only the text between the first and second colon is kept, so "1:a:b" gives msg
                // "a"; "1:" alone gives an empty msg.
                String[] msgs = str.split(":");
                code = SzError.ERROR_REQUEST;
                msg = msgs.length > 1 ? msgs[1] : "";
            }
        } else {
            code = SzError.Error_JSON;
            msg = "checkData input null";
        }
        return new SzResponse(code, msg, str);
    }

    /**
     * send network error
     */
    private void sendNetErrorState(int code, String msg, SzCallBack cb) {
        if (cb != null) {
            SzResponse response = new SzResponse();
            response.code = code;
            response.msg = msg;
            cb.onError(response);
        }
    }

    /**
     * Only REQUEST_SUCCESS reaches onSuccess; every other code, including ERROR_REQUEST from
     * checkData, goes to onError.
     */
    private void sendState(SzCallBack cb, SzResponse szResponse) {
        if (szResponse.code == SzError.REQUEST_SUCCESS)
            sendSuccessState(cb, szResponse);
        else
            sendFailState(cb, szResponse);
    }

    /**
     * 发送成功状态
     *
     * @param cb         回调
     * @param szResponse response object
     */
    private void sendSuccessState(SzCallBack cb, SzResponse szResponse) {
        // A null callback turns the result into a no-op, so callers may pass null when they don't
        // need the outcome.
        if (cb != null) {
            cb.onSuccess(szResponse);
        }
    }

    /**
     * 发送失败状态
     *
     * @param cb         回调
     * @param szResponse response object
     */
    private void sendFailState(SzCallBack cb, SzResponse szResponse) {
        if (cb != null) {
            cb.onError(szResponse);
        }
    }

    /**
     * synchronized stops the log blocks of calls on this shared instance from interleaving when
     * callbacks finish at the same time on different threads.
     */
    private synchronized void logResponse(SzRequest szRequest, String str, boolean isCache) {
        SzLogger.debug("                                                           ",true);
        SzLogger.debug("\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193\u2193", true);
        SzLogger.debug(szRequest.getUrl(),true);

        StringBuilder sb = new StringBuilder();
        FormBody formBody = szRequest.getFormBody();
        sb.append("FormBody: ");
        for (int i = 0; i < formBody.size(); i++) {
            sb.append(formBody.name(i));
            sb.append(" = ");
            sb.append(formBody.value(i));
            sb.append(", ");
        }
        // Drops only the last character, so "FormBody: a = 1, " becomes "FormBody: a = 1," and an
        // empty body leaves "FormBody:".
        sb.delete(sb.length() - 1, sb.length());
        SzLogger.debug(sb.toString());
        if (isCache) {
            SzLogger.debug("--------------------Data from Cache----------------------", true);
        } else {
            SzLogger.debug("--------------------Data from service----------------------", true);
        }

        SzLogger.debug(str, true);
        SzLogger.debug("\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191\u2191", true);
        SzLogger.debug("                                                           ",true);
    }
}
