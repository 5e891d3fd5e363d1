package com.mz.li;

import static com.mz.li.FirstStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.TextView;

import com.mz.li.MyView.LoadingLayout;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.TabFragment.set.ContactBackUPAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Contact backup (ContactBackUPAct): the phone's contacts up to the server, the last backup shown, restored. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private StubServer server;
	private Application app;
	private Contacts phone;

	/**
	 * The phone's contacts provider as the app uses it: it writes a raw contact, then its name and
	 * phone rows; it reads the contacts, then each one's phones.
	 */
	public static class Contacts extends ContentProvider {
		/** Data rows: raw contact id, mimetype, data1, data2. */
		final List<String[]> rows = new ArrayList<>();
		int raws;

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			if (uri.getPath().startsWith("/raw_contacts")) return ContentUris.withAppendedId(uri, ++raws);
			rows.add(new String[] { v.getAsString(Data.RAW_CONTACT_ID), v.getAsString(Data.MIMETYPE),
					v.getAsString(Data.DATA1), v.getAsString(Data.DATA2) });
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				for (int id = 1; id <= raws; id++) {
					String name = null;
					int phones = 0;
					for (String[] r : rows) {
						if (!r[0].equals("" + id)) continue;
						if (r[1].equals(StructuredName.CONTENT_ITEM_TYPE)) name = r[3];
						else phones++;
					}
					c.addRow(new Object[] { id, name, phones > 0 ? 1 : 0 });
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			for (String[] r : rows) {
				if (r[0].equals(s.replaceAll("\\D", "")) && r[1].equals(Phone.CONTENT_ITEM_TYPE))
					c.addRow(new Object[] { r[2], Integer.parseInt(r[3]) });
			}
			return c;
		}

		/** Each contact as "name number number", numbers without dashes. */
		List<String> people() {
			List<String> out = new ArrayList<>();
			for (int id = 1; id <= raws; id++) {
				StringBuilder b = new StringBuilder();
				for (String[] r : rows) {
					if (r[0].equals("" + id)) b.append(b.length() > 0 ? " " : "")
							.append(r[1].equals(Phone.CONTENT_ITEM_TYPE) ? r[2].replace("-", "") : r[3]);
				}
				if (b.length() > 0) out.add(b.toString());
			}
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		server = StubServer.startShared();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** A contact as the phone's contacts app keeps one: a raw contact with its name and phone rows. */
	private void addContact(String name, String mobile, String work) {
		ContentResolver r = app.getContentResolver();
		long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.GIVEN_NAME, name);
		r.insert(Data.CONTENT_URI, v);
		String[] numbers = { mobile, work };
		int[] types = { Phone.TYPE_MOBILE, Phone.TYPE_WORK };
		for (int i = 0; i < 2; i++) {
			if (numbers[i] == null) continue;
			v.clear();
			v.put(Data.RAW_CONTACT_ID, id);
			v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			v.put(Phone.NUMBER, numbers[i]);
			v.put(Phone.TYPE, types[i]);
			r.insert(Data.CONTENT_URI, v);
		}
	}

	private static TwoBtnDia confirmAndGetProgress() {
		((TwoBtnDia) ShadowDialog.getLatestDialog()).leftBtn.performClick();
		return (TwoBtnDia) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backsUpTheContactsShowsTheBackupAndRestoresIt() throws Exception {
		JSONObject member = FeedbackTest.loggedInMember(server, "13900000201");
		addContact("张三", "13800000001", null);
		addContact("李四", "13800000002", "07100000002");
		List<String> contacts = phone.people();

		ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		LoadingLayout loading = act.findViewById(R.id.loadingArea);
		waitFor(() -> loading.getVisibility() == View.GONE);
		act.findViewById(R.id.maual_up_contact_db_btn).performClick();
		TwoBtnDia upload = confirmAndGetProgress();
		waitFor(() -> "备份成功".equals(upload.tipsTx.getText().toString()));
		JSONArray backups = member.getJSONArray("backups");
		assertEquals(1, backups.length());
		assertEquals("2", backups.getJSONObject(0).getString("length"));

		ContactBackUPAct again = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		TextView count = again.findViewById(R.id.last_up_people_count);
		waitFor(() -> "2个联系人".equals(count.getText().toString()));
		assertEquals(backups.getJSONObject(0).getString("date"),
				((TextView) again.findViewById(R.id.last_up_time)).getText().toString());

		phone.rows.clear();
		phone.raws = 0;
		again.findViewById(R.id.resumeBtn).performClick();
		TwoBtnDia restore = confirmAndGetProgress();
		waitFor(() -> "恢复通讯录成功".equals(restore.tipsTx.getText().toString()));
		// The backup holds them in the list's pinyin order.
		assertEquals(List.of(contacts.get(1), contacts.get(0)), phone.people());
	}

	@Test
	public void withoutLoginTheListShowsTheServerMessageAndRestoreIsRefused() {
		ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		LoadingLayout loading = act.findViewById(R.id.loadingArea);
		waitFor(() -> loading.loadingButton.getVisibility() == View.VISIBLE);
		assertEquals("请先登录", loading.loadingText.getText().toString());
		act.findViewById(R.id.resumeBtn).performClick();
		assertEquals("没有备份可恢复", ShadowToast.getTextOfLatestToast());
	}
}
