/*
 * Drives the caller overlay from two sources. Each broadcast registers the static call-state
 * listener with TelephonyManager, and the broadcast itself is then read for outgoing-call and
 * phone-state actions. Both paths show the overlay for ringing or off-hook and hide it for idle,
 * through the synchronized static showWindow and closeWindow, which ScreenService also calls.
 * SzComponentSDK.getInstance() supplies the context for OverlayView, SettingDM and DbHelp.
 */
package com.mz.li.phoneShow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.log.SzLogger;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.OverlayView;
import com.mz.li.Tool.StringTool;

public class PhoneStateReceiver2 extends BroadcastReceiver {

    /**
     * A single static listener, so every broadcast passes the same object to TelephonyManager.
     */
    static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Blank numbers are not shown, but newCheckNum still receives them, even with
                    // the display setting off.
                    SzLogger.debug("BBB RINGING 来电s2: " + incomingNumber + "  >", true);
                    if (SettingDM.getPhoneShowAble(SzComponentSDK.getInstance())) {
                        if (!StringTool.isBank(incomingNumber)) {
                            showWindow(SzComponentSDK.getInstance(), incomingNumber);
                        }
                    }
                    DbHelp.newCheckNum(incomingNumber, SzComponentSDK.getInstance());
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook is treated like ringing, so an answered or dialed call shows the
                    // overlay for the reported number.
                    SzLogger.debug("BBB OFFHOOK 摘机s2 " + incomingNumber + "  >", true);
                    if (SettingDM.getPhoneShowAble(SzComponentSDK.getInstance())) {
                        if (!StringTool.isBank(incomingNumber)) {
                            showWindow(SzComponentSDK.getInstance(), incomingNumber);
                        }
                    }
                    DbHelp.newCheckNum(incomingNumber, SzComponentSDK.getInstance());
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    SzLogger.debug("BBB IDLE 挂断s2 " + incomingNumber + "  >", true);
                    closeWindow(SzComponentSDK.getInstance());
                    break;
            }


        }
    };

    /**
     * Static synchronized methods lock on PhoneStateReceiver2.class, so show and hide calls from
     * the listener, this receiver and ScreenService never interleave.
     */
    public synchronized static void showWindow(Context context, String phoneNumb) {
        OverlayView.getInstance(context).show(context, phoneNumb);
    }

    public synchronized static void closeWindow(final Context context) {
        OverlayView.getInstance(context).hide(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm;
        // Without telephony no listener is registered, but the intent is still handled below.
        if ((tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
        } else {
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // An outgoing-call broadcast is only logged here; the overlay comes from the off-hook
        // handling.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equalsIgnoreCase(intent.getAction())) {
            String phoneNumb = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            SzLogger.debug("AAA OUTCALL去电s1 " + phoneNumb, true);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
            // Stays -1 without telephony, matching no state constant, so only the state extra
            // decides.
            int callState = -1;
            String state = getState(intent);
            SzLogger.debug("AAA state: " + state, true);
            if ((tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
                callState = tm.getCallState();
            }


            // Either the extra or the live state can pick a branch, and idle is tested first:
            // extra RINGING with live state IDLE closes the overlay.
            if (TelephonyManager.EXTRA_STATE_IDLE.equalsIgnoreCase(state)
                    || callState == TelephonyManager.CALL_STATE_IDLE) {
                SzLogger.debug("AAA IDLE 挂断s1 " + getPhoneNumb(intent), true);
                closeWindow(SzComponentSDK.getInstance());
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equalsIgnoreCase(state)
                    || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // No blank check here: getPhoneNumb gives "" when the intent has no number, and
                // that value is passed on.
                String phoneNumb = getPhoneNumb(intent);
                SzLogger.debug("AAA OFFHOOK 摘机s1 " + phoneNumb, true);
                if (SettingDM.getPhoneShowAble(SzComponentSDK.getInstance())) {
                    showWindow(SzComponentSDK.getInstance(), phoneNumb);
                }
                DbHelp.newCheckNum(phoneNumb, SzComponentSDK.getInstance());
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equalsIgnoreCase(state)
                    || callState == TelephonyManager.CALL_STATE_RINGING) {
                String phoneNumb = getPhoneNumb(intent);
                SzLogger.debug("AAA RINGING 来电s1 " + phoneNumb, true);
                if (SettingDM.getPhoneShowAble(SzComponentSDK.getInstance())) {
                    showWindow(SzComponentSDK.getInstance(), phoneNumb);
                }
                DbHelp.newCheckNum(phoneNumb, SzComponentSDK.getInstance());
            }

        }
    }


    /**
     * Prefers the incoming-number extra, falls back to the outgoing-number extra, and turns null
     * or whitespace into "".
     */
    private String getPhoneNumb(Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (StringTool.isBank(number)) {
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        return StringTool.isBank(number) ? "" : number;
    }

    private String getState(Intent intent) {
        // May return null; the comparisons above call equalsIgnoreCase on the constants, so a null
        // state matches no branch instead of throwing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (StringTool.isBank(state)) {
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }
        return state;
    }


}
