package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.internal.telephony.ISms;
import com.mz.li.Adapter.GroupsAdapter;
import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.JiGuanDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.QFPeopleCellData;
import com.mz.li.TabFragment.pub.SendMsgsAct;
import com.mz.li.TabFragment.pub.SendMsgsService;
import com.mz.li.TabFragment.set.ShareAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SendMsgsTest {
	private Application app;

	/** The phone's contacts as the picker's result and the phone query read them. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				c.addRow(new Object[] { 7, "李四", 1 });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			c.addRow(new Object[] { "13900000008", Phone.TYPE_MOBILE });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		StubServer.startShared();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
		// SmsManager.divideMessage asks the phone's SMS service for its subscription: a minimal one.
		final Binder binder = new Binder();
		ISms isms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(o, m, a) -> m.getName().equals("asBinder") ? binder
						: m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : null);
		binder.attachInterface(isms, "com.android.internal.telephony.ISms");
		ShadowServiceManager.addBinderService("isms", ISms.class, isms);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Confirms the send dialog, runs the service it starts and collects number -> text as SmsManager sends. */
	private Map<String, String> confirmAndSend(int count) throws InterruptedException {
		final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentMultipartTextMessageParams();
		((TwoBtnDia) ShadowDialog.getLatestDialog()).rightBtn.performClick();
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SendMsgsService.class, service).create().startCommand(0, 1);
		final Map<String, String> sent = new HashMap<String, String>();
		waitFor(() -> {
			ShadowSmsManager.TextMultipartParams last = sms.getLastSentMultipartTextMessageParams();
			if (last != null)
				sent.put(last.getDestinationAddress().replace("-", ""), String.join("", last.getParts()));
			return sent.size() == count;
		});
		return sent;
	}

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
		SettingDM.setArea(app, "420001");
		DataVerManage.getInstance(app).checkDataVersion();
		waitFor(() -> SettingDM.getDBver(app) == 3);
		SettingDM.setToken(app, "t");
		SettingDM.setMyPowerGlass(app, Group.SUPER_SEND_MSG_POW);
		final JiGuanDM dm = new JiGuanDM(new Handler(Looper.getMainLooper()), app);
		dm.getFiristGroupsFromDBindexUp(0, JiGuanDM.JG_TYPE);
		waitFor(() -> dm.dataArray.size() > 0);

		Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
		GroupsAdapter groups = new GroupsAdapter(tab);
		groups.ChangeData(dm.dataArray); // 县委办公室: 综合科 and 信息科, four mobiles
		groups.getView(0, null, new FrameLayout(tab)).findViewById(R.id.cell_group_msgBtn).performClick();
		SendMsgsAct act = Robolectric.buildActivity(SendMsgsAct.class, shadowOf(app).getNextStartedActivity())
				.setup().get();
		final ListView lv = act.findViewById(R.id.send_msgs_lv);
		waitFor(() -> people(lv) == 4);

		((EditText) act.findViewById(R.id.send_msgs_num_et)).setText("13900000009");
		act.findViewById(R.id.send_msgs_add_num_btn).performClick();
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		act.findViewById(R.id.nav_done).performClick();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		waitFor(() -> people(lv) == 6);

		((EditText) act.findViewById(R.id.send_msgs_et)).setText("明早八点开会");
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		Map<String, String> sent = confirmAndSend(6);
		for (String n : new String[] { "13872000001", "13872000002", "13872000003", "13872000004",
				"13900000009", "13900000008" })
			assertEquals(n, "明早八点开会", sent.get(n));
	}

	@Test
	public void shareSendsTheShareText() throws Exception {
		ShareAct act = Robolectric.buildActivity(ShareAct.class).setup().get();
		((EditText) act.findViewById(R.id.send_msgs_num_et)).setText("13900000009");
		act.findViewById(R.id.send_msgs_add_num_btn).performClick();
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(SettingDM.getShareSms(app), confirmAndSend(1).get("13900000009"));
	}

	@Test
	public void emptyTextOrEmptyListIsRefused() {
		Group none = new Group();
		none.setId(-1);
		SendMsgsAct act = Robolectric.buildActivity(SendMsgsAct.class,
				new Intent(app, SendMsgsAct.class).putExtra("SendMsgsAct", none)).setup().get();
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(app.getString(R.string.no_msg_info), ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.send_msgs_et)).setText("明早八点开会");
		act.findViewById(R.id.sure_send_msgs_btn).performClick();
		assertEquals(app.getString(R.string.type_in_phone_mobile_pls), ShadowToast.getTextOfLatestToast());
	}
}
