/*
 * Settings tab screen. It inflates a layout of buttons and two switches and sends every click
 * through one onClick switch on the view id. The two switch states are stored through SettingDM,
 * with the SzComponentSDK instance as context. The host activity is cast two ways: to
 * OnMenuShowLis in onAttach, so menu-visibility changes can be passed up, and to MainActivity in
 * click handlers, which use its startAct and quite methods. Account screens require a stored token
 * first, and the version check passes a server result to AllenVersionChecker with a custom
 * two-button dialog.
 */
package com.mz.li.TabFragment.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragment;
import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MainActivity;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.VersionData;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.LoginAct;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.Tools;
import com.mz.li.phoneShow.ScreenService;
import com.sevenheaven.iosswitch.ShSwitchView;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "SettingFragmentTag";
    /**
     * Set in onAttach from the host activity; both the menu switch listener and the ll_show_menu
     * row click call it, so it must be set before either fires.
     */
    private OnMenuShowLis onMenuShowLis;
    /**
     * Both are assigned in onCreateView and reset from SettingDM in onResume, so they show the
     * stored values each time the fragment comes back to the foreground.
     */
    public ShSwitchView menuSwitchView, floatSwitchView;

    /**
     * Implemented by the host activity; isShow is the new menu-switch state, true when the menu
     * should be shown.
     */
    public interface OnMenuShowLis {
        void onMenuAction(boolean isShow);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: attaching to an activity that does not implement OnMenuShowLis fails
        // here with ClassCastException.
        onMenuShowLis = (OnMenuShowLis) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.setting_fragment, container, false);
        ((Button) v.findViewById(R.id.setting_look_mineBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_look_dbBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_app_verBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_shareBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_soft_tipBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_sugguestBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_people_upDownBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_quiteBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_quiteBrunBtn)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.setting_respAppBtn)).setOnClickListener(this);
        // The row containers are clickable too, so tapping anywhere on a row toggles its switch
        // through onClick.
        v.findViewById(R.id.ll_show_menu).setOnClickListener(this);
        v.findViewById(R.id.ll_show_float).setOnClickListener(this);
        menuSwitchView = (ShSwitchView) v.findViewById(R.id.switch_show_menu);
        // The starting state comes from the stored setting, not from savedInstanceState.
        menuSwitchView.setOn(SettingDM.isShowMenu(SzComponentSDK.getInstance()));
        menuSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The new value is stored first and the host is told second, so any read of
                // SettingDM made by the host already sees it.
                SettingDM.setShowMenu(SzComponentSDK.getInstance(), isOn);
                onMenuShowLis.onMenuAction(isOn);
            }
        });
        floatSwitchView = (ShSwitchView) v.findViewById(R.id.switch_show_float);
        floatSwitchView.setOn(SettingDM.isShowFloat(SzComponentSDK.getInstance()));
        floatSwitchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // The float switch only stores its state; unlike the menu switch it does not
                // notify the host.
                SettingDM.setShowFloat(SzComponentSDK.getInstance(), isOn);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works because onCreateView, which assigns both switch fields, runs before onResume.
        menuSwitchView.setOn(SettingDM.isShowMenu(SzComponentSDK.getInstance()));
        floatSwitchView.setOn(SettingDM.isShowFloat(SzComponentSDK.getInstance()));
    }

    @Override
    public void onClick(View v) {
        // Every case either returns or breaks, and nothing runs after the switch, so the two
        // behave the same here.
        switch (v.getId()) {
            case R.id.ll_show_float:
                // Toggles from the switch's current state: if it is on, it is set off with the
                // animate flag true and false is stored.
                boolean isFloatOn = floatSwitchView.isOn();
                floatSwitchView.setOn(!isFloatOn, true);
                SettingDM.setShowFloat(SzComponentSDK.getInstance(), !isFloatOn);
                return;
            case R.id.ll_show_menu:
                boolean isMenuOn = menuSwitchView.isOn();
                menuSwitchView.setOn(!isMenuOn, true);
                SettingDM.setShowMenu(SzComponentSDK.getInstance(), !isMenuOn);
                // Same order as the switch listener: store the new value, then pass it to the
                // host.
                onMenuShowLis.onMenuAction(!isMenuOn);
                break;
            case R.id.setting_look_mineBtn:
                MainActivity act = (MainActivity) getActivity();
                // A token that StringTool.isBank rejects means no signed-in user, so LoginAct
                // opens with a toast instead of the profile screen.
                if (StringTool.isBank(SettingDM.getToken(getActivity().getApplicationContext()))) {
                    act.startAct(LoginAct.class);
                    Toast.makeText(getActivity(), R.string.have_no_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                act.startAct(MyInfoAct.class);
                break;
            case R.id.setting_look_dbBtn:
                ((MainActivity) getActivity()).startAct(DbRefreshAct.class);
                break;
            case R.id.setting_app_verBtn:
                // The check is asynchronous; its outcome arrives in onSuccess or onError below.
                DataVerManage.getInstance(getActivity()).checkAppVersion(new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        // A null dataMod on success means there is nothing newer, so the user is
                        // only told the app is current.
                        VersionData myVerData = (VersionData) response.dataMod;
                        if (null == myVerData) {
                            Toast.makeText(getActivity(), R.string.is_best, Toast.LENGTH_SHORT).show();
                        } else {
                            // The download task is built from the server's downloadUrl and
                            // content, with a system notification and a progress dialog shown
                            // while downloading.
                            DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(
                                    UIData.create().setDownloadUrl(myVerData.downloadUrl).setTitle(getString(R.string.warm)).setContent(myVerData.content)).
                                    setShowNotification(true).setShowDownloadingDialog(true);
                            // Replaces the library's default prompt with a TwoBtnDia whose message
                            // is the UIData content set just above.
                            builder.setCustomVersionDialogListener(new CustomVersionDialogListener() {
                                @Override
                                public Dialog getCustomVersionDialog(Context context, UIData versionBundle) {
                                    TwoBtnDia twoBtnDia = new TwoBtnDia(context);
                                    twoBtnDia.leftBtn.setText(R.string.next_time);
                                    twoBtnDia.rightBtn.setText(R.string.download);
                                    twoBtnDia.titleTx.setText(R.string.warm);
                                    twoBtnDia.tipsTx.setText(versionBundle.getContent());
                                    return twoBtnDia;
                                }
                            });
                            // Nothing is shown to the user until executeMission starts the task
                            // with this activity.
                            builder.executeMission(getActivity());
                        }
                    }

                    @Override
                    public void onError(SzResponse response) {
                        // ERROR_REQUEST carries a server message that is shown as is; any other
                        // error code gets the generic network toast.
                        if (response.code == SzError.ERROR_REQUEST) {
                            showToast(response.msg);
                            return;
                        }
                        showToast(R.string.more_network);
                    }
                });
                return;
            case R.id.setting_shareBtn:
                ((MainActivity) getActivity()).startAct(ShareAct.class);
                return;
            case R.id.setting_soft_tipBtn:
                ((MainActivity) getActivity()).startAct(IntroTxtAct.class);
                return;
            case R.id.setting_sugguestBtn:
                ((MainActivity) getActivity()).startAct(SuggestAct.class);
                return;
            case R.id.setting_people_upDownBtn:
                MainActivity act2 = (MainActivity) getActivity();
                if (StringTool.isBank(SettingDM.getToken(getActivity().getApplicationContext()))) {
                    act2.startAct(LoginAct.class);
                    Toast.makeText(getActivity(), R.string.have_no_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                act2.startAct(ContactBackUPAct.class);
                return;
            case R.id.setting_quiteBtn:
                // Sign-out: stop ScreenService, store an empty token and turn the phone-show flag
                // off, then let MainActivity quit.
                Intent serviceIntent = new Intent(getActivity(), ScreenService.class);
                getActivity().stopService(serviceIntent);
                MainActivity mainAct = (MainActivity) getActivity();
                // The empty token is what the StringTool.isBank checks above test when deciding
                // whether the user is signed in.
                SettingDM.setToken(getActivity(), "");
                SettingDM.setPhoneShowAble(getActivity(), false);
                mainAct.quite();
                return;
            case R.id.setting_quiteBrunBtn:
                ((MainActivity) getActivity()).quite();
                return;
            case R.id.setting_respAppBtn:
                // Confirmation dialog: cancel only dismisses it, while confirm changes the
                // message, calls Tools.restApp, and then dismisses.
                final TwoBtnDia dia = new TwoBtnDia(getActivity());
                dia.titleTx.setText(R.string.warm);
                dia.tipsTx.setText(R.string.rest_tip);
                dia.leftBtn.setText(R.string.cancel);
                dia.leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                    }
                });
                dia.rightBtn.setText(R.string.sure);
                dia.rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.tipsTx.setText(R.string.resting);
                        Tools.restApp(getActivity());
                        dia.dismiss();
                    }
                });
                dia.show();
                return;
            default:
                return;
        }

    }
}
