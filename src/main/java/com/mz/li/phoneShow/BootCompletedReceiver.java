/*
 * Logs which device event a broadcast carries, such as boot, unlock, screen on or off and
 * shutdown, and takes no other action.
 */
package com.mz.li.phoneShow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltebex.component.log.SzLogger;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Needed because a switch on a null String throws NullPointerException.
        if (intent.getAction() == null) {
            SzLogger.debug("BootCompletedReceiver： NULL");
            return;
        }
        SzLogger.debug("BootCompletedReceiver：" + intent.getAction());
        // Actions not listed match no case and there is no default, so they are only logged by the
        // line above.
        switch (intent.getAction()) {
            case Intent.ACTION_BOOT_COMPLETED:
                SzLogger.debug("手机开机了");
                break;
            case Intent.ACTION_USER_PRESENT:
                SzLogger.debug("手机解锁");
                break;
            case Intent.ACTION_SCREEN_ON:
                SzLogger.debug("亮屏");
                break;
            case Intent.ACTION_SCREEN_OFF:
                SzLogger.debug("息屏");
                break;
            case Intent.ACTION_SHUTDOWN:
                SzLogger.debug("手机关机了");
                break;
        }
    }
}
