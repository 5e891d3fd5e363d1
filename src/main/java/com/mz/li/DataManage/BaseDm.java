/*
 * Base for the data managers. The constructor takes the shared SzNetTool instance and a Handler
 * bound to the main looper. Subclasses route network results through callSuccessInMainThread and
 * callErrorInMainThread so that SzCallBack methods run on the main thread.
 */
package com.mz.li.DataManage;

import android.os.Handler;
import android.os.Looper;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzNetTool;
import com.raltebex.component.net.SzResponse;

public abstract  class BaseDm {
    protected SzNetTool netTool;
    /**
     * Static, so every instance shares it and each construction replaces it; the replacement is
     * always bound to the main looper.
     */
    protected static Handler mHandler;

    public BaseDm() {
        init();
    }

    private void init() {
        netTool = SzNetTool.getInstance();
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected void callSuccessInMainThread(final SzCallBack call, final SzResponse response){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped and the response is dropped, both here and in the
                // error path.
                if(call!=null){
                    call.onSuccess(response);
                }
            }
        });
    }

    protected void callErrorInMainThread(final SzCallBack call, final SzResponse response){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(call!=null){
                    call.onError(response);
                }
            }
        });
    }


}
