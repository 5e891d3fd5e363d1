/*
 * Tests the feedback screen, SuggestAct, against the server data. One test gives a logged-in
 * member a stored feedback and reply, checks that both are shown, then sends new text and checks
 * the member record and the cleared field. The other test checks that a blank entry is refused
 * locally and that a send without login shows the server's message.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.mz.li.TabFragment.set.SuggestAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback (SuggestAct): the last feedback and its reply, a new one sent, an empty one refused. */
public class FeedbackTest extends TestSupport {
	@Test
	public void showsTheLastFeedbackWithItsReplyAndSendsANewOne() throws Exception {
		JSONObject member = loggedInMember("13900000101");
		// The fields are set before the activity is built so that its first load returns them.
		member.put("refound", "查询结果不全").put("repay", "已补充数据");
		SuggestAct act = Robolectric.buildActivity(SuggestAct.class).setup().get();
		TextView old = act.findViewById(R.id.old_suggest_tx);
		waitFor(() -> old.getText().toString().equals("查询结果不全"));
		assertEquals("已补充数据", ((TextView) act.findViewById(R.id.old_suggest_reply_tx)).getText().toString());

		EditText text = act.findViewById(R.id.suggest_et);
		text.setText("希望增加搜索历史");
		act.findViewById(R.id.send_suggest_btn).performClick();
		waitFor(() -> app.getString(R.string.thx_suggest).equals(toast()));
		assertEquals("希望增加搜索历史", member.getString("refound"));
		// After a successful send the input is emptied.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void emptyFeedbackIsRefusedAndAServerRefusalIsShown() throws Exception {
		// No login: the server refuses with its message.
		SuggestAct act = Robolectric.buildActivity(SuggestAct.class).setup().get();
		EditText text = act.findViewById(R.id.suggest_et);
		text.setText(" ");
		act.findViewById(R.id.send_suggest_btn).performClick();
		// Text made only of a space is refused with an animation on the field, and no request is
		// sent.
		assertNotNull(text.getAnimation());

		text.setText("希望增加搜索历史");
		act.findViewById(R.id.send_suggest_btn).performClick();
		waitFor(() -> "请先登录".equals(toast()));
		// When the send fails, the text stays so it can be sent again.
		assertEquals("希望增加搜索历史", text.getText().toString());
		// Only the second press reached the server.
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
