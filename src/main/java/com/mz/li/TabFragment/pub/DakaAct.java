/*
 * Hosts two check-in fragments in one container, starting with the in fragment and swapping on
 * each radio change, and empties the photo cache directory on creation. onResume shows a no-WiFi
 * banner that opens WiFi settings, then runs the location checks. The checks pass between
 * onResume, onActivityResult for request 38 and onRequestPermissionsResult for request 83.
 * resultHandled keeps onResume from repeating what those handlers just did. When the permission
 * can no longer be requested, openAppDetails offers the app details page or closes the screen.
 */
package com.mz.li.TabFragment.pub;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.raltebex.component.fileio.SzCacheFileService;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzDevice;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.R;

/**
 * Check-in screen that switches between the in and out fragments. It insists on location services
 * and coarse location permission every time it resumes, or, on a return from the location settings
 * or the permission prompt, in the result handlers.
 */
public class DakaAct extends BaseFragmentActivity implements View.OnClickListener {

    public static final String Tag = "DakaAct";

    /** Set once this screen has asked for the location permission. */
    private boolean locationAsked;
    /**
     * Set by the result handlers for request 38 and 83, which already act on the return from the
     * location settings or the permission prompt; the onResume that follows them skips its checks.
     */
    private boolean resultHandled;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka);
        init();
    }

    private void init(){
        //清空程序缓存目录 （拍照图片）
        SzCacheFileService.getInstance().clean();

        ((Button)findViewById(R.id.nav_back)).setOnClickListener(this);
        // The in fragment is shown before any radio change; each later change builds a new
        // fragment instance rather than reusing one.
        replaceFragment(new DakaInFragment());
        findViewById(R.id.no_wifi).setOnClickListener(this);

        RadioGroup rg=(RadioGroup) findViewById(R.id.daka_radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                if(checkedId==R.id.in_daka){
                    replaceFragment(new DakaInFragment());
                }else if(checkedId==R.id.out_daka){
                    replaceFragment(new DakaOutFragment());
                }
            }
        });

        // Both callbacks are empty, so the refresh outcome is not acted on here.
        refreshSettingConfig();
    }

    private void refreshSettingConfig(){
        new ServiceSettingDM().refreshSettingConfig(new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {

            }

            @Override
            public void onError(SzResponse response) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The banner is updated on every resume, before the early return, so it reflects WiFi
        // changes made in the settings screen.
        if(SzDevice.isWifiEnable(this)) {
            findViewById(R.id.no_wifi).setVisibility(View.GONE);
        }else{
            findViewById(R.id.no_wifi).setVisibility(View.VISIBLE);
        }
        // Cleared at once so that only the single resume right after a handler is skipped.
        if (resultHandled) {
            resultHandled = false;
            return;
        }

        if(!isLocationOn(this)){
            // With location services off, the settings screen opens under request 38, and the
            // permission check waits for onActivityResult.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent , 38); // 设置完成后返回到原来的界面
            return;
        }else {
            // When the rationale flag is false and permission is missing, the user either has not
            // been asked yet or chose not to be asked again. The first time the permission is
            // requested; after a request this code sends them to the app details page instead.
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(DakaAct.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (ContextCompat.checkSelfPermission(DakaAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if(!shouldShowRationale && locationAsked){
                    openAppDetails(DakaAct.this, "位置");
                }else{
                    // Fine location and WiFi-state change are requested along with coarse
                    // location, but only the coarse grant is checked anywhere in this class.
                    ActivityCompat.requestPermissions(DakaAct.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE},  83);
                    locationAsked = true;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.nav_back){
            finish();
        }else if(v.getId()==R.id.no_wifi){
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Every fragment uses the same tag, and replace() removes whatever is in fragment_area, so one
     * check-in fragment is shown at a time. commit() applies the change asynchronously.
     */
    private void replaceFragment( Fragment fragment ) {
        FragmentManager fragmentManager = getSupportFragmentManager() ;
        FragmentTransaction transaction = fragmentManager.beginTransaction() ;

        transaction.replace( R.id.fragment_area , fragment , "WebViewFragmentTag") ;
        transaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE ) ;
        transaction.commit() ;
    }

    /**
     * True when either the GPS or the network provider is enabled; only both off counts as
     * location being off.
     */
    private boolean isLocationOn(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Shows a non-cancelable dialog. The left button opens this package's app details page as a
     * new task kept out of history and recents, and the right button finishes the given activity.
     */
    @Override
    protected void openAppDetails(final Activity activity, String perName){

        final TwoBtnDia dia=new TwoBtnDia(activity);
        dia.titleTx.setText(R.string.warm);
        String msg="该功能需要访问 "+"\""+perName+"\""+" 权限,请到 “应用信息 -> 权限管理” 中授予!";
        dia.tipsTx.setText(msg);
        dia.leftBtn.setText("去手动授权");
        dia.rightBtn.setText(R.string.cancel);
        dia.setCancelable(false);
        dia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
                dia.dismiss();
            }
        });

        dia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dia.dismiss();
            }
        });
        dia.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 83 is acted on; other codes get just the superclass handling.
        switch (requestCode) {
            case 83:
                resultHandled = true;
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(DakaAct.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (ContextCompat.checkSelfPermission(DakaAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // A request has just been answered here, so no locationAsked check is needed.
                    // No rationale together with no grant leads to the details page; otherwise the
                    // same three permissions are requested again.
                    if(!shouldShowRationale){
                        openAppDetails(DakaAct.this, "位置");
                    }else{
                        ActivityCompat.requestPermissions(DakaAct.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE},  83);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 38:
                // On return from location settings: if location is still off, a non-cancelable
                // dialog offers the settings again under 38 or closes the screen. If it is on,
                // permission is requested only when coarse location is missing.
                resultHandled = true;
                if(!isLocationOn(this)){
                    final TwoBtnDia dia=new TwoBtnDia(this);
                    dia.titleTx.setText(R.string.warm);
                    dia.tipsTx.setText("该功能需要使用定位服务");
                    dia.leftBtn.setText("确定");
                    dia.rightBtn.setText(R.string.cancel);
                    dia.setCancelable(false);
                    dia.leftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent , 38); // 设置完成后返回到原来的界面
                            dia.dismiss();
                        }
                    });

                    dia.rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DakaAct.this.finish();
                            dia.dismiss();
                        }
                    });
                    dia.show();
                }
                else{
                    if (ContextCompat.checkSelfPermission(DakaAct.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DakaAct.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE},  83);
                    }
                }
                break;

        }
    }

}
