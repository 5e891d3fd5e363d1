/*
 * Checks the incoming-call overlay by sending phone-state broadcasts and reading the views held by
 * Robolectric's window manager. setUp grants what BaseAct.requestPermission asks for, allows
 * overlays, turns caller display on and installs the directory. A ringing number from the
 * directory then shows one window with the person's name, post and unit. A recognized caller is
 * also written to the come_p table of t_zqlx, which the test reads directly.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.Tool.Device;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Caller display: the phone-state broadcast to PhoneStateReceiver2 and the overlay window, with the directory installed. */
public class CallerDisplayTest extends TestSupport {
	@Before
	public void setUp() {
		// The user grants what MainActivity's start-up request asks for.
		BaseAct main = Robolectric.buildActivity(BaseAct.class).create().get();
		main.requestPermission();
		shadowOf(app).grantPermissions(shadowOf(main).getLastRequestedPermission().requestedPermissions);
		contacts();
		ShadowSettings.setCanDrawOverlays(true);
		SettingDM.setPhoneShowAble(app, true);
		installDirectory();
	}

	/** The phone as it changes call state: the telephony state, then the broadcast. */
	private void call(int state, String extraState, String number) {
		// The telephony state is set before the broadcast, so a receiver that queries
		// TelephonyManager sees the same state and number as the extras.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Idling runs the receiver and whatever it posts before the caller checks the windows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<View> windows() {
		// The views added through the window manager, one entry for each overlay shown.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private boolean recorded(String name) {
		// Opened read-only and closed after each query, so the check does not keep the database
		// open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Device.getDataDir() + "t_zqlx", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select phone from come_p where name=?", new String[] { name })) {
			// True when at least one row has that name.
			return c.moveToFirst();
		} finally {
			db.close();
		}
	}

	@Test
	public void ringingShowsTheCallerIdleRemovesItAndUnknownShowsNothing() {
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13872000002");
		assertEquals(1, windows().size());
		View v = windows().get(0);
		assertEquals("王丽", text(v, R.id.overlay_name));
		assertEquals("副科长", text(v, R.id.overlay_job));
		assertEquals("县委办公室", text(v, R.id.overlay_company));
		// Waited for rather than checked at once, since the record is written after the overlay
		// appears; the stored name carries the 政企: prefix.
		waitFor(() -> recorded("政企:王丽"));

		call(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
		// Going idle removes the overlay window.
		assertEquals(0, windows().size());
		// A number not in the directory shows nothing.
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000000");
		assertEquals(0, windows().size());
	}
}
