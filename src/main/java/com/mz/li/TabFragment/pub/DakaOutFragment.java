/*
 * Handles the second check-in variant: same layout wiring, mark editor round trip and per-minute
 * clock as the clock-in tab, but without any WiFi or GPS range test. Submission still requires
 * stored location settings and a current fix. Beyond that, only the photo-required option is
 * applied, and the check-in is sent with a fixed mode of 2. AddMarkAct results come back under
 * request code 88 and refill imgPaths and the mark views.
 */
package com.mz.li.TabFragment.pub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class DakaOutFragment extends DakaFragment implements View.OnClickListener {
    public static final String TAG = "DakaOutFragment";
    private TextView addressTx;
    private Button addMarkBtn;
    private View sureBtn;
    private TextView daka_mark_tx;
    private ImageView daka_mark_img;
    private View markView;
    private TextView dakaTimeTx;
    private TextView dakaNumbTx;
    /**
     * Paths returned from AddMarkAct; they prefill the editor, drive the photo rule and are
     * uploaded as-is. A new list replaces the old one on each result.
     */
    private ArrayList<String> imgPaths = new ArrayList<String>();
    private View progressBar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and initialised once; a reused view is detached from its old parent first,
        // because a view can have only one parent.
        if (bufView == null) {
            bufView = inflater.inflate(R.layout.daka_out_fragment, container, false);
            init();
        } else {
            ViewGroup parent = (ViewGroup) bufView.getParent();
            if (parent != null) {
                parent.removeView(bufView);
            }
        }
        return bufView;
    }

    @Override
    protected void init() {
        // Runs after inflation since all lookups go through bufView.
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
    }

    @Override
    public void onClick(View v) {
        // Request code 88 separates this editor result from the clock-in tab's 66.
        if (v.getId() == addMarkBtn.getId() || v.getId() == markView.getId()) {
            Intent addMark = new Intent(getActivity(), AddMarkAct.class);
            addMark.putExtra("MARK_TEXT", daka_mark_tx.getText().toString());
            addMark.putExtra("MARK_IMG", imgPaths);
            startActivityForResult(addMark, 88);
        } else if (v.getId() == sureBtn.getId()) {
            // 判断是否已配置打卡信息
            if (SettingDM.getGpsArray(SzComponentSDK.getInstance()).length() < 5 &&
                    SettingDM.getWifiArray(SzComponentSDK.getInstance()).length() < 5) {
                // Shown when both the stored GPS and WiFi strings are under 5 characters, for
                // example "[]" each, even though this variant does not compare against them.
                showToast("\u670d\u52a1\u5668\u672a\u914d\u7f6e\u6253\u5361\u4fe1\u606f");
                return;
            }
            // With no fix, the else branch only shows a toast and nothing is sent.
            if (currentLocation != null) {
                boolean must_pic = false;
                try {
                    // Only index 0 matters here: a value of 1 means an image is required. If the
                    // array cannot be read before index 0 sets the flag, must_pic stays false and
                    // the check-in goes ahead without the rule.
                    JSONArray optionArr = new JSONArray(SettingDM.getOptionArray(SzComponentSDK.getInstance()));
                    if (optionArr.getInt(0) == 1) {
                        must_pic = true;
                    }
                    int option2 = optionArr.getInt(1);
                    int option3 = optionArr.getInt(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (must_pic && imgPaths.size() == 0) {
                    showToast("\u6253\u5361\u5fc5\u987b\u5e26\u56fe\u7247");
                    return;
                }
                final SzTip szTip = new SzTip();
                szTip.showWaitProgress(getActivity());
                // The mode is always 2 here, unlike the AM_PM value (0 or 1) sent by the clock-in
                // tab; the current coordinates are still sent.
                serviceSettingDM.daka(2, currentLocation.getLatitude(), currentLocation.getLongitude(), imgPaths, daka_mark_tx.getText().toString(), new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse data) {
                        // The dialog is closed in both callbacks, so neither outcome leaves it
                        // showing.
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
                Time t = new Time();
                t.setToNow(); // 取得系统时间。

                // The view update is posted to the UI thread from the Timer thread; hour and
                // minute are each padded, so 7:03 shows as "07:03".
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String hour = String.valueOf(t.hour);
                        if (hour.length() == 1) {
                            hour = "0" + hour;
                        }
                        String minuteText = String.valueOf(t.minute);
                        if (minuteText.length() == 1) {
                            minuteText = "0" + minuteText;
                        }
                        dakaTimeTx.setText(hour + ":" + minuteText);
                    }
                });
            }
        };
        timer = new Timer();
        // Fires at once and then every 60000 ms.
        timer.schedule(task, 0, 60000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new Timer starts on every resume, so it must be cancelled here to avoid parallel
        // timers.
        timer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 88 && data != null){
            // Any result with data is applied regardless of resultCode, and a missing image list
            // becomes empty.
            imgPaths = (ArrayList<String>) data.getSerializableExtra("MARK_IMG");
            if (imgPaths == null) {
                imgPaths = new ArrayList<String>();
            }
            String mark = data.getStringExtra("MARK_TEXT");
            daka_mark_tx.setText(mark);
            // The mark area replaces the add button when the text is not isBank, or when it is but
            // images exist; with neither, visibility is left unchanged.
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
                    // Only the first path is loaded into the thumbnail.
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
        // Hides the spinner and shows each address the base class reports.
        progressBar.setVisibility(View.GONE);
        addressTx.setText(address);
    }
}
