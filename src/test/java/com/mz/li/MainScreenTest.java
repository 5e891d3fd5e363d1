/*
 * Tests MainActivity and its directory tabs against the server data, after setUp stores an area.
 * startMain builds MainActivity, runs the DataHandlerService it started (Robolectric does not run
 * started services itself), and waits until the 机关 tab lists its two units. The helpers read a tab
 * group's current top fragment from its child fragment manager, and through it the list, item
 * names, clicks and the search box. The tests cover data install and refresh, downloads and update
 * files, paging, search, the detail and report pages, the contacts tab, and a rollback on a failed
 * SQL load. One test checks that list loads post their changes through the handler.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mz.li.Base.BaseFragmentGroup;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.DataVerManage;
import com.mz.li.DataManage.JiGuanDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.TabFragment.pub.DataHandlerService;
import com.mz.li.TabFragment.pub.LinkWebAct;
import com.mz.li.TabFragment.pub.MakeRightFragment;
import com.mz.li.TabFragment.set.DbRefreshAct;
import com.mz.li.TabFragment.tab1.GeRenFragmentGroup;
import com.mz.li.TabFragment.tab3.JiGuanDetailFragment;
import com.mz.li.TabFragment.tab3.JiGuanFragmentGroup;
import com.mz.li.TabFragment.tab4.XianZhenFragmentGroup;
import com.mz.li.TabFragment.tab5.QiYeFragmentGroup;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.FileUpDownloadTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** The main screen on the stand-in server: data install, the directory tabs, detail, the personal tab. */
public class MainScreenTest extends TestSupport {
	/**
	 * Kept as fields so that tests can pause and resume the same screen and look up its fragments.
	 */
	private MainActivity main;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		storeArea();
	}

	/** MainActivity up, its DataHandlerService run, and the 机关 tab listing the installed units. */
	private ServiceController<DataHandlerService> startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ServiceController<DataHandlerService> service = runStartedDataService();
		waitFor(() -> listOf(tab(JiGuanFragmentGroup.class)).getCount() == 2);
		return service;
	}

	private ServiceController<DataHandlerService> runStartedDataService() {
		Intent started;
		// Started-service intents are taken from the queue in order, and those of other services
		// are dropped, until DataHandlerService's intent is found.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(DataHandlerService.class.getName()));
		// The service is created and given one start command with flags 0 and start id 1, as the
		// system would do for a single start.
		return Robolectric.buildService(DataHandlerService.class, started).create().startCommand(0, 1);
	}

	/** startMain with 35 more people (人员0..34, pinyin renyuan) in the category, so its lists come in pages of 30. */
	private void startMainWith35PeopleIn(int category) throws Exception {
		JSONArray people = server.data.getJSONObject("directory").getJSONObject("420001").getJSONArray("zq_num_list");
		for (int i = 0; i < 35; i++) {
			// zq_order 100 to 134 places the added people after the category's existing member.
			// The paging test expects 人员34 last.
			people.put(new JSONObject().put("zq_index", 100 + i).put("zq_category_2", category).put("zq_permission_read", 1)
					.put("zq_name", "人员" + i).put("zq_pin1", "ry").put("zq_pin2", "renyuan").put("zq_order", 100 + i));
		}
		try {
			startMain();
		} finally {
			// Removed from the end once startMain has loaded them into the local database, so the
			// server data is back to its original state for other tests.
			for (int i = 0; i < 35; i++) people.remove(people.length() - 1);
		}
	}

	/** The tab's group as MainActivity's pager added it. */
	private BaseFragmentGroup tab(Class<? extends BaseFragmentGroup> type) {
		return fragment(main, type);
	}

	private static Fragment top(BaseFragmentGroup group) {
		return group.getChildFragmentManager().findFragmentById(R.id.fragment_cont_area);
	}

	private static LoadMoreListView listOf(BaseFragmentGroup group) {
		// Until the tab shows a list fragment with a view, this returns an empty list view. A
		// waitFor condition then reads a count of 0 instead of throwing while loading.
		Fragment f = group == null ? null : top(group);
		if (!(f instanceof BaseListViewFragment) || f.getView() == null) {
			return new LoadMoreListView(RuntimeEnvironment.getApplication());
		}
		return ((BaseListViewFragment) f).listView;
	}

	private static List<String> names(BaseFragmentGroup group) {
		LoadMoreListView lv = listOf(group);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// A row is either a Group (a unit) or a PeopleMod (a person), depending on which level
			// is shown.
			r.add(o instanceof Group ? ((Group) o).getName() : ((PeopleMod) o).getName());
		}
		return r;
	}

	private static void click(BaseFragmentGroup group, String name) {
		LoadMoreListView lv = listOf(group);
		int i = names(group).indexOf(name);
		// The message lists the names actually shown, so a missing entry is easy to diagnose.
		assertTrue(name + " in " + names(group), i >= 0);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		// Idling commits the fragment transaction the click started, so top() returns the new
		// page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(BaseFragmentGroup group, String key) {
		((EditText) top(group).getView().findViewById(R.id.seach_et)).setText(key);
	}

	@Test
	public void dataServiceInstallsTheDirectoryAndDbRefreshReinstallsIt() throws Exception {
		ServiceController<DataHandlerService> service = startMain();
		// getDBver reads 3 after the install, and it must read the same after the manual refresh
		// below.
		assertEquals(3, SettingDM.getDBver(app));
		assertEquals(List.of("县委办公室", "县人民政府办公室"), names(tab(JiGuanFragmentGroup.class)));
		// The service stops itself when the install is done.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		JSONObject unit = server.data.getJSONObject("directory").getJSONObject("420001")
				.getJSONArray("zq_num_category_1").getJSONObject(0);
		// The first unit is renamed on the server so that the refresh can be seen in the tab. The
		// old name is restored in finally.
		unit.put("zq_name", "县委办");
		try {
			DbRefreshAct refresh = Robolectric.buildActivity(DbRefreshAct.class).setup().get();
			refresh.findViewById(R.id.maual_refresh_db_btn).performClick();
			// The left button confirms the refresh, which starts DataHandlerService again.
			dialog().leftBtn.performClick();
			runStartedDataService();
			waitFor(() -> names(tab(JiGuanFragmentGroup.class)).equals(List.of("县委办", "县人民政府办公室")));
		} finally {
			unit.put("zq_name", "县委办公室");
		}
		assertEquals(3, SettingDM.getDBver(app));
	}

	@Test
	public void aMissingBadOrSilentDownloadReportsFailure() throws Exception {
		FileUpDownloadTool tool = new FileUpDownloadTool(null, app);
		// downfile returns -1 in three cases: a server 404, a string that is not a URL, and,
		// below, a server that never answers. The malformed case leaves no file behind.
		assertEquals(-1, tool.downfile(server.getBaseUrl() + "file/9999", "", "missing.z"));
		assertEquals(-1, tool.downfile("no address", "", "bad.z"));
		assertFalse(new File(Device.getDataDir(), "bad.z").exists());
		// Port 0 picks a free port, and the backlog of 1 lets the connection queue. Because
		// accept() is never called, no byte is ever sent.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			// The download runs on its own thread, so the 30-second get bounds how long the test
			// can hang.
			Future<Integer> result = Executors.newSingleThreadExecutor().submit(() -> tool.downfile(url, "", "silent.z"));
			assertEquals(-1, (int) result.get(30, TimeUnit.SECONDS));
		}
	}

	/** The desktop helper (test.java): each record of a data file over 1 MiB, with Chinese text, on a line. */
	@Test
	public void desktopHelperWritesEveryRecordOfTheDataFile() throws Exception {
		File in = File.createTempFile("full", ".txt"), out = new File(in.getPath() + ".out");
		StringBuilder text = new StringBuilder("县委办公室0");
		// Records are appended until the text reaches 700000 characters. Nearly all of them are
		// 3-byte characters in UTF-8, which puts the file well over 1 MiB.
		for (int i = 1; text.length() < 700000; i++) text.append("|县委办公室").append(i);
		Files.write(in.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		// unCodeFile is reached through reflection on the class named test, and setAccessible
		// allows the call even if the method is not public.
		Method unCode = Class.forName("test").getDeclaredMethod("unCodeFile", File.class, File.class);
		unCode.setAccessible(true);
		Executors.newSingleThreadExecutor().submit(() -> unCode.invoke(null, in, out)).get(60, TimeUnit.SECONDS);
		List<String> lines = new ArrayList<>(Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
		in.delete();
		out.delete();
		// Empty lines are dropped, so the check is that the non-empty lines, rejoined with "|",
		// reproduce the input exactly.
		lines.removeIf(String::isEmpty);
		assertEquals(text.toString(), String.join("|", lines));
	}

	@Test
	public void jiGuanTabOpensSubUnitsAndPagesPeople() throws Exception {
		// 35 more people in 信息科, so its list comes in pages of 30.
		startMainWith35PeopleIn(12);
		BaseFragmentGroup jg = tab(JiGuanFragmentGroup.class);
		click(jg, "县委办公室");
		waitFor(() -> names(jg).equals(List.of("综合科", "信息科")));
		click(jg, "信息科");
		// The first page holds 30 rows. Selecting the last row and then reporting an idle scroll
		// makes the list load the next page.
		waitFor(() -> listOf(jg).getCount() == 30);
		assertEquals("刘洋", names(jg).get(0));
		LoadMoreListView lv = listOf(jg);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 36 is the category's 1 existing member plus the 35 added people, with 人员34 last.
		waitFor(() -> listOf(jg).getCount() == 36);
		assertEquals("人员34", names(jg).get(35));
	}

	/** Search watchers on each tab's search box. */
	private static List<Integer> watchers(BaseFragmentGroup... groups) {
		List<Integer> r = new ArrayList<>();
		for (BaseFragmentGroup g : groups)
			r.add(shadowOf((EditText) top(g).getView().findViewById(R.id.seach_et)).getWatchers().size());
		return r;
	}

	@Test
	public void listsComingBackEmptyReloadAndKeepOneSearchWatcher() throws Exception {
		JSONObject dir = server.data.getJSONObject("directory").getJSONObject("420001");
		JSONArray units = dir.getJSONArray("zq_num_category_1"), subs = dir.getJSONArray("zq_num_category_2");
		// A unit with zq_type 2 appears in the 县镇 tab next to 城关镇. It starts with no sub-units, so
		// opening it shows the no-data text.
		units.put(new JSONObject().put("zq_index", 5).put("zq_type", 2).put("zq_name", "新华乡").put("zq_permission", 1).put("zq_order", 5));
		try {
			startMain();
			BaseFragmentGroup jg = tab(JiGuanFragmentGroup.class), xz = tab(XianZhenFragmentGroup.class), qy = tab(QiYeFragmentGroup.class);
			waitFor(() -> names(xz).size() == 2);
			click(xz, "新华乡");
			String none = app.getString(R.string.more_nodata);
			waitFor(() -> none.equals(((LoadingLayout) top(xz).getView().findViewById(R.id.loadingArea)).loadingText.getText().toString()));
			List<Integer> before = watchers(jg, xz, qy);
			// The unit gets a sub-unit; a data refresh empties the lists, and the screen comes back
			// while it runs and once it is done.
			subs.put(new JSONObject().put("zq_index", 51).put("zq_category_1", 5).put("zq_name", "综治办").put("zq_permission", 1).put("zq_order", 6));
			Robolectric.buildActivity(DbRefreshAct.class).setup().get().findViewById(R.id.maual_refresh_db_btn).performClick();
			dialog().leftBtn.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The screen is paused and resumed once while the refresh runs and once after it
			// finishes. Neither return may add search watchers.
			controller.pause().resume();
			runStartedDataService();
			waitFor(() -> SettingDM.getDBver(app) == 3);
			controller.pause().resume();
			// After the refresh, the open unit's page reloads and shows its new sub-unit.
			waitFor(() -> names(xz).equals(List.of("综治办")));
			assertEquals(before, watchers(jg, xz, qy));
		} finally {
			units.remove(units.length() - 1);
			// The sub-unit array held 5 entries before. The added one is removed only if it got as
			// far as being put in.
			if (subs.length() > 5) subs.remove(5);
		}
	}

	@Test
	public void searchWithSpacesPagesTheSameQuery() throws Exception {
		startMainWith35PeopleIn(41);
		for (BaseFragmentGroup g : List.of(tab(JiGuanFragmentGroup.class), tab(XianZhenFragmentGroup.class), tab(QiYeFragmentGroup.class))) {
			// The space inside the query must not change the result. The second page of the same
			// query brings the total from 30 to all 35 added people.
			search(g, "人 员");
			waitFor(() -> listOf(g).getCount() == 30);
			LoadMoreListView lv = listOf(g);
			lv.setSelection(lv.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> listOf(g).getCount() == 35);
		}
	}

	@Test
	public void jiGuanSearchFindsByNameInitialsAndNumber() {
		startMain();
		BaseFragmentGroup jg = tab(JiGuanFragmentGroup.class);
		// Searches match a full name, name initials, and a phone number.
		search(jg, "赵敏");
		waitFor(() -> names(jg).equals(List.of("赵敏")));
		search(jg, "zjg");
		waitFor(() -> names(jg).equals(List.of("张建国")));
		search(jg, "13872000006");
		waitFor(() -> names(jg).equals(List.of("孙海涛")));
		// 陈志强 is above an anonymous user's level.
		search(jg, "czq");
		waitFor(() -> names(jg).isEmpty());
		// An empty query goes back to the unit list.
		search(jg, "");
		waitFor(() -> names(jg).equals(List.of("县委办公室", "县人民政府办公室")));
	}

	@Test
	public void baseAndBusinessTabsListAndOpenTheirUnits() {
		startMain();
		BaseFragmentGroup xz = tab(XianZhenFragmentGroup.class);
		BaseFragmentGroup qy = tab(QiYeFragmentGroup.class);
		waitFor(() -> names(xz).equals(List.of("城关镇")) && names(qy).equals(List.of("青山水泥有限公司")));
		click(xz, "城关镇");
		waitFor(() -> names(xz).equals(List.of("党政办")));
		click(xz, "党政办");
		waitFor(() -> names(xz).equals(List.of("孙海涛")));
		click(qy, "青山水泥有限公司");
		waitFor(() -> names(qy).equals(List.of("行政部")));
		click(qy, "行政部");
		waitFor(() -> names(qy).equals(List.of("周文")));
	}

	@Test
	public void detailCallsTextsLinksAndReportsWrongData() {
		// These permissions and the overlay right are granted up front, so the detail page's call,
		// message and link actions go through in this test.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
		ShadowSettings.setCanDrawOverlays(true);
		startMain();
		BaseFragmentGroup qy = tab(QiYeFragmentGroup.class);
		search(qy, "zw");
		waitFor(() -> names(qy).equals(List.of("周文")));
		click(qy, "周文");
		View detail = top(qy).getView();
		assertTrue(top(qy) instanceof JiGuanDetailFragment);
		// The area's number-display level, once MainActivity has stored it, raised above the user's: numbers show masked.
		waitFor(() -> SettingDM.getPemNumb(app) == 2);
		SettingDM.setPemNumb(app, 6);
		// Cleared so that each started activity read below comes from the button just pressed.
		shadowOf(main).clearNextStartedActivities();

		detail.findViewById(R.id.call_peopple_Btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:138-7200-0007", call.getDataString());
		detail.findViewById(R.id.msg_peopple_Btn).performClick();
		assertEquals("smsto:138-7200-0007", shadowOf(main).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.link_btn).performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(LinkWebAct.class.getName(), link.getComponent().getClassName());
		// The link is passed to LinkWebAct in an extra whose key is the activity's own class name.
		assertEquals("http://www.web.example/web/biz/main.php?id=4", link.getStringExtra("LinkWebAct"));

		detail.findViewById(R.id.up_wrong_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View report = top(qy).getView();
		assertTrue(top(qy) instanceof MakeRightFragment);
		assertEquals("周文", ((TextView) report.findViewById(R.id.make_right_name_tx)).getText().toString());
		// before is the report count before sending, so reports.get(before) is the report this
		// send added.
		int before = server.reports.size();
		((EditText) report.findViewById(R.id.make_right_et)).setText("办公电话已改为07107200099");
		report.findViewById(R.id.make_right_send_btn).performClick();
		// After sending, the report page pops back to the detail page.
		waitFor(() -> top(qy) instanceof JiGuanDetailFragment);
		JSONObject sent = server.reports.get(before);
		assertEquals("周文", sent.optString("name"));
		assertEquals("7", sent.optString("id"));
		assertEquals("办公电话已改为07107200099", sent.optString("content"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void detailLeaves60dpForTheBottomMenuOnAHalfStepDensity() {
		SettingDM.setShowMenu(app, true);
		startMain();
		BaseFragmentGroup qy = tab(QiYeFragmentGroup.class);
		search(qy, "zw");
		waitFor(() -> names(qy).equals(List.of("周文")));
		click(qy, "周文");
		View lay = top(qy).getView().findViewById(R.id.bottom_lay);
		// hdpi has a density of 1.5, so 60dp becomes 90 pixels; a density that is not a whole
		// number must still give the full margin.
		assertEquals(90, ((ViewGroup.MarginLayoutParams) lay.getLayoutParams()).bottomMargin);
	}

	@Test
	public void geRenTabListsContactsUnderLetters() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		contacts();
		addContact("张三", "13900000001", null);
		addContact("李四", "13900000002", null);
		addContact("阿明", "13900000003", null);
		addContact("刘备", "13900000004", null);
		startMain();
		BaseFragmentGroup gr = tab(GeRenFragmentGroup.class);
		// Contacts are ordered by the initial letter of their pinyin: 阿明 A, 李四 L, 刘备 L, 张三 Z.
		waitFor(() -> names(gr).equals(List.of("阿明", "李四", "刘备", "张三")));
		LoadMoreListView lv = listOf(gr);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			TextView sort = lv.getAdapter().getView(i, null, lv).findViewById(R.id.cell_people_sort);
			letters.append(sort.getVisibility() == View.VISIBLE ? sort.getText() : "-");
		}
		// A letter header appears only when the initial differs from the row above. 刘备 follows 李四
		// under L, so its header is hidden and recorded as "-".
		assertEquals("AL-Z", letters.toString());
		search(gr, "lb");
		waitFor(() -> names(gr).equals(List.of("刘备")));
		click(gr, "刘备");
		assertTrue(top(gr) instanceof JiGuanDetailFragment);
	}

	private int rows(String table) {
		// Opens the SQLCipher database through DbHelp, counts the rows, then closes the cursor and
		// the database so that later calls open them afresh.
		net.sqlcipher.database.SQLiteDatabase db = DbHelp.initCDb(app).getReadableDatabase();
		Cursor c = db.rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void aFullLoadWhoseStatementFailsKeepsTheInstalledDirectory() {
		installDirectory();
		int before = rows("zq_num_list");
		try {
			// The first statement is valid and the second names a table that does not exist. The
			// call must throw SQLException, and the unchanged row count shows that the first
			// insert was rolled back too.
			DbHelp.exeSql(new ArrayList<>(List.of("INSERT INTO zq_num_list (zq_name) VALUES ('甲')",
					"INSERT INTO zq_no_table VALUES (1)")), false, app, true);
			fail();
		} catch (SQLException expected) {
		}
		assertEquals(before, rows("zq_num_list"));
	}

	@Test
	public void anUpdateThatFailsToDownloadKeepsTheVersionAndSaysSo() throws Exception {
		boolean[] net = {false, false};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// The receiver records whether any broadcast carried the network-error flag or the
				// load-state flag.
				net[0] |= i.getBooleanExtra(BaseListViewFragment.RECEIVE_NET_ERR, false);
				net[1] |= i.getBooleanExtra(BaseListViewFragment.RECEIVE_LOAD_STATE, false);
			}
		}, new IntentFilter(BaseListViewFragment.RECEIVE_ACTION));
		JSONObject dir = server.data.getJSONObject("directory").getJSONObject("420001");
		// The update file points at a path the server does not have, so the download fails.
		dir.put("update_file", server.getBaseUrl() + "file/999");
		try {
			DataVerManage.getInstance(app).checkDataVersion();
			waitFor(() -> net[0] || net[1]);
		} finally {
			dir.remove("update_file");
		}
		// Only the error flag may be set, and the database version stays 0.
		assertFalse(net[1]);
		assertEquals(0, SettingDM.getDBver(app));
	}

	@Test
	public void updateFilesAreReadAsTheyAre() throws Exception {
		DataVerManage dvm = DataVerManage.getInstance(app);
		File f = new File(app.getCacheDir(), "dataSql.t");
		Files.write(f.toPath(), "YWJj|ZGVm".getBytes("UTF-8"));
		// An update file is returned with its text unchanged.
		assertEquals("YWJj|ZGVm", dvm.readFromFile(f, 0));
		// Decrypted SQL over one 3 MB block, with a Chinese character across the block's end.
		int block = 3 * 1024 * 1024;
		// 'a' bytes fill the array up to block - 1, and the 3 bytes of 中 occupy positions block -
		// 1 to block + 1, straddling the block's end.
		byte[] sql = new byte[block + 2];
		Arrays.fill(sql, (byte) 'a');
		System.arraycopy("中".getBytes("UTF-8"), 0, sql, block - 1, 3);
		Files.write(f.toPath(), sql);
		Method readAll = DataVerManage.class.getDeclaredMethod("readFileAll", File.class);
		readAll.setAccessible(true);
		String all = (String) readAll.invoke(dvm, f);
		// block - 1 characters of 'a' plus one 中 gives exactly block characters. A 中 at index
		// block - 1 means the split character was decoded whole.
		assertEquals(block, all.length());
		assertEquals('中', all.charAt(block - 1));
	}

	@Test
	public void directoryPagesChangeTheirListsOnlyOnTheHandlersThread() throws Exception {
		installDirectory();
		Handler h = new Handler(Looper.getMainLooper());
		JiGuanDM dm = new JiGuanDM(h, app);
		List<Runnable> loads = List.of(() -> dm.getFiristGroupsFromDBindexUp(0, 1), () -> dm.getPeopleFromDB(12, 0),
				() -> dm.searchPeopleFromDB("赵敏", 0));
		List<List<?>> lists = List.of(dm.dataArray, dm.peopleDataArray, dm.seachDataArray);
		for (int i = 0; i < 3; i++) {
			loads.get(i).run();
			int what = i < 2 ? JiGuanDM.Read_Groups_Suc : JiGuanDM.Seach_contacts_Suc;
			// The test polls for up to 1000 × 20 ms, 20 seconds, until the load's message is
			// queued on the main looper.
			for (int t = 0; t < 1000 && !h.hasMessages(what); t++) Thread.sleep(20);
			// The loads run off the main thread, and the list stays empty until the main looper
			// runs the queued message.
			assertTrue(lists.get(i).isEmpty()); // the page is queued, the list not yet changed
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(lists.get(i).isEmpty());
		}
	}

	@Test
	public void geRenSearchFindsANameWithACharacterThatHasNoPinyin() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		contacts();
		addContact("李四", "13900000002", null);
		// 丆 has no pinyin, yet searching for the character itself must still find the contact.
		addContact("丆明", "13900000005", null);
		startMain();
		BaseFragmentGroup gr = tab(GeRenFragmentGroup.class);
		waitFor(() -> names(gr).size() == 2);
		search(gr, "丆");
		waitFor(() -> names(gr).equals(List.of("丆明")));
	}
}
