/*
 * Tests the settings page of MainActivity with the area stored before each test. startMain builds
 * the activity and finds its SettingFragment, and click taps views inside that fragment's layout.
 * The version test reads the server's app_version entry. It sets that version to the app's own for
 * a manual check, then restores it in a finally block. The other tests check the buttons' target
 * screens, the menu and float switches' effect on MainActivity, and a reset that clears stored
 * settings and finishes the activity.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.TabFragment.pub.LoginAct;
import com.mz.li.TabFragment.set.DbRefreshAct;
import com.mz.li.TabFragment.set.IntroTxtAct;
import com.mz.li.TabFragment.set.SettingFragment;
import com.mz.li.TabFragment.set.ShareAct;
import com.mz.li.TabFragment.set.SuggestAct;
import com.mz.li.TabFragment.tab2.NeibuFragmentGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings page of MainActivity: version check, its screens, the two switches and reset. */
public class SettingsTest extends TestSupport {
	private MainActivity main;
	private SettingFragment setting;

	@Before
	public void setUp() {
		storeArea();
	}

	private void startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		setting = fragment(main, SettingFragment.class);
	}

	private void click(int id) {
		setting.getView().findViewById(id).performClick();
	}

	/**
	 * Returns the first shown TwoBtnDia that is still showing, or null if none is, so a dismissed
	 * prompt is not found again.
	 */
	private static TwoBtnDia updatePrompt() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof TwoBtnDia && d.isShowing()) return (TwoBtnDia) d;
		}
		return null;
	}

	@Test
	public void versionCheckOffersTheNewVersionAndSaysWhenItIsTheSame() throws Exception {
		JSONObject version = server.data.getJSONObject("app_version");
		startMain();
		// The prompt comes from the version check that runs at startup, so the test polls for it.
		waitFor(() -> updatePrompt() != null);
		TwoBtnDia prompt = updatePrompt();
		assertEquals(version.getString("content"), prompt.tipsTx.getText().toString());
		assertEquals(app.getString(R.string.download), prompt.rightBtn.getText().toString());
		prompt.leftBtn.performClick();
		assertFalse(prompt.isShowing());

		String newest = version.getString("version");
		// With the server's version equal to the app's, the manual check has nothing newer to
		// offer.
		version.put("version", SettingDM.getAppVer());
		try {
			click(R.id.setting_app_verBtn);
			waitFor(() -> app.getString(R.string.is_best).equals(toast()));
		} finally {
			version.put("version", newest);
		}
		// No dialog is showing: the first prompt was dismissed and the equal version opened none.
		assertEquals(null, updatePrompt());
	}

	@Test
	public void buttonsOpenTheirScreensAndLoggedOutOnesAskForLogin() {
		startMain();
		int[] buttons = { R.id.setting_soft_tipBtn, R.id.setting_shareBtn, R.id.setting_look_dbBtn,
				R.id.setting_sugguestBtn, R.id.setting_people_upDownBtn, R.id.setting_look_mineBtn };
		Class<?>[] screens = { IntroTxtAct.class, ShareAct.class, DbRefreshAct.class, SuggestAct.class,
				LoginAct.class, LoginAct.class };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			Intent next;
			// Started intents with no component, such as implicit ones, are skipped until the
			// screen's own intent comes up.
			do {
				next = shadowOf(main).getNextStartedActivity();
			} while (next.getComponent() == null);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		assertEquals(app.getString(R.string.have_no_login), toast());
		IntroTxtAct intro = Robolectric.buildActivity(IntroTxtAct.class).setup().get();
		intro.findViewById(R.id.nav_back).performClick();
		assertTrue(intro.isFinishing());
	}

	@Test
	public void menuSwitchShowsAndHidesTheBottomMenuAndFloatSwitchTheCheckInButton() {
		// The menu starts hidden, so the first switch tap turns it on.
		SettingDM.setShowMenu(app, false);
		startMain();
		setting.menuSwitchView.performClick();
		assertTrue(SettingDM.isShowMenu(app));
		// The menu object may not exist until the looper has run, so the test polls.
		waitFor(() -> main.mMenu != null && main.mMenu.isShow());
		setting.menuSwitchView.performClick();
		assertFalse(SettingDM.isShowMenu(app));
		assertFalse(main.mMenu.isShow());
		// Tapping the row's text does the same.
		click(R.id.ll_show_menu);
		assertTrue(main.mMenu.isShow());
		click(R.id.ll_show_menu);
		assertFalse(SettingDM.isShowMenu(app));
		assertFalse(main.mMenu.isShow());

		View floatBtn = fragment(main, NeibuFragmentGroup.class).getView().findViewById(R.id.floatBtn_p);
		// The float switch is off here, so the check-in button starts hidden.
		assertEquals(View.GONE, floatBtn.getVisibility());
		setting.floatSwitchView.performClick();
		assertTrue(SettingDM.isShowFloat(app));
		// Choosing a top tab tells the tabs to move; 内部 then shows the check-in button.
		((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		// The button shows only after the tab move has been handled on the looper.
		waitFor(() -> floatBtn.getVisibility() == View.VISIBLE);
	}

	@Test
	public void resetClearsTheSettingsAndCloses() {
		SettingDM.setToken(app, "old-token");
		// Non-default values are stored so the reset visibly clears them.
		SettingDM.setDBver(app, 3);
		startMain();
		click(R.id.setting_respAppBtn);
		TwoBtnDia confirm = dialog();
		assertEquals(app.getString(R.string.rest_tip), confirm.tipsTx.getText().toString());
		confirm.rightBtn.performClick();
		waitFor(main::isFinishing);
		// The area set in setUp is cleared too.
		assertEquals("", SettingDM.getArea(app));
		assertEquals("", SettingDM.getToken(app));
		assertEquals(0, SettingDM.getDBver(app));
	}
}
