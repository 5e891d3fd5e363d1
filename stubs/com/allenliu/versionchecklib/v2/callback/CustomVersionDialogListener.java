package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Stand-in for com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener (library not
 * served here): the app supplies the update prompt; see DownloadBuilder.executeMission for how its
 * buttons are used.
 */
public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
