package com.raltebex.component.net;

import okhttp3.OkHttpClient;

/**
 * Client builder shared by SzNetTool and SzFileSingleDownload. The server is plain http, so a
 * plain builder serves.
 */
public class SzHttpsClient {

    public static OkHttpClient.Builder getHttpsClient() {
        // Each call returns a new builder, so one caller's settings never reach another.
        return new OkHttpClient.Builder();
    }
}
