/*
 * Drives contact backup and restore on Robolectric against the local server and the phone contacts
 * from contacts(). The activity tests click through ContactBackUPAct and its confirmation dialog,
 * then wait on the dialog's progress text. The other tests call ContactBackUpActDM directly with a
 * handler that collects each message's text. What the server stored is read back from the
 * logged-in member's JSON, whose backups array holds each upload's length, date and url.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mz.li.DataManage.API;
import com.mz.li.DataManage.ContactBackUpActDM;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.TabFragment.set.ContactBackUPAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Contact backup (ContactBackUPAct): the phone's contacts up to the server, the last backup shown, restored. */
public class BackupTest extends TestSupport {
	/**
	 * Clearing rows and setting raws to 0 empties the phone before a restore.
	 */
	private Contacts phone;

	@Before
	public void setUp() {
		// Both permissions are granted up front, since backing up reads contacts and restoring
		// writes them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		phone = contacts();
	}

	/**
	 * The left button confirms and starts the work; dialog() then returns the dialog now showing,
	 * whose tipsTx carries the progress text.
	 */
	private static TwoBtnDia confirmAndGetProgress() {
		dialog().leftBtn.performClick();
		return dialog();
	}

	@Test
	public void backsUpTheContactsShowsTheBackupAndRestoresIt() throws Exception {
		JSONObject member = loggedInMember("13900000201");
		addContact("张三", "13800000001", null);
		addContact("李四", "13800000002", "07100000002");
		addContact("王五", null, "07100000003"); // no mobile: the backup has no "phoneNumb"
		List<String> contacts = phone.people();

		ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		LoadingLayout loading = act.findViewById(R.id.loadingArea);
		// Waits for the last-backup list to finish loading before the upload is clicked.
		waitFor(() -> loading.getVisibility() == View.GONE);
		act.findViewById(R.id.maual_up_contact_db_btn).performClick();
		TwoBtnDia upload = confirmAndGetProgress();
		waitFor(() -> "备份成功".equals(upload.tipsTx.getText().toString()));
		JSONArray backups = member.getJSONArray("backups");
		assertEquals(1, backups.length());
		// length is stored as text, so it is compared with the string "3", and the contact without
		// a mobile counts too.
		assertEquals("3", backups.getJSONObject(0).getString("length"));

		// A fresh activity reads the list back from the server, so the count and time shown come
		// from the stored backup.
		ContactBackUPAct again = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		TextView count = again.findViewById(R.id.last_up_people_count);
		waitFor(() -> "3个联系人".equals(count.getText().toString()));
		assertEquals(backups.getJSONObject(0).getString("date"),
				((TextView) again.findViewById(R.id.last_up_time)).getText().toString());

		// Empties the phone, so after the restore it holds only what came from the backup.
		phone.rows.clear();
		phone.raws = 0;
		again.findViewById(R.id.resumeBtn).performClick();
		TwoBtnDia restore = confirmAndGetProgress();
		waitFor(() -> "恢复通讯录成功".equals(restore.tipsTx.getText().toString()));
		// The backup holds them in the list's pinyin order.
		assertEquals(List.of(contacts.get(1), contacts.get(2), contacts.get(0)), phone.people());
	}

	@Test
	public void withoutLoginTheListShowsTheServerMessageAndRestoreIsRefused() {
		ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		LoadingLayout loading = act.findViewById(R.id.loadingArea);
		// Without a login the list request fails, and the loading layout shows its retry button
		// with the server's text.
		waitFor(() -> loading.loadingButton.getVisibility() == View.VISIBLE);
		assertEquals("请先登录", loading.loadingText.getText().toString());
		act.findViewById(R.id.resumeBtn).performClick();
		// No backup was listed, so restore is refused with a toast.
		assertEquals("没有备份可恢复", toast());
	}

	/** The backup data manager, its progress texts collected. */
	private ContactBackUpActDM backupDm(List<String> texts) {
		// Runs on the main looper, so messages are handled while the test idles or waits; each
		// message's obj is taken as the text.
		return new ContactBackUpActDM(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				texts.add((String) msg.obj);
			}
		}, app);
	}

	@Test
	public void restoreTakesRecordsLackingANumberAndReportsAFileItCannotRead() throws Exception {
		List<String> texts = new ArrayList<>();
		ContactBackUpActDM dm = backupDm(texts);
		File file = new File(app.getCacheDir(), "backup.txt");
		// The second record has only workNumb, which the restore must use as the number.
		Files.write(file.toPath(), ("[{\"name\":\"张三\",\"phoneNumb\":\"13800000001\"},"
				+ "{\"name\":\"李四\",\"workNumb\":\"07100000002\"}]").getBytes("UTF-8"));
		dm.saveToPhone(file);
		// Checked right after the call, so saveToPhone writes the contacts before it returns.
		assertEquals(List.of("张三 13800000001", "李四 07100000002"), phone.people());

		dm.downTxlContacter(server.getBaseUrl() + "app_version.php"); // a JSON object, not a backup
		// Also waits for isDownContactTxt to clear, so the failed restore has ended and the next
		// download is not ignored as a second one.
		waitFor(() -> texts.contains("恢复通讯录失败") && !dm.isDownContactTxt);
		assertFalse(texts.contains("恢复通讯录成功"));

		dm.downTxlContacter(server.getBaseUrl() + "member_backup_gone.php"); // answered with 404
		// A 404 fails at the download, with a different text from that for a file that cannot be
		// read.
		waitFor(() -> texts.contains("下载失败"));
	}

	@Test
	public void aSecondRestoreStartedWhileOneRunsIsIgnored() throws Exception {
		JSONObject member = loggedInMember("13900000202");
		addContact("张三", "13800000001", null);
		List<String> texts = new ArrayList<>();
		ContactBackUpActDM dm = backupDm(texts);
		// Uploads directly, then restores from the url the server stored for that backup.
		dm.upTxlContacter();
		waitFor(() -> member.has("backups"));
		String url = member.getJSONArray("backups").getJSONObject(0).getString("url");
		phone.rows.clear();
		phone.raws = 0;
		dm.downTxlContacter(url);
		// The second call comes while the first still runs and must be ignored.
		dm.downTxlContacter(url);
		waitFor(() -> texts.contains("恢复通讯录成功") && !dm.isDownContactTxt);
		// The extra sleep and idle give a second restore time to add a duplicate contact or a
		// second success text, had it started, before the counts are checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("张三 13800000001"), phone.people());
		assertEquals(1, texts.stream().filter("恢复通讯录成功"::equals).count());
	}

	@Test
	public void aMissingListPageOrAnUnreachableServerShowsRetry() {
		// member_backup_list is a static field, so it is saved here and put back in finally; later
		// tests then see the real page.
		String list = API.member_backup_list;
		try {
			API.member_backup_list = API.service + "member_backup_gone.php?"; // answered with 404
			ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
			LoadingLayout loading = act.findViewById(R.id.loadingArea);
			waitFor(() -> loading.loadingButton.getVisibility() == View.VISIBLE);
			assertEquals(act.getString(R.string.more_network), loading.loadingText.getText().toString());
			// Port 1 on loopback has nothing listening, so the connection is refused and the retry
			// shows the same network text as the 404.
			API.member_backup_list = "http://127.0.0.1:1/apis/member_backup_list.php?"; // nothing listens
			loading.loadingButton.performClick();
			waitFor(() -> loading.loadingButton.getVisibility() == View.VISIBLE);
			assertEquals(act.getString(R.string.more_network), loading.loadingText.getText().toString());
		} finally {
			API.member_backup_list = list;
		}
	}

	@Test
	public void aFirstBackupWithoutTheContactsPermissionShowsTheSystemPrompt() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		ContactBackUPAct act = Robolectric.buildActivity(ContactBackUPAct.class).setup().get();
		act.findViewById(R.id.maual_up_contact_db_btn).performClick();
		// 83 is the request code the activity passes with its contacts permission request.
		assertEquals(83, shadowOf(act).getLastRequestedPermission().requestCode);
	}
}
