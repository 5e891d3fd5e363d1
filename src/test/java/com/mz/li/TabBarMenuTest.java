package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.SyncHorizontalScrollView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** MainActivity's top tab bar and its bottom menu of web pages. */
public class TabBarMenuTest extends TestSupport {
	private MainActivity main;

	@Before
	public void setUp() {
		storeArea();
	}

	/** Where the indicator's last move leaves it. */
	private static float indicatorX(View indicator) {
		// The animation is set up with zero sizes from time 0, then sampled just past its end to
		// get its final offset.
		Animation a = indicator.getAnimation();
		a.initialize(0, 0, 0, 0);
		a.setStartTime(0);
		Transformation t = new Transformation();
		a.getTransformation(a.getDuration() + 1, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	/** The bar scrolls smoothly: its scroller runs out as the frames after the move would draw it. */
	private static void scrollOut(View bar) {
		// 300 ms on the looper's clock lets the scroller finish; computeScroll then moves the bar
		// to where it ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		bar.computeScroll();
	}

	@Test
	public void tappingATabMovesTheIndicatorPagerAndScrollsTheBar() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup titles = main.findViewById(R.id.rg_nav_content);
		View indicator = main.findViewById(R.id.iv_nav_indicator);
		View left = main.findViewById(R.id.iv_nav_left);
		View right = main.findViewById(R.id.iv_nav_right);
		SyncHorizontalScrollView bar = main.findViewById(R.id.mHsv);
		assertEquals(6, titles.getChildCount());
		// A slot is one title's width. The indicator starts one slot in, under the second title.
		int slot = titles.getChildAt(1).getWidth();
		assertEquals(slot, indicatorX(indicator), 0);
		// Six slots of a sixth of the screen fill the bar exactly: nothing to scroll, no arrows.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		// A bar narrower than its titles, as on a screen too small for them.
		bar.getLayoutParams().width = slot * 3;
		bar.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		titles.getChildAt(4).performClick();
		scrollOut(bar);
		assertTrue(((RadioButton) titles.getChildAt(4)).isChecked());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertEquals(slot * 4, indicatorX(indicator), 0);
		// The tapped title goes to third place; now the bar can scroll both ways.
		assertEquals(slot * 2, bar.getScrollX());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		// A swipe back to the first page takes the same path and the bar returns to its start.
		((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(0);
		scrollOut(bar);
		assertEquals(0, indicatorX(indicator), 0);
		assertEquals(0, bar.getScrollX());
		assertEquals(View.INVISIBLE, left.getVisibility());
		// Back at the start, only the right arrow shows, because the bar is still three slots
		// wide.
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void aTappedTitleSwitchesOnce() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears earlier broadcasts so only those sent by this tap are counted.
		shadowOf(app).clearBroadcastIntents();
		((RadioGroup) main.findViewById(R.id.rg_nav_content)).getChildAt(4).performClick();
		// One page-move notice: the pager's page change does not click the title again.
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getBooleanExtra("com.MOVE", false)).count());
	}

	@Test
	public void bottomMenuOpensItsPageAndBackGoesBackInItFirst() throws Exception {
		SettingDM.setShowMenu(app, true);
		JSONArray menu = server.data.getJSONObject("main").getJSONObject("420001").getJSONArray("menu");
		// The bottom menu's first button carries the sixth menu entry; the seventh gives the
		// second page.
		String news = menu.getJSONObject(5).getString("url");
		String biz = menu.getJSONObject(6).getString("url");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu's URLs come from the server on a background thread; the wait lasts until the
		// first one is there.
		waitFor(() -> main.mMenu != null && main.mMenu.isShow() && news.equals(main.mMenu.getUrl(0)));
		RadioButton first = (RadioButton) main.mMenu.radioGroup.getChildAt(0);
		assertEquals(menu.getJSONObject(5).getString("title"), first.getText().toString());

		first.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment web = main.getSupportFragmentManager().findFragmentById(R.id.fragment_web_area);
		assertNotNull(web);
		WebView webView = web.getView().findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(news, shadow.getLastLoadedUrl());
		// While a menu page is shown, no top tab is checked.
		assertEquals(-1, ((RadioGroup) main.findViewById(R.id.rg_nav_content)).getCheckedRadioButtonId());

		// The page loads, then a link on it opens a second page.
		shadow.pushEntryToHistory(news);
		shadow.pushEntryToHistory(biz);
		// The first back goes back within the page; the second closes the page without finishing
		// the activity.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(news, webView.getUrl());
		assertTrue(web.isAdded());

		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragment_web_area));
		assertFalse(main.isFinishing());
	}
}
