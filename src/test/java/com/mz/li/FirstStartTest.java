/*
 * Tests the first launch. With no area stored, MainActivity finishes and starts CityAct. Choosing
 * a city starts AreaAct for a result, and choosing an area stores its code and company. CityAct is
 * then handed that result, finishes, and starts MainActivity, whose tab titles must match the
 * server's menu. A second test removes the city list from the server to check the error state and
 * its retry button.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.LoadingLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** First start: no area stored, the city and area lists from the server, then the main screen's titles. */
public class FirstStartTest extends TestSupport {
	/**
	 * A fresh row view is built through the adapter for the position, and its group-name text is
	 * read, without relying on the list's laid-out children.
	 */
	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.cell_group_name)).getText().toString();
	}

	@Test
	public void cityThenAreaIsStoredAndOpensMainWithServerTitles() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The launcher start finishes immediately and names CityAct as the next screen, because no
		// area is stored yet.
		assertTrue(first.isFinishing());
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(CityAct.class.getName(), next.getComponent().getClassName());

		CityAct city = Robolectric.buildActivity(CityAct.class, next).setup().get();
		ListView cities = city.findViewById(R.id.listview);
		waitFor(() -> cities.getAdapter().getCount() == 2);
		assertEquals("江城市", rowText(cities, 0));
		assertEquals("云州市", rowText(cities, 1));
		// Position 0 is the first city. Clicking it starts AreaAct for a result.
		cities.performItemClick(null, 0, 0);

		Intent toArea = shadowOf(city).getNextStartedActivityForResult().intent;
		AreaAct area = Robolectric.buildActivity(AreaAct.class, toArea).setup().get();
		ListView areas = area.findViewById(R.id.listview);
		assertEquals(1, areas.getAdapter().getCount());
		assertEquals("青山县人民政府", rowText(areas, 0));
		areas.performItemClick(null, 0, 0);
		// Choosing the only area stores the area code and company, then finishes AreaAct.
		assertTrue(area.isFinishing());
		assertEquals("420001", SettingDM.getArea(app));
		assertEquals("青山县人民政府", SettingDM.getCompany(app));

		// The result intent is null because the choice is already stored. The result code alone
		// makes CityAct finish and open the main screen.
		shadowOf(city).receiveResult(toArea, shadowOf(area).getResultCode(), null);
		assertTrue(city.isFinishing());
		Intent toMain = shadowOf(city).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		JSONArray menu = server.data.getJSONObject("main").getJSONObject("420001").getJSONArray("menu");
		// The expected titles are the fixed personal tab followed by the first five menu titles
		// the server gives for area 420001, in the same order.
		List<String> expected = new ArrayList<>(List.of("个人"));
		for (int i = 0; i < 5; i++) expected.add(menu.getJSONObject(i).getString("title"));
		RadioGroup titles = main.findViewById(R.id.rg_nav_content);
		waitFor(() -> texts(titles).equals(expected));
	}

	@Test
	public void cityListErrorShowsRetryWhichLoadsAgain() throws Exception {
		// The city list is removed so the request fails. It is restored in finally even if the
		// wait times out, so the retry below finds data.
		Object cities = server.data.remove("cities");
		CityAct city = Robolectric.buildActivity(CityAct.class).setup().get();
		LoadingLayout state = city.findViewById(R.id.loadingArea);
		try {
			waitFor(() -> state.loadingButton.getVisibility() == View.VISIBLE);
		} finally {
			server.data.put("cities", cities);
		}
		assertEquals(city.getString(R.string.more_network), state.loadingText.getText().toString());
		// Retry loads again against the restored data. Once the two cities arrive, the loading
		// layout is hidden.
		state.loadingButton.performClick();
		ListView list = city.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, state.getVisibility());
	}

	private static List<String> texts(RadioGroup group) {
		List<String> out = new ArrayList<>();
		// The labels are collected in child order, so the comparison also checks tab order.
		for (int i = 0; i < group.getChildCount(); i++) out.add(((RadioButton) group.getChildAt(i)).getText().toString());
		return out;
	}
}
