/*
 * Handles clock-in from the tab: shows the current address and time, lets the user attach a mark
 * text and images, and submits a check-in only once the location rules pass. Views are inflated
 * once into the base class's bufView and wired in init. On submit, onClick first requires that
 * location settings exist and that currentLocation is known. It then matches configured WiFi
 * BSSIDs against the last scan, and if none match it tests configured GPS areas. Next it applies
 * the option flags and finally calls serviceSettingDM.daka. AddMarkAct round-trips the mark
 * through request code 66, and onActivityResult writes it back into imgPaths and the mark views.
 */
package com.mz.li.TabFragment.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.bumptech.glide.Glide;
import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.SzTip;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DakaInFragment extends DakaFragment implements View.OnClickListener {
    public static final String TAG = "DakaInFragment";
    private TextView addressTx;
    private Button addMarkBtn;
    private View sureBtn;
    private TextView daka_mark_tx;
    private ImageView daka_mark_img;
    private View markView;
    private TextView dakaTimeTx;
    private TextView dakaNumbTx;
    private View progressBar;
    /**
     * Taken from the application context in init; onClick only reads the last scan results from it
     * and never starts a scan, so matching uses whatever the system scanned most recently.
     */
    private WifiManager wifiManager;

    /**
     * Image paths chosen in AddMarkAct. They are sent back to it to prefill the editor, checked by
     * the photo-required rule and uploaded with the check-in. onActivityResult replaces the whole
     * list rather than appending to it.
     */
    private ArrayList<String> imgPaths = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across create/destroy cycles, so init and its listener wiring run
        // once per fragment instance, not once per view creation.
        if (bufView == null) {
            bufView = inflater.inflate(R.layout.daka_in_fragment, container, false);
            init();
        } else {
            // A cached view may still be attached to the previous container; a view can have only
            // one parent, so it must be detached before the framework adds it to the new
            // container.
            ViewGroup parent = (ViewGroup) bufView.getParent();
            if (parent != null) {
                parent.removeView(bufView);
            }
        }
        return bufView;
    }

    @Override
    protected void init() {
        // Base setup runs first, then every lookup uses bufView, so init must only be called after
        // bufView has been inflated.
        super.init();
        addressTx = (TextView) bufView.findViewById(R.id.daka_address_tx);
        addMarkBtn = (Button) bufView.findViewById(R.id.add_mark_btn);
        addMarkBtn.setOnClickListener(this);
        markView = bufView.findViewById(R.id.daka_mark);
        markView.setOnClickListener(this);
        daka_mark_tx = (TextView) bufView.findViewById(R.id.daka_mark_tx);
        daka_mark_img = (ImageView) bufView.findViewById(R.id.daka_mark_img);
        sureBtn = bufView.findViewById(R.id.daka_sure_view);
        dakaTimeTx = (TextView) bufView.findViewById(R.id.daka_time);
        dakaNumbTx = (TextView) bufView.findViewById(R.id.daka_numb);
        progressBar = bufView.findViewById(R.id.dw_progressBar);
        sureBtn.setOnClickListener(this);
        wifiManager = (WifiManager) SzComponentSDK.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // The add button and the existing mark area both open the same editor with the current
        // text and images; request code 66 must match the check in onActivityResult.
        if (v.getId() == addMarkBtn.getId() || v.getId() == markView.getId()) {
            Intent addMark = new Intent(getActivity(), AddMarkAct.class);
            addMark.putExtra("MARK_TEXT", daka_mark_tx.getText().toString());
            addMark.putExtra("MARK_IMG", imgPaths);
            startActivityForResult(addMark, 66);
        } else if (v.getId() == sureBtn.getId()) {
            // 判断打卡位置
            if (SettingDM.getGpsArray(SzComponentSDK.getInstance()).length() < 5 &&
                    SettingDM.getWifiArray(SzComponentSDK.getInstance()).length() < 5) {
                // A stored settings string shorter than 5 characters counts as not configured: for
                // example "[]" for both GPS and WiFi stops here. If either string is long enough,
                // the check continues.
                showToast("\u670d\u52a1\u5668\u672a\u914d\u7f6e\u6253\u5361\u4fe1\u606f");
                return;
            }
            boolean wifiRightFlg = false;
            boolean gpsRightFlg = false;
            boolean must_pic = false;
            boolean not_Special = false;
            // Without a location fix, none of the checks run; the else branch only shows a toast
            // and the user must tap again later.
            if (currentLocation != null) {
                List<ScanResult> scanList = wifiManager.getScanResults();
                try {
                    // Any configured bssid that equals any scanned BSSID, ignoring case, passes;
                    // the inner break and the outer flag test stop at the first hit. A parse error
                    // leaves wifiRightFlg at its current value and falls through to the GPS check.
                    JSONArray wifiArr = new JSONArray(SettingDM.getWifiArray(SzComponentSDK.getInstance()));
                    for (int i = 0; i < wifiArr.length(); i++) {
                        JSONObject obj = wifiArr.getJSONObject(i);
                        String bssid = obj.getString("bssid");
                        for (int j = 0; j < scanList.size(); j++) {
                            if (bssid.equalsIgnoreCase(scanList.get(j).BSSID)) {
                                wifiRightFlg = true;
                                break;
                            }
                        }
                        if (wifiRightFlg) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // GPS is only consulted when WiFi did not already match.
                    if (!wifiRightFlg) {
                        JSONArray posArr = new JSONArray(SettingDM.getGpsArray(SzComponentSDK.getInstance()));
                        for (int i = 0; i < posArr.length(); i++) {
                            JSONObject obj = posArr.getJSONObject(i);
                            String oldLat = obj.getString("lat");
                            String oldLng = obj.getString("lng");
                            // Each entry needs lat, lng and an integer area as strings; a
                            // malformed entry throws into the catch, which ends the loop, so later
                            // entries are not tested.
                            int area = Integer.parseInt(obj.getString("area"));
                            double gps1 = Double.parseDouble(oldLat);
                            double gps2 = Double.parseDouble(oldLng);
                            LatLng latLng1 = new LatLng(gps1, gps2);
                            LatLng latLng2 = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                            double distance = getDistance(latLng2.latitude, latLng2.longitude, latLng1.latitude, latLng1.longitude);
                            // The comparison is strict and uses getDistance's units, so a point
                            // exactly at the area distance does not pass. Example: area "200" and
                            // a distance of 150 sets gpsRightFlg.
                            if (distance < area) {
                                gpsRightFlg = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Option index 0 equal to 1 means an image is required; index 2 equal to 1
                    // means the location range is enforced. If getInt(2) throws after index 0 was
                    // read, must_pic keeps its value and the catch forces enforcement.
                    JSONArray optionArr = new JSONArray(SettingDM.getOptionArray(SzComponentSDK.getInstance()));
                    if (optionArr.getInt(0) == 1) {
                        must_pic = true;
                    }
                    int option2 = optionArr.getInt(1);
                    int option3 = optionArr.getInt(2);
                    if (option3 == 1) {
                        not_Special = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 配置无法读取时仍要求在打卡范围内
                    not_Special = true;
                }
                // The photo rule is checked before the range rule, so a user who fails both sees
                // only the photo toast.
                if (must_pic && imgPaths.size() == 0) {
                    showToast("\u6253\u5361\u5fc5\u987b\u5e26\u56fe\u7247");
                    return;
                }
                // When range enforcement is off, a user outside every WiFi and GPS area can still
                // check in.
                if (!wifiRightFlg && !gpsRightFlg && not_Special) {
                    showToast("\u8ddd\u79bb\u6253\u5361\u5730\u592a\u8fdc\uff0c\u65e0\u6cd5\u6253\u5361");
                    return;
                }
                long authTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(authTime);
                // The mode sent is Calendar.AM_PM: 0 before noon and 1 after, so a tap at 14:30
                // sends 1.
                int daka_mode = calendar.get(Calendar.AM_PM);
                final SzTip szTip = new SzTip();
                // The wait dialog is dismissed in both onSuccess and onError, so it does not stay
                // on screen after either outcome.
                szTip.showWaitProgress(getActivity());
                serviceSettingDM.daka(daka_mode, currentLocation.getLatitude(), currentLocation.getLongitude(), imgPaths, daka_mark_tx.getText().toString(), new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse data) {
                        szTip.disWaitProgress();
                        showToast("\u6253\u5361\u6210\u529f");
                    }

                    @Override
                    public void onError(SzResponse data) {
                        szTip.disWaitProgress();
                        showToast("\u6253\u5361\u5931\u8d25");
                    }
                });
            } else {
                showToast("\u6b63\u5728\u5b9a\u4f4d...");
            }
        }
    }

    // 每分钟刷新显示的时间
    private Timer timer;

    @Override
    public void onResume() {
        super.onResume();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The time is read on the Timer's background thread, but the TextView is only
                // updated through runOnUiThread, because views may only be touched on the UI
                // thread.
                Time t = new Time();
                t.setToNow(); // 取得系统时间。

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String hour = String.valueOf(t.hour);
                        String minute = String.valueOf(t.minute);
                        // Both parts are zero-padded to two digits, so 9 hours and 5 minutes
                        // display as "09:05".
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        if (minute.length() == 1) {
                            minute = "0" + minute;
                        }
                        dakaTimeTx.setText(hour + ":" + minute);
                    }
                });
            }
        };
        timer = new Timer();
        // Runs at once and then every 60000 ms, so the display is at most one minute behind.
        timer.schedule(task, 0, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onResume creates a new Timer, so cancelling here keeps resumes from stacking
        // several timers that all write the clock.
        timer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is applied, whatever resultCode is. A result without an image
        // list leaves an empty list, which the photo check and the upload read.
        if (requestCode == 66 && data != null){
            imgPaths = (ArrayList<String>) data.getSerializableExtra("MARK_IMG");
            if (imgPaths == null) {
                imgPaths = new ArrayList<String>();
            }
            String mark = data.getStringExtra("MARK_TEXT");
            daka_mark_tx.setText(mark);
            // The mark area replaces the add button when the text passes StringTool.isBank's test
            // negatively, or when it is blank but images exist. If both are empty, the visibility
            // stays as it was before.
            if (StringTool.isBank(mark)) {
                if (imgPaths != null && imgPaths.size() > 0) {
                    markView.setVisibility(View.VISIBLE);
                    addMarkBtn.setVisibility(View.GONE);
                }
            } else {
                markView.setVisibility(View.VISIBLE);
                addMarkBtn.setVisibility(View.GONE);
            }
            if (imgPaths != null && imgPaths.size() > 0) {
                daka_mark_img.setVisibility(View.VISIBLE);
                if (imgPaths != null && imgPaths.size() > 0) {
                    // Only the first image is shown as the thumbnail, loaded by Glide from the
                    // local file path.
                    String path = imgPaths.get(0);
                    Glide.with(this.getContext()).load(new File(path)).into(daka_mark_img);
                }
            } else {
                daka_mark_img.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onLocationRefresh(String address) {
        // Base-class hook: the first address update hides the locating spinner, and each later
        // update overwrites the address text.
        progressBar.setVisibility(View.GONE);
        addressTx.setText(address);
    }
}
