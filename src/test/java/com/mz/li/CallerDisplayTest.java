package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Tool.Device;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Caller display: the phone-state broadcast to PhoneStateReceiver2 and the overlay window, with the directory installed. */
@RunWith(RobolectricTestRunner.class)
public class CallerDisplayTest {
	private Application app;

	/** The phone's contacts, which DbHelp.newCheckNum adds the caller to. */
	public static class Contacts extends ContentProvider {
		@Override public Uri insert(Uri uri, ContentValues v) { return ContentUris.withAppendedId(uri, 1); }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@BeforeClass
	public static void startServer() {
		StubServer.startShared();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShadowSettings.setCanDrawOverlays(true);
		SettingDM.setPhoneShowAble(app, true);
		SettingDM.setArea(app, "420001");
		DataVerManage.getInstance(app).checkDataVersion();
		waitFor(() -> SettingDM.getDBver(app) == 3);
	}

	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The phone as it changes call state: the telephony state, then the broadcast. */
	private void call(int state, String extraState, String number) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private boolean recorded(String name) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Device.getDataDir() + "t_zqlx", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select phone from come_p where name=?", new String[] { name })) {
			return c.moveToFirst();
		} finally {
			db.close();
		}
	}

	@Test
	public void ringingShowsTheCallerAndIdleRemovesIt() {
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13872000002");
		assertEquals(1, windows().size());
		View v = windows().get(0);
		assertEquals("王丽", text(v, R.id.overlay_name));
		assertEquals("副科长", text(v, R.id.overlay_job));
		assertEquals("县委办公室", text(v, R.id.overlay_company));
		waitFor(() -> recorded("政企:王丽"));

		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
		assertEquals(0, windows().size());
	}

	@Test
	public void unknownNumberShowsNothing() {
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000000");
		assertEquals(0, windows().size());
	}
}
