package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.TabFragment.pub.HelpAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push notices: MainActivity's resume turns the area's new pushes into notifications; one opens HelpAct. */
public class NoticeTest extends TestSupport {
	@Test
	public void newPushesBecomeNotificationsAndATapOpensItsUrl() throws Exception {
		storeArea();
		Robolectric.buildActivity(MainActivity.class).setup();

		ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> notices.size() == 2);
		JSONObject push = server.data.getJSONObject("push").getJSONArray("420001").getJSONObject(0);
		Notification n = notices.getNotification(push.getInt("id"));
		assertEquals(push.getString("title"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2, SettingDM.getPush_Max(app));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		HelpAct help = Robolectric.buildActivity(HelpAct.class, tap).setup().get();
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(push.getString("url"), view.getDataString());
		assertTrue(help.isFinishing());
		assertTrue(new JSONObject(SettingDM.getShowedPushId(app)).has("" + push.getInt("id")));
		JSONArray waiting = new JSONArray(SettingDM.getNeedPushId(app));
		assertEquals(1, waiting.length());
		assertEquals(2, waiting.getJSONObject(0).getInt("id"));
	}
}
