/*
 * Tests group SMS sends under Robolectric. setUp grants the SMS and contacts permissions and
 * registers a proxy ISms binder under "isms", so SmsManager can divide and send messages. The
 * tests fill a send screen with a unit's members, a typed number or a picked contact, and tap
 * send. confirmAndSend then confirms the dialog, runs the SendMsgsService the confirm started, and
 * polls ShadowSmsManager for each number's text. Two tests check the refusals for empty input and
 * the row packing of the member list.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.mz.li.Adapter.GroupsAdapter;
import com.mz.li.DataManage.JiGuanDM;
import com.mz.li.DataManage.QFaActDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Ob.QFPeopleCellData;
import com.mz.li.TabFragment.pub.SendMsgsAct;
import com.mz.li.TabFragment.pub.SendMsgsService;
import com.mz.li.TabFragment.set.ShareAct;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Group SMS: a unit's members and added numbers get the text through SendMsgsService; the share text; refusals. */
public class SendMsgsTest extends TestSupport {
	@Before
	public void setUp() {
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
		// SmsManager.divideMessage asks the phone's SMS service for its subscription: a minimal one.
		final Binder binder = new Binder();
		// Every proxy call answers asBinder with the binder, int-returning methods with 1, boolean
		// ones with false and all others with null.
		ISms isms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(o, m, a) -> m.getName().equals("asBinder") ? binder
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null);
		// With the interface attached, a lookup of the binder's local interface returns the proxy
		// itself, not a remote stub.
		binder.attachInterface(isms, "com.android.internal.telephony.ISms");
		ShadowServiceManager.addBinderService("isms", ISms.class, isms);
		// A number-display level above every user's: the directory shows the mobiles masked.
		SettingDM.setPemNumb(app, Group.SUPER_SEND_MSG_POW + 1);
	}

	/** Confirms the send dialog, runs the service it starts and collects number -> text as SmsManager sends. */
	private Map<String, String> confirmAndSend(int count) {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// ShadowSmsManager keeps only the latest multipart send, so one left by an earlier test is
		// cleared first.
		sms.clearLastSentMultipartTextMessageParams();
		dialog().rightBtn.performClick();
		Intent service = shadowOf(app).getNextStartedService();
		// Start id 1 and no flags, as a first start of the service.
		Robolectric.buildService(SendMsgsService.class, service).create().startCommand(0, 1);
		final Map<String, String> sent = new HashMap<String, String>();
		waitFor(() -> {
			ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
			if (last != null)
				sent.put(last.getDestinationAddress().replace("-", ""), String.join("", last.getParts()));
			// count is the number of distinct numbers expected.
			return sent.size() == count;
		});
		return sent;
	}

	/**
	 * Each row holds up to four people, so the count adds the non-null slots: seven people in two
	 * rows give 4 + 3.
	 */
	private static int people(ListView lv) {
		int n = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			QFPeopleCellData c = (QFPeopleCellData) lv.getAdapter().getItem(i);
			n += (c.getPeople1() != null ? 1 : 0) + (c.getPeople2() != null ? 1 : 0)
					+ (c.getPeople3() != null ? 1 : 0) + (c.getPeople4() != null ? 1 : 0);
		}
		return n;
	}

	@Test
	public void unitButtonOpensItsMembersAndSendsToEveryNumber() throws Exception {
		// The directory is ready once the stored DB version reaches 3.
		installDirectory();
		SettingDM.setToken(app, "t");
		SettingDM.setMyPowerGlass(app, Group.SUPER_SEND_MSG_POW);
		final JiGuanDM dm = new JiGuanDM(new Handler(Looper.getMainLooper()), app);
		// The groups load through the handler onto the main looper, so dataArray is polled.
		dm.getFiristGroupsFromDBindexUp(0, JiGuanDM.JG_TYPE);
		waitFor(() -> dm.dataArray.size() > 0);

		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		GroupsAdapter groups = new GroupsAdapter(tab);
		groups.ChangeData(dm.dataArray); // 县委办公室: 综合科 and 信息科, four mobiles
		groups.getView(0, null, new FrameLayout(tab)).findViewById(R.id.cell_group_msgBtn).performClick();
		// The screen is built from the intent that the unit's message button started.
		SendMsgsAct act = Robolectric.buildActivity(SendMsgsAct.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		final ListView lv = act.findViewById(R.id.send_msgs_lv);
		waitFor(() -> people(lv) == 4);

		type(act, R.id.send_msgs_num_et, "13900000009");
		act.findViewById(R.id.send_msgs_add_num_btn).performClick();
		// The contacts provider starts empty; its first raw contact gets id 1, which the picked
		// uri below points to.
		contacts();
		addContact("李四", "13900000008", null);
		act.findViewById(R.id.nav_done).performClick();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
		// Six people: the unit's four mobiles, the typed number and the picked contact.
		waitFor(() -> people(lv) == 6);

		type(act, R.id.send_msgs_et, "明早八点开会");
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		Map<String, String> sent = confirmAndSend(6);
		for (String n : new String[] { "13872000001", "13872000002", "13872000003", "13872000004",
				"13900000009", "13900000008" })
			assertEquals(n, "明早八点开会", sent.get(n));
	}

	@Test
	public void shareSendsTheShareText() throws Exception {
		ShareAct act = Robolectric.buildActivity(ShareAct.class).setup().get();
		type(act, R.id.send_msgs_num_et, "13900000009");
		act.findViewById(R.id.send_msgs_add_num_btn).performClick();
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(SettingDM.getShareSms(app), confirmAndSend(1).get("13900000009"));
	}

	@Test
	public void emptyTextOrEmptyListIsRefused() {
		// The test expects this group's list to stay empty, which the second toast confirms.
		Group none = new Group();
		none.setId(-1);
		SendMsgsAct act = Robolectric.buildActivity(SendMsgsAct.class,
				new Intent(app, SendMsgsAct.class).putExtra("SendMsgsAct", none)).setup().get();
		// Empty text is checked before the list: this first tap, with both empty, gets the no-text
		// toast.
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(app.getString(R.string.no_msg_info), toast());
		type(act, R.id.send_msgs_et, "明早八点开会");
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(app.getString(R.string.type_in_phone_mobile_pls), toast());
	}

	@Test
	public void sevenPeopleFillTwoRowsOfFour() {
		ArrayList<PeopleMod> people = new ArrayList<>();
		for (int i = 0; i < 7; i++) people.add(new PeopleMod());
		assertEquals(2, QFaActDM.makeBeCellData(people).size());
	}
}
