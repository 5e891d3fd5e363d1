/*
 * Tests push notices under Robolectric, with the area 420001 stored and the server's push lists
 * read from server.data. The first test starts MainActivity and waits for its notifications. It
 * then feeds one notification's saved intent to HelpAct, which should open the push's url and
 * finish while the waiting list drops that push. The second test calls NoticeManager.check
 * directly, twice, over preset SettingDM values. It swaps the area's push array and restores it in
 * a finally block, so later tests read the same server data.
 */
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
import com.mz.li.Tool.NoticeManager;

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
		// The notifications are posted only as the main looper runs, so the test polls until both
		// pushes have one.
		waitFor(() -> notices.size() == 2);
		JSONObject push = server.data.getJSONObject("push").getJSONArray("420001").getJSONObject(0);
		// The push's id is also its notification id.
		Notification n = notices.getNotification(push.getInt("id"));
		// The notification's text, not its title, carries the push's title.
		assertEquals(push.getString("title"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(2, SettingDM.getPush_Max(app));

		// The PendingIntent's saved intent stands for a tap on the notification.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		HelpAct help = Robolectric.buildActivity(HelpAct.class, tap).setup().get();
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(push.getString("url"), view.getDataString());
		assertTrue(help.isFinishing());
		// Shown pushes are kept as a JSON object keyed by the id as a string.
		assertTrue(new JSONObject(SettingDM.getShowedPushId(app)).has("" + push.getInt("id")));
		JSONArray waiting = new JSONArray(SettingDM.getNeedPushId(app));
		assertEquals(1, waiting.length());
		// Of the two waiting pushes only the one not opened, id 2, is left.
		assertEquals(2, waiting.getJSONObject(0).getInt("id"));
	}

	@Test
	public void aNewPushOnEachOfTwoDaysKeepsTheNewestThreeWaiting() throws Exception {
		storeArea();
		JSONObject push = server.data.getJSONObject("push");
		JSONArray given = push.getJSONArray("420001"), list = new JSONArray();
		for (int id = 1; id <= 5; id++)
			list.put(new JSONObject().put("id", id).put("title", "通知" + id).put("url", "http://www.web.example/" + id));
		// Three waiting as a fetch of three leaves them; then push 4 comes one day and push 5 the next.
		SettingDM.setNeedPushId(app, new JSONArray().put(list.get(0)).put(list.get(1)).put(list.get(2)).toString());
		// The count matches the three entries already waiting.
		SettingDM.setPush_Max(app, 3);
		try {
			for (int id = 4; id <= 5; id++) {
				push.put("420001", new JSONArray().put(list.get(id - 1)));
				// Clearing the day lets each check run as on a new day.
				SettingDM.setPushDay(app, "");
				NoticeManager.check(app);
				// Check writes the day back when it finishes, so a non-empty day marks the run
				// done.
				waitFor(() -> !SettingDM.getPushDay(app).isEmpty());
			}
		} finally {
			push.put("420001", given);
		}
		JSONArray waiting = new JSONArray(SettingDM.getNeedPushId(app));
		String ids = "";
		// Ids are joined without separators, so "345" means 3, 4, 5 in that order, with the two
		// oldest, 1 and 2, dropped.
		for (int i = 0; i < waiting.length(); i++) ids += waiting.getJSONObject(i).getInt("id");
		assertEquals("345", ids);
	}
}
