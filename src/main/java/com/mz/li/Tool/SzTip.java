/*
 * Shows a non-cancelable, transparent, undimmed progress dialog over an Activity, and dismisses it
 * again. Both methods share the single proDialog field, so each new show first dismisses whatever
 * dialog the field still holds.
 */
package com.mz.li.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.mz.li.R;

public class SzTip {
    private AlertDialog proDialog;

    public void showWaitProgress(final Activity activity) {
        if (activity == null) {
            return;
        }
        disWaitProgress();
        proDialog = new AlertDialog.Builder(activity).create();
        proDialog.show();
        // Set after show(), so this layout replaces the one AlertDialog installs when first shown.
        proDialog.getWindow().setContentView(R.layout.view_xprogressdialog_circle_progress);
        proDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景全透明
        WindowManager.LayoutParams params = proDialog.getWindow().getAttributes();
        params.dimAmount = 0;
        proDialog.getWindow().setAttributes(params);
        proDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 设置背景全透明
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        // The dialog was already shown above, so this normally returns here; the second show()
        // runs only if it is not showing.
        if (proDialog.isShowing()) {
            return;
        }
        try {
            proDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        proDialog.setCancelable(false);
    }

    public void disWaitProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            try {
                proDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
