/*
 * Reacts to call broadcasts by showing or hiding the caller overlay and handing the number to
 * DbHelp.newCheckNum. An outgoing-call broadcast takes the dialed number from the broadcast result
 * data. Every other action is judged by TelephonyManager's current call state: ringing shows the
 * overlay and idle hides it.
 */
package com.mz.li.phoneShow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.raltebex.component.log.SzLogger;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.OverlayView;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static, so all instances of this receiver serialize their overlay show and hide calls on one
     * lock.
     */
    private static final Object monitor = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            SzLogger.debug("PhoneStateReceiver： NULL");
            return;
        }
        SzLogger.debug("广播 onReceive");

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) {

            SzLogger.debug("去电:" + getResultData());
            if (SettingDM.getPhoneShowAble(context)) {
                synchronized (monitor) {
                    // Here newCheckNum runs only when the display setting is on, unlike the
                    // ringing branch.
                    showWindow(context, getResultData());
                    DbHelp.newCheckNum(getResultData(), context);
                }
            }
        } else {
            TelephonyManager tm;
            if ((tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
                return;
            }

            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    String phoneNumb = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    SzLogger.debug("来电:" + phoneNumb);
                    if (SettingDM.getPhoneShowAble(context)) {
                        synchronized (monitor) {
                            showWindow(context, phoneNumb);
                        }
                    }
                    // Runs whether or not the overlay is enabled.
                    DbHelp.newCheckNum(phoneNumb, context);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    SzLogger.debug("接通中。。。。");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    SzLogger.debug("电话空闲");
                    synchronized (monitor) {
                        // Hides the overlay regardless of the display setting, so turning the
                        // setting off mid-call still closes it.
                        closeWindow(context);
                    }
                    break;
            }
        }
    }

    private void showWindow(Context context, String phoneNumb) {
        OverlayView.getInstance(context).show(context, phoneNumb);
    }

    private void closeWindow(final Context context) {
        OverlayView.getInstance(context).hide(context);
    }

}
