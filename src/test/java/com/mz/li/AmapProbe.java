package com.mz.li;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AmapProbe {
	void run(String name, boolean advance, AMapLocationClientOption opt, boolean signInFirst) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		AMapLocationClient c = new AMapLocationClient(app);
		final AMapLocation[] got = new AMapLocation[1];
		if (signInFirst) {
			AMapLocationClientOption o2 = new AMapLocationClientOption();
			o2.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
			c.setLocationOption(o2);
			c.stopLocation();
			c.startLocation();
		}
		if (opt != null) c.setLocationOption(opt);
		c.setLocationListener(l -> { got[0] = l; System.out.println(name + " got " + l.getErrorCode() + " " + l.getProvider() + " " + l.getLatitude() + "," + l.getLongitude()); });
		c.startLocation();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		for (int i = 0; i < 60 && (got[0] == null || got[0].getErrorCode() != 0); i++) {
			Thread.sleep(100);
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(39.9087);
			l.setLongitude(116.3975);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			lm.simulateLocation(l);
			if (advance) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			else shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(name + " end " + (got[0] == null ? null : got[0].getErrorCode()));
		c.stopLocation();
		c.onDestroy();
	}

	AMapLocationClientOption daka() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setInterval(3000);
		option.setOnceLocationLatest(true);
		option.setNeedAddress(true);
		option.setMockEnable(false);
		option.setHttpTimeOut(20000);
		option.setLocationCacheEnable(false);
		return option;
	}

	AMapLocationClientOption one(int k) {
		AMapLocationClientOption option = new AMapLocationClientOption();
		if (k == 1) option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		if (k == 2) option.setInterval(3000);
		if (k == 3) option.setOnceLocationLatest(true);
		if (k == 4) option.setMockEnable(false);
		if (k == 5) option.setHttpTimeOut(20000);
		if (k == 6) option.setLocationCacheEnable(false);
		return option;
	}
	@Test public void f() throws Exception { run("F-daka-nosignin", true, daka(), false); }
	@Test public void g() throws Exception { run("G-default-signin", true, null, true); }
	@Test public void h1() throws Exception { run("H1", true, one(1), false); }
	@Test public void h2() throws Exception { run("H2", true, one(2), false); }
	@Test public void h3() throws Exception { run("H3", true, one(3), false); }
	@Test public void h4() throws Exception { run("H4", true, one(4), false); }
	@Test public void h5() throws Exception { run("H5", true, one(5), false); }
	@Test public void h6() throws Exception { run("H6", true, one(6), false); }
}
