/*
 * Callback pair through which a network request reports its result as an SzResponse.
 */
package com.raltebex.component.net;

/**
 * 网络请求回调
 */
public interface SzCallBack {
    void onSuccess(SzResponse response);

    void onError(SzResponse response);
}
