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

	@Test public void a_default_noadvance() throws Exception { run("A", false, null, false); }
	@Test public void b_default_advance() throws Exception { run("B", true, null, false); }
	@Test public void c_daka_noadvance() throws Exception { run("C", false, daka(), true); }
	@Test public void d_daka_advance() throws Exception { run("D", true, daka(), true); }
	@Test public void e_daka_nosignin_noadvance() throws Exception { run("E", false, daka(), false); }
}
