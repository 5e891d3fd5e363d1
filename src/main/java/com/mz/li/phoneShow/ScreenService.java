/*
 * Runs as a foreground service that listens for call state for as long as it lives. It shows the
 * caller overlay on ringing and hides it on idle through PhoneStateReceiver2's synchronized static
 * methods. onCreate registers the listener and posts the persistent notification built by
 * getNotification, and onDestroy unregisters the listener. START_STICKY asks the system to
 * recreate the service after it is killed.
 */
package com.mz.li.phoneShow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.log.SzLogger;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.R;

public class ScreenService extends Service {

    /**
     * startForeground rejects an id of 0; the process id is positive, so it qualifies.
     */
    private final static int NOTIFICATION_ID = android.os.Process.myPid();

    /** The call-state listener registered in onCreate, removed again in onDestroy. */
    private PhoneStateListener listener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system recreates the service, running onCreate again, and may call this
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm;
        if ((tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)) != null) {
            // Kept in the field so onDestroy can unregister it; without telephony the field stays
            // null.
            tm.listen(listener = getListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
        startForeground(NOTIFICATION_ID, getNotification());
    }

    private PhoneStateListener getListener() {
        return new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, final String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    // Unlike PhoneStateReceiver2's listener, a blank number is shown too;
                    // newCheckNum runs even with the setting off.
                    case TelephonyManager.CALL_STATE_RINGING:
                        SzLogger.debug("SSS RINGING 来电:" + incomingNumber);
                        if (SettingDM.getPhoneShowAble(SzComponentSDK.getInstance())) {
                            PhoneStateReceiver2.showWindow(SzComponentSDK.getInstance(), incomingNumber);
                        }
                        DbHelp.newCheckNum(incomingNumber, SzComponentSDK.getInstance());
                        break;
                    // Only logged, so answering or dialing does not show the overlay from this
                    // listener.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        SzLogger.debug("SSS OFFHOOK 摘机接通 " + incomingNumber);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        SzLogger.debug("SSS IDLE 挂断 " + incomingNumber);
                        PhoneStateReceiver2.closeWindow(SzComponentSDK.getInstance());

                        break;
                }

            }
        };
    }

    private Notification getNotification() {
        Intent in = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity to the
        // front instead of stacking a new one.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time cut to an int, so successive calls usually get
        // distinct PendingIntents.
        PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), in, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // From Android O every notification needs a channel; low importance means no sound,
            // and creating the same id again does not add a duplicate.
            NotificationChannel channel = new NotificationChannel("zqlx_channel", "zqlx", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(ScreenService.this);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            builder.setSmallIcon(R.drawable.ic_launcher);

            builder.setContentTitle("来去电提醒功能正常");
            builder.setContentText("请保持此通知栏常驻");
            // Tapping opens the app but does not remove the notification.
            builder.setAutoCancel(false);
            builder.setContentIntent(pi);
            builder.setChannelId("zqlx_channel");
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ScreenService.this);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            builder.setSmallIcon(R.drawable.ic_launcher);

            builder.setContentTitle("来去电提醒功能正常");
            builder.setContentText("请保持此通知栏常驻");
            builder.setAutoCancel(false);
            builder.setContentIntent(pi);
            notification = builder.build();
        }
        return notification;
    }

    @Override
    public void onDestroy() {
        // Unregisters with LISTEN_NONE so TelephonyManager stops calling into the destroyed
        // service.
        if (listener != null) {
            ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
