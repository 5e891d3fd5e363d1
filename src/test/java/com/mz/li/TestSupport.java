package com.mz.li;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.TwoBtnDia;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stand-in server, waiting on the main looper, the area, a member, the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() {
		// The server is shared by all tests. A test that changes server.data puts it back in a
		// finally block.
		server = StubServer.startShared();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, its clock keeping pace, until done holds; fails after 20 s. */
	static void waitFor(BooleanSupplier done) {
		// The deadline runs on the wall clock because the server answers on real threads; the
		// looper's clock is moved 20 ms for each 20 ms of real sleep.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// done is checked before the deadline, so a condition that comes true on the last pass
			// still passes.
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The area as AreaAct stores the chosen one. */
	void storeArea() {
		SettingDM.setArea(app, "420001");
		SettingDM.setCompany(app, "青山县人民政府");
	}

	/** The area stored and its directory installed from the server. */
	void installDirectory() {
		storeArea();
		DataVerManage.getInstance(app).checkDataVersion();
		// The server's directory is at version 3; the stored version reaching 3 marks the install
		// as done.
		waitFor(() -> SettingDM.getDBver(app) == 3);
	}

	/** A member as the server keeps one, in the 综合科 group (category 11). */
	JSONObject addMember(String phone, String password) throws Exception {
		JSONObject m = new JSONObject().put("password", password).put("name", "刘新").put("answer", "刘新")
				.put("area", "420001").put("group_type", "").put("permission", 4).put("category_2", 11)
				.put("date", "2020-05-06 08:00");
		server.data.getJSONObject("members").put(phone, m);
		return m;
	}

	/** A member, logged in on the phone as a login leaves it: the server's token stored. */
	JSONObject loggedInMember(String phone) throws Exception {
		JSONObject m = addMember(phone, "123456");
		// The server maps the token to the phone, so requests that carry it act as this member.
		server.tokens.put("token" + phone, phone);
		SettingDM.setToken(app, "token" + phone);
		return m;
	}

	static <T> T fragment(FragmentActivity act, Class<T> type) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			// Returns the first fragment of the given type, or null if there is none.
			if (type.isInstance(f)) return type.cast(f);
		}
		return null;
	}

	static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static TwoBtnDia dialog() {
		// Casts the latest dialog; this throws if the latest dialog is not a TwoBtnDia.
		return (TwoBtnDia) ShadowDialog.getLatestDialog();
	}

	/** The phone's contacts provider, installed empty. */
	static Contacts contacts() {
		// Each call installs a new, empty provider under the contacts authority.
		return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** A contact as the phone's contacts app keeps one: a raw contact with its name and phone rows. */
	void addContact(String name, String mobile, String work) {
		ContentResolver r = app.getContentResolver();
		// The provider's returned URI ends in the new raw contact's id: 1, 2 and so on, in
		// insertion order.
		long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(Data.RAW_CONTACT_ID, id);
		v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.GIVEN_NAME, name);
		r.insert(Data.CONTENT_URI, v);
		// The work number is optional; a null number adds no row.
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

	/**
	 * The phone's contacts provider as the app uses it: it writes a raw contact, then its name and
	 * phone rows; it reads the contacts, then one contact's phones.
	 */
	public static class Contacts extends ContentProvider {
		/** Data rows: raw contact id, mimetype, data1, data2. */
		final List<String[]> rows = new ArrayList<>();
		int raws;

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// Raw contacts hold no values of their own; only their count is kept, and that count
			// becomes the next id.
			if (uri.getPath().startsWith("/raw_contacts")) return ContentUris.withAppendedId(uri, ++raws);
			// Only data1 and data2 are kept: a phone's number and type, or a name's given name in
			// data2.
			rows.add(new String[] { v.getAsString(Data.RAW_CONTACT_ID), v.getAsString(Data.MIMETYPE),
					v.getAsString(Data.DATA1), v.getAsString(Data.DATA2) });
			// The returned row id is 1-based.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// One contact for each raw contact, with the same id.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				for (int id = 1; id <= raws; id++) {
					String name = null;
					int phones = 0;
					for (String[] r : rows) {
						if (!r[0].equals("" + id)) continue;
						// A name row gives the contact's name from data2; every other row counts
						// as a phone.
						if (r[1].equals(StructuredName.CONTENT_ITEM_TYPE)) name = r[3];
						else phones++;
					}
					// has_phone_number is 1 when the contact has any phone row, otherwise 0.
					c.addRow(new Object[] { id, name, phones > 0 ? 1 : 0 });
				}
				return c;
			}
			// the phones of the contact in the selection ("contact_id = 3" or "contact_id = ?")
			String id = a != null ? a[0] : s != null ? s.replaceAll("\\D", "") : "";
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
			for (String[] r : rows) {
				if (r[0].equals(id) && r[1].equals(Phone.CONTENT_ITEM_TYPE))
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
		/**
		 * Deletes and updates change nothing and report 0 rows.
		 */
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
