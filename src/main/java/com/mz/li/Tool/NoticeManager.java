/*
 * Fetches push notices from the server at most once per day and shows the newest three as system
 * notifications that open HelpAct with the notice URL. check compares today's key with the day
 * saved in SettingDM and requests the list through ServiceSettingDM. It appends the list to the
 * saved pending list, shows the last three entries and saves only those back. show skips any id
 * that is a key in the saved shown-id JSON object, and it builds the notification with or without
 * a channel depending on the API level.
 */
package com.mz.li.Tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.raltebex.component.log.SzLogger;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.HelpAct;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManager
{
    /**
     * 推送消息
     * @param context
     */
    public static void check(final Context context)
    {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based: January 11 2020 gives "2020-0-11". The push list is fetched
        // at most once per value of this key.
        final String today = ""+ c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
        String last = SettingDM.getPushDay(context);
        // A case-insensitive compare of digits and dashes behaves like plain equality here.
        if (today.equalsIgnoreCase(last))
        {
            SzLogger.info("last：" +last + "  " + today);
            return;
        }

        ServiceSettingDM settingDM = new ServiceSettingDM();
        // onError saves nothing, so a failed fetch is tried again on the next check the same day.
        settingDM.getPush(new SzCallBack()
        {
            @Override
            public void onSuccess(SzResponse response)
            {
                // Saved before parsing, so a malformed response still counts as today's fetch.
                SettingDM.setPushDay(context, today);
                try
                {
                    JSONArray array = new JSONArray(response.sourceStr);
                    // With three or more new entries, the older pending list and the shown-id
                    // record are cleared. Only the fresh entries are then displayed, and none is
                    // skipped as already shown.
                    if (array.length() >= 3)
                    {
                        SettingDM.setShowedPushId(context, "{}");
                        SettingDM.setNeedPushId(context, "[]");
                    }

                    // Server entries go after the saved ones, so the newest sit at the end.
                    JSONArray needIds = new JSONArray(SettingDM.getNeedPushId(context));
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        needIds.put(object);
                    }
                    int nowSize = needIds.length();
                    int maxId = 0;
                    // Walks the last three entries from the end. With five pending entries,
                    // indices 4, 3 and 2 are shown, newest first, and the i > 0 bound stops early
                    // when there are fewer than three. A missing id, title or url throws and ends
                    // the loop, and the pending list is then not saved.
                    for (int i = nowSize; i > nowSize - 3 && i > 0; i--)
                    {
                        JSONObject object = needIds.getJSONObject(i-1);
                        int id = object.getInt("id");
                        String title = object.getString("title");
                        String url = object.getString("url");
                        if (id > maxId)
                        {
                            maxId = id;
                        }
                        // Stores the running maximum id among the entries shown so far.
                        SettingDM.setPush_Max(context, maxId);
                        show(context, id, title, url);
                    }

                    int size = needIds.length();
                    // Only the newest three entries are kept, in the same order, oldest first.
                    if (size > 3)
                    {
                        JSONArray newNeed = new JSONArray();
                        for (int i = size -3; i < size; i++)
                        {
                            newNeed.put(needIds.getJSONObject(i));
                        }
                        needIds = newNeed;
                    }
                    // Only the trimmed list is carried into the next day's check.
                    SettingDM.setNeedPushId(context, needIds.toString());

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SzResponse response)
            {

            }
        });
    }

    private static void show(Context context, int id, String title, String url)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
        {
            return;
        }

        // An unreadable shown-id string is only logged, and the notice is then shown.
        String showedId = SettingDM.getShowedPushId(context);
        try
        {
            JSONObject object = new JSONObject(showedId);
            if (object.has(""+id))
            {
                id = -1;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (id < 0)
        {
            return;
        }


        Intent intent = new Intent(context, HelpAct.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        // Using the notice id as the request code gives each notice its own PendingIntent with its
        // own url extra. notify with the same id replaces an earlier notification for that notice.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, 0);

        // From Android 8.0 a channel is required. Registering the same channel id on each call
        // does not create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "default_channel";//设置channelid
            String signs = "msg";//设置标签
            String channelName = "通知公告";//设置渠道名（用户可见）
            int importance = NotificationManager.IMPORTANCE_DEFAULT;//设置优先级
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);//创建渠道对象
            manager.createNotificationChannel(channel);//注册渠道
            Notification notification = new Notification.Builder(context, channel.getId())
                    .setCategory(signs)//设置标签
                    .setSmallIcon(R.drawable.ic_launcher).setContentTitle("")
                    .setContentText(title)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();
            manager.notify(id, notification);
        }else
        {
            // Older versions need no channel, so the compat builder is used without one.
            Notification n = new NotificationCompat.Builder(context).setContentTitle("").setContentText(title).
                    setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher).build();
            manager.notify(id, n);
        }
    }
}
