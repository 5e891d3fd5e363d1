/*
 * Starts phone calls and SMS composition through system intents, after checking the SIM state and,
 * for calls, a chain of runtime permissions. CallPhone checks the overlay permission, then
 * CALL_PHONE, READ_CONTACTS, WRITE_CONTACTS, READ_PHONE_STATE and READ_CALL_LOG in that order. At
 * the first one missing it requests it and returns, and it places a call only on an invocation
 * where every check passes. The static asked flags make a repeated refusal open a dialog pointing
 * to the app's settings instead of asking again.
 */
package com.mz.li.Tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltebex.component.log.SzLogger;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.MsgReceivePeoples;
import com.mz.li.R;

public class PhoneTool {

    /**
     * Each flag is set after the first request for its permission in this process and resets when
     * the process restarts. Together with a false rationale flag, a set flag is treated as a
     * "don't ask again" refusal.
     */
    static boolean  callAsked ;
    static boolean  readContactsAsked ;
    static boolean  writeContactsAsked ;
    static boolean  phoneStateAsked ;
    static boolean  callLogAsked ;

    /**
     * 打开权限界面
     */
    public static void openAppDetails(final Activity activity, String str){
        // Shows a two-button dialog that names the permission given in str. The left button opens
        // the app's system detail page, where permissions can be granted, and both buttons dismiss
        // the dialog.
        final TwoBtnDia  dia = new TwoBtnDia(activity);
        dia.titleTx.setText(R.string.warm);
        dia.tipsTx.setText("该功能需要访问 \"" + str + "\" 权限,请到 “应用信息 -> 权限管理” 中授予!");
        dia.leftBtn.setText("去手动授权");
        dia.rightBtn.setText(R.string.cancel);
        dia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:"+activity.getPackageName()));
                // These flags keep the settings page out of this app's task: it is not kept once
                // the user leaves it and does not appear in recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
                dia.dismiss();
            }
        });
        dia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        dia.show();
    }

    /**
     * 打电话
     *
     * @param phoNum 手机号码
     */
    public static void CallPhone(String phoNum, final Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            //先判断有没有悬浮窗权限 ，没有就在这里进行权限的申请
            if (!Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return;
            }
        }
        // The rationale flag is read before the permission check. Its false value only means "do
        // not ask again" when a request was already made, which is what callAsked tracks.
        boolean showCallRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity, Manifest.permission.CALL_PHONE);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if(!showCallRationale && callAsked) {
                //手动打开权限
                openAppDetails(activity,"电话");
                return;
            }
            // The request code 10089 is the same for every permission in this method. This
            // invocation returns without calling, and only a later CallPhone call gets past this
            // check.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    10089);
            callAsked = true;

            return;
        }

        boolean showReadContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,   Manifest.permission.READ_CONTACTS);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED)
        {
            // Same pattern for each remaining permission: a refusal with no rationale after an
            // earlier request opens the settings dialog instead of asking again.
            if(!showReadContactsRationale && readContactsAsked) {

                //手动打开权限
                openAppDetails(activity,"通讯录");
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    10089);
            readContactsAsked = true;

            return;
        }


        boolean showWriteContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,   Manifest.permission.WRITE_CONTACTS);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED)
        {
            if(!showWriteContactsRationale && writeContactsAsked) {
                //手动打开权限
                openAppDetails(activity,"通讯录");
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_CONTACTS},
                    10089);
            writeContactsAsked = true;

            return;
        }

        boolean showPhoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,  Manifest.permission.READ_PHONE_STATE);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if(!showPhoneStateRationale && phoneStateAsked) {
                //手动打开权限
                openAppDetails(activity,"部分");
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    10089);
            phoneStateAsked = true;

            return;
        }

        boolean showCallLogRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,  Manifest.permission.READ_CALL_LOG);
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED)
        {
            if(!showCallLogRationale && callLogAsked){
                //手动打开权限
                openAppDetails(activity,"部分");
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_CALL_LOG},
                    10089);
            callLogAsked = true;

            return;
        }



        // The SIM check runs only after all the permissions are granted.
        if(!ishasSimCard(activity)){
            Toast.makeText(activity, "没有SIM卡", Toast.LENGTH_SHORT).show();
            return;
        }

        // The call starts only when StringTool.isBank returns false for the number. ACTION_CALL
        // dials directly, without the dialer's confirmation, which is why CALL_PHONE must be held
        // first.
        if (!StringTool.isBank(phoNum)) {
            //通过Intent去启动打电话这个activity
            Intent intent = new Intent("android.intent.action.CALL");
            //加入联系人的号码到呼出电话的窗口
            intent.setData(Uri.parse("tel:" + phoNum));
            //启动activity
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.wrong_numb, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送短信
     *
     * @param msgReceive 发送人号码及内容
     * @param context    上下文
     */
    public static void SendMsg(final MsgReceivePeoples msgReceive, final Context context) {
        // The SIM check comes first, so with no card the number is never examined.
        if(!ishasSimCard(context)){
            Toast.makeText(context, "没有SIM卡", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first number is used; an empty list, or a first number for which
        // StringTool.isBank is true, shows the wrong-number toast.
        if (msgReceive.getPhoneNumbs().size() > 0 && !StringTool.isBank(msgReceive.getPhoneNumbs().get(0))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with an smsto URI opens the messaging app with the text from sms_body;
            // nothing is sent until the user sends it.
            intent.setData(Uri.parse("smsto:" + msgReceive.getPhoneNumbs().get(0)));
            intent.putExtra("sms_body", msgReceive.getInfoDetail());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.wrong_mobile, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks and intent as SendMsg, written as early returns and taking an Activity.
     */
    public static void SendMsgNoUi(MsgReceivePeoples msgReceive, Activity activity){
        if(!ishasSimCard(activity)){
            Toast.makeText(activity, "没有SIM卡", Toast.LENGTH_SHORT).show();
            return;
        }
        if (msgReceive.getPhoneNumbs().size() <= 0 || StringTool.isBank(msgReceive.getPhoneNumbs().get(0)))
        {
            Toast.makeText(activity, R.string.wrong_mobile, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + msgReceive.getPhoneNumbs().get(0)));
        intent.putExtra("sms_body", msgReceive.getInfoDetail());
        activity.startActivity(intent);
    }


    /*
     * 检测是否有sim卡
     */
    public static boolean ishasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only ABSENT and UNKNOWN count as no card. Other states, such as a locked or not-ready
        // card, give true.
        int simState = telephonyManager.getSimState();
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        SzLogger.debug(result ? "有SIM卡" : "无SIM卡");
        return result;
    }

}
