package com.mz.li;

import static com.mz.li.FirstStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.TabFragment.set.SuggestAct;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Feedback (SuggestAct): the last feedback and its reply, a new one sent, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.startShared();
	}

	/** A member of the server, logged in on the phone as a login leaves it: the server's token stored. */
	static JSONObject loggedInMember(StubServer server, String phone) throws Exception {
		JSONObject m = new JSONObject().put("password", "123456").put("name", "刘新").put("answer", "刘新")
				.put("area", "420001").put("group_type", "").put("permission", 4).put("category_2", 11)
				.put("date", "2020-05-06 08:00");
		server.data.getJSONObject("members").put(phone, m);
		server.tokens.put("token" + phone, phone);
		SettingDM.setToken(RuntimeEnvironment.getApplication(), "token" + phone);
		return m;
	}

	@Test
	public void showsTheLastFeedbackWithItsReplyAndSendsANewOne() throws Exception {
		JSONObject member = loggedInMember(server, "13900000101");
		member.put("refound", "查询结果不全").put("repay", "已补充数据");
		SuggestAct act = Robolectric.buildActivity(SuggestAct.class).setup().get();
		TextView old = act.findViewById(R.id.old_suggest_tx);
		waitFor(() -> old.getText().toString().equals("查询结果不全"));
		assertEquals("已补充数据", ((TextView) act.findViewById(R.id.old_suggest_reply_tx)).getText().toString());

		EditText text = act.findViewById(R.id.suggest_et);
		text.setText("希望增加搜索历史");
		act.findViewById(R.id.send_suggest_btn).performClick();
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> app.getString(R.string.thx_suggest).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加搜索历史", member.getString("refound"));
		assertEquals("", text.getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndAServerRefusalIsShown() throws Exception {
		// No login: the server refuses with its message.
		SuggestAct act = Robolectric.buildActivity(SuggestAct.class).setup().get();
		EditText text = act.findViewById(R.id.suggest_et);
		text.setText(" ");
		act.findViewById(R.id.send_suggest_btn).performClick();
		assertNotNull(text.getAnimation());

		text.setText("希望增加搜索历史");
		act.findViewById(R.id.send_suggest_btn).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("希望增加搜索历史", text.getText().toString());
		// Only the second press reached the server.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
