/*
 * Registers the application with SzComponentSDK, then initialises Device and CrashHandle with the
 * application context at process start.
 */
package com.mz.li;

import android.app.Application;

import com.raltebex.component.core.SzComponentSDK;
import com.mz.li.Tool.CrashHandle;
import com.mz.li.Tool.Device;

public class App extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();

        SzComponentSDK.setInstance(this);
        Device.init(getApplicationContext());
        CrashHandle.getInstance().init(getApplicationContext());
    }
}
