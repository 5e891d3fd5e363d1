/*
 * Tests the DakaAct check-in screen in Robolectric, using the real AMap location client and the
 * server from TestSupport. setUp grants location permission, reports an empty Wi-Fi scan, installs
 * the directory and logs in. It then polls until a token is stored. open clears the stored GPS
 * setting, starts the screen, waits for the kaoqin setting to come back, and hands off to locate.
 * locate pushes GPS fixes through the shadow LocationManager until the address line shows a fix
 * rather than an error. checkIn presses the check-in button and returns the first record the
 * server received after the press.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.TabFragment.pub.AddMarkAct;
import com.mz.li.TabFragment.pub.DakaAct;
import com.raltebex.component.fileio.SzCacheFileService;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Check-in with the real AMap location client fed by the shadow LocationManager, on the stand-in
 * server (kaoqin setting: 39.9101,116.4038 radius 1000). The SDK shifts a GPS fix by its coordinate
 * conversion, about +0.0014 lat and +0.0063 lng here, so 39.9087,116.3975 arrives at the centre.
 */
public class DakaTest extends TestSupport {
	@Before
	public void setUp() {
		// Granted here so that DakaAct starts its location client directly; the permission-request
		// path is covered by a test that denies these same permissions.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		// a scan that found none of the configured access points (Robolectric's default is null)
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		installDirectory();
		// The callbacks are left empty because completion is detected at the next line, by polling
		// for the stored token.
		new ServiceSettingDM().login("13872000001", "123456", new SzCallBack() {
			@Override public void onSuccess(SzResponse response) { }
			@Override public void onError(SzResponse response) { }
		});
		// Every screen opened later acts as member 13872000001, which is the phone number the
		// first test expects on the server's record.
		waitFor(() -> !SettingDM.getToken(app).isEmpty());
	}

	/** The check-in screen with its kaoqin setting loaded and a fix from a GPS location at lat,lng. */
	private DakaAct open(double lat, double lng) {
		// Cleared so that the wait two lines down passes only once this activity has fetched the
		// setting itself. A value left over from an earlier test would otherwise satisfy it at
		// once.
		SettingDM.setGpsArray(app, "");
		DakaAct act = Robolectric.buildActivity(DakaAct.class).setup().get();
		waitFor(() -> SettingDM.getGpsArray(app).length() > 5);
		// The fix is already shown when open returns, so a caller can press check-in immediately.
		locate(act, lat, lng);
		return act;
	}

	/**
	 * Pushes GPS fixes as a device's GPS provider gives them (satellite count in the extras, an
	 * altitude: AMap drops fixes without them as mocked) until the fragment shows AMap's fix.
	 */
	private void locate(DakaAct act, double lat, double lng) {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		TextView address = act.findViewById(R.id.daka_address_tx);
		// Cleared so the wait below sees text produced by one of these fixes, not text left from
		// an earlier one.
		address.setText("");
		Bundle extras = new Bundle();
		extras.putInt("satellites", 8);
		// Each poll builds a fresh Location stamped with the current wall-clock and
		// elapsed-realtime time, and pushes it again until AMap reports a result.
		waitFor(() -> {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAltitude(45);
			l.setAccuracy(10);
			l.setExtras(extras);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			lm.simulateLocation(l);
			// an error (13: no cell or Wi-Fi for network location) shows "code / info"
			return address.getText().length() > 0 && !address.getText().toString().contains(" / ");
		});
	}

	/**
	 * before is the number of check-ins the server held before the click. For example, with before
	 * = 3 this waits for a fourth record and returns index 3, the record this click produced.
	 */
	private JSONObject checkIn(Activity act, int before) throws Exception {
		act.findViewById(R.id.daka_sure_view).performClick();
		waitFor(() -> server.checkins.size() > before);
		return server.checkins.get(before);
	}

	@Test
	public void inOfficeInsideTheRadiusReachesTheServer() throws Exception {
		// The coordinates asserted below are the kaoqin centre rather than the raw fix, because
		// they are read after the SDK's conversion.
		DakaAct act = open(39.9087, 116.3975);
		JSONObject got = checkIn(act, server.checkins.size());
		assertEquals("13872000001", got.getString("phone"));
		// Either of the two in-office types is accepted.
		assertTrue(got.getString("type").matches("[01]"));
		assertEquals(39.9101, got.getDouble("lat"), 0.001);
		assertEquals(116.4038, got.getDouble("lng"), 0.001);
		waitFor(() -> "打卡成功".equals(toast()));
	}

	@Test
	public void outsideTheRadiusInOfficeIsRefusedAndOutOfOfficeSendsTheRemarkAndPhoto() throws Exception {
		// After conversion this fix sits near 39.9513,116.4562. That is about 0.041 degrees of
		// latitude, roughly 4.6 km, from the centre at 39.9101, well outside the 1000 radius.
		DakaAct act = open(39.95, 116.45);
		int before = server.checkins.size();
		act.findViewById(R.id.daka_sure_view).performClick();
		// The toast is read straight after the click, so the refusal is decided on the device
		// without a round trip.
		assertEquals("距离打卡地太远，无法打卡", toast());
		// The pause gives any stray request time to reach the server before the test asserts that
		// none did.
		Thread.sleep(500);
		assertEquals(before, server.checkins.size());

		act.findViewById(R.id.out_daka).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same position is located again after the switch, so the check-in below is sent with
		// a fix received in out-of-office mode.
		locate(act, 39.95, 116.45);

		// The remark screen: a photo taken with the camera, then the remark, then done.
		act.findViewById(R.id.add_mark_btn).performClick();
		// Robolectric does not start the called activity or route its result. The test builds
		// AddMarkAct from the recorded intent and later returns its result to DakaAct by hand.
		ShadowActivity.IntentForResult mark = shadowOf(act).getNextStartedActivityForResult();
		AddMarkAct add = Robolectric.buildActivity(AddMarkAct.class, mark.intent).setup().get();
		add.findViewById(R.id.mark_add_img_btn).performClick();
		// The left button of the choice dialog leads to the camera, as the action asserted below
		// confirms.
		dialog().leftBtn.performClick();
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes the picture to the file AddMarkAct named in its cache dir (the Uri is FileProvider's)
		String name = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
		// No camera runs, so a 4x4 JPEG is written to the file named in the intent, in the
		// directory AddMarkAct expects.
		try (OutputStream out = new FileOutputStream(new File(SzCacheFileService.getInstance().getDir(), name))) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The data intent is null because a camera result is read from the file named in
		// EXTRA_OUTPUT.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		type(add, R.id.mark_add_et, "在客户处");
		add.findViewById(R.id.nav_done).performClick();
		// AddMarkAct's result code and intent are delivered to DakaAct under the request it
		// started.
		shadowOf(act).receiveResult(mark.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		JSONObject got = checkIn(act, server.checkins.size());
		// Type "2" marks an out-of-office check-in. files carries the photo's file name.
		assertEquals("2", got.getString("type"));
		assertEquals("在客户处", got.getString("content"));
		assertEquals(name, got.getString("files"));
		// Each value is 39.95,116.45 plus the SDK's shift described on the class.
		assertEquals(39.9513, got.getDouble("lat"), 0.001);
		assertEquals(116.4562, got.getDouble("lng"), 0.001);
	}

	@Test
	public void aFailedPhotoPickOrAResultWithoutImagesLeavesThePhotoRequired() throws Exception {
		// The kaoqin option is swapped for [1, 0, 1], under which this test expects a photo to be
		// required. The original is put back in finally, so the change does not outlive the test.
		JSONObject kaoqin = server.data.getJSONObject("kaoqin");
		Object option = kaoqin.get("option");
		kaoqin.put("option", new JSONArray("[1, 0, 1]"));
		try {
			DakaAct act = open(39.9087, 116.3975);
			act.findViewById(R.id.add_mark_btn).performClick();
			ShadowActivity.IntentForResult mark = shadowOf(act).getNextStartedActivityForResult();
			AddMarkAct add = Robolectric.buildActivity(AddMarkAct.class, mark.intent).setup().get();
			add.findViewById(R.id.mark_add_img_btn).performClick();
			// The right button opens the picker, whose result comes back below with no data.
			dialog().rightBtn.performClick();
			// the gallery comes back without a picture
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			add.findViewById(R.id.nav_done).performClick();
			shadowOf(act).receiveResult(mark.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
			// The remark came back without an image, so the press is refused locally.
			act.findViewById(R.id.daka_sure_view).performClick();
			assertEquals("打卡必须带图片", toast());

			act.findViewById(R.id.add_mark_btn).performClick();
			mark = shadowOf(act).getNextStartedActivityForResult();
			// A result code of 9 that carries only the remark text, with no image list, must also
			// leave the photo required.
			shadowOf(act).receiveResult(mark.intent, 9, new Intent().putExtra("MARK_TEXT", "在客户处"));
			// Cleared so that toast() reads the message from the next press, not the identical one
			// shown before.
			ShadowToast.reset();
			act.findViewById(R.id.daka_sure_view).performClick();
			assertEquals("打卡必须带图片", toast());
		} finally {
			kaoqin.put("option", option);
		}
	}

	@Test
	public void aFirstCheckInAsksForTheLocationPermissionAndClosingReleasesTheLocationClient() {
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<DakaAct> screen = Robolectric.buildActivity(DakaAct.class).setup();
		// With the permissions denied, setup requests them under code 83 and opens no dialog of
		// its own.
		assertEquals(83, shadowOf(screen.get()).getLastRequestedPermission().requestCode);
		assertNull(ShadowDialog.getLatestDialog());
		// The location client binds a service even without permission. Once the screen is
		// destroyed, that binding must be released.
		waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
		screen.pause().stop().destroy();
		waitFor(() -> shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void comingBackFromTheLocationSettingsWithLocationOffAsksOnce() {
		// With location turned off, setup opens the system location settings for a result.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		ActivityController<DakaAct> screen = Robolectric.buildActivity(DakaAct.class).setup();
		ShadowActivity.IntentForResult settings = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// Cleared so the assertNull below only sees activities started after the return from
		// settings.
		shadowOf(screen.get()).clearNextStartedActivities();
		// Pause, result, then resume is the order in which a real return from the settings screen
		// arrives.
		screen.pause();
		shadowOf(screen.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		screen.resume();
		assertEquals("该功能需要使用定位服务", dialog().tipsTx.getText().toString());
		// The dialog appears, but settings are not reopened until its left button is tapped.
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		dialog().leftBtn.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
		screen.pause().stop().destroy();
	}
}
