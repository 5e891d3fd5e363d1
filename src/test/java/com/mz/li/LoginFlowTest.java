/*
 * Tests registration, login, the profile screen, logout and password recovery against the server's
 * member records. Each instance picks a random phone number. member() reads that number's record
 * from the server data, and login() fills in and submits the login form without waiting. The tests
 * follow each screen to its finish or to its toast. They also check the stored token and profile
 * values and the next activity started.
 */
package com.mz.li;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.li.DataManage.NeiBuFragmentDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.TabFragment.pub.ForGetCodeAct;
import com.mz.li.TabFragment.pub.LoginAct;
import com.mz.li.TabFragment.pub.NewCodeAct;
import com.mz.li.TabFragment.pub.RegestAct;
import com.mz.li.TabFragment.set.MyInfoAct;
import com.mz.li.TabFragment.set.SettingFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Registration, login, my info, logout and password recovery on the stand-in server. */
public class LoginFlowTest extends TestSupport {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own number. %08d zero-pads
	 * the random part; for example, 123 gives 13900000123.
	 */
	private final String phone = String.format("139%08d", new Random().nextInt(100000000));

	@Before
	public void setUp() {
		storeArea();
	}

	private JSONObject member() throws Exception {
		// optJSONObject returns null for an unregistered number, which is how the first test shows
		// that nothing was registered.
		return server.data.getJSONObject("members").optJSONObject(phone);
	}

	/**
	 * The activity is returned still open. Callers wait either for it to finish or for a toast.
	 */
	private LoginAct login(String password) {
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(act, R.id.login_phone_et, phone);
		type(act, R.id.login_code_et, password);
		act.findViewById(R.id.login_btn).performClick();
		return act;
	}

	@Test
	public void registerRefusesDifferingPasswordsThenSendsTheFieldsAndOpensLogin() throws Exception {
		RegestAct reg = Robolectric.buildActivity(RegestAct.class).setup().get();
		type(reg, R.id.reg_id_et, phone);
		type(reg, R.id.reg_code_et, "abc123");
		type(reg, R.id.sure_reg_code_et, "abc124");
		type(reg, R.id.reg_name_et, "刘新");
		reg.findViewById(R.id.sure_reg_Btn).performClick();
		// Idling runs the posted toast, so the mismatch message can be read before anything else
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.new_new_same), toast());
		assertFalse(reg.isFinishing());
		assertEquals(null, member());

		type(reg, R.id.sure_reg_code_et, "abc123");
		reg.findViewById(R.id.sure_reg_Btn).performClick();
		// With matching passwords the screen finishes, and the server record holds exactly the
		// fields that were typed.
		waitFor(reg::isFinishing);
		assertEquals("abc123", member().getString("password"));
		assertEquals("刘新", member().getString("name"));
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		LoginAct login = Robolectric.buildActivity(LoginAct.class, next).setup().get();
		// The login screen opened after registration arrives with the new phone number already
		// filled in.
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString());
	}

	@Test
	public void loginStoresTokenAndProfileAndOpensTheNeiBuList() throws Exception {
		addMember(phone, "abc123");
		// The directory is installed so that the contact list read after login has data.
		installDirectory();

		LoginAct act = login("abc123");
		waitFor(act::isFinishing);
		assertFalse(SettingDM.getToken(app).isEmpty());
		assertEquals("刘新", SettingDM.getMyName(app));
		// The stored group category and name come from the member record created by addMember.
		assertEquals(11, SettingDM.getMyGroupCateory(app));
		assertEquals("综合科", SettingDM.getMyGroupName(app));
		assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		final List<Integer> got = new ArrayList<>();
		// The handler records every message's what. The test waits for Read_contacts_suc, after
		// which dataArray holds the people in the order asserted below.
		NeiBuFragmentDM dm = new NeiBuFragmentDM(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		}, app);
		dm.getContactsFromDB();
		waitFor(() -> got.contains(NeiBuFragmentDM.Read_contacts_suc));
		List<String> names = new ArrayList<>();
		for (PeopleMod p : dm.dataArray) names.add(p.getName());
		assertEquals(List.of("张建国", "王丽", "陈志强"), names);
	}

	@Test
	public void loginRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
		addMember(phone, "abc123");
		LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
		// Empty fields are checked in order, phone first and then password. Each check shows its
		// own toast.
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号", toast());
		type(act, R.id.login_phone_et, phone);
		act.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", toast());

		LoginAct wrong = login("abc999");
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(wrong.isFinishing());
		// After a wrong password, no token is stored.
		assertTrue(SettingDM.getToken(app).isEmpty());
	}

	@Test
	public void loginWithANonNumericGroupTypeReportsAnError() throws Exception {
		// A group_type that is not a number makes the login report the general network error and
		// leaves the screen open.
		addMember(phone, "abc123").put("group_type", "A");
		LoginAct act = login("abc123");
		waitFor(() -> app.getString(R.string.more_network).equals(toast()));
		assertFalse(act.isFinishing());
	}

	@Test
	public void myInfoShowsTheProfileAndChangesThePassword() throws Exception {
		addMember(phone, "abc123");
		LoginAct act = login("abc123");
		waitFor(act::isFinishing);

		// The profile screen reads the name and phone that the login stored.
		MyInfoAct info = Robolectric.buildActivity(MyInfoAct.class).setup().get();
		assertEquals("刘新", ((TextView) info.findViewById(R.id.user_name_tx)).getText().toString());
		assertEquals(phone, ((TextView) info.findViewById(R.id.reg_phone_tx)).getText().toString());
		type(info, R.id.old_code_et, "abc123");
		type(info, R.id.new_code_et, "xyz789");
		type(info, R.id.new_code_et_again, "xyz789");
		info.findViewById(R.id.sure_change_code_btn).performClick();
		waitFor(() -> app.getString(R.string.code_change_suc).equals(toast()));
		// The new password reaches the server's member record.
		assertEquals("xyz789", member().getString("password"));
	}

	@Test
	public void logoutInSettingsClearsTheLogin() throws Exception {
		addMember(phone, "abc123");
		LoginAct act = login("abc123");
		waitFor(act::isFinishing);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment(main, SettingFragment.class).getView().findViewById(R.id.setting_quiteBtn).performClick();
		// The quit button in settings finishes the main screen and clears both the token and the
		// stored name.
		assertTrue(main.isFinishing());
		assertTrue(SettingDM.getToken(app).isEmpty());
		assertTrue(SettingDM.getMyName(app).isEmpty());
	}

	@Test
	public void forgottenPasswordIsResetWithTheAnswerAndLogsIn() throws Exception {
		addMember(phone, "abc123");
		// Recovery takes the phone number and the member's name as the answer. A match opens
		// NewCodeAct.
		ForGetCodeAct forget = Robolectric.buildActivity(ForGetCodeAct.class).setup().get();
		type(forget, R.id.forget_phone_et, phone);
		type(forget, R.id.forget_m_name_et, "刘新");
		forget.findViewById(R.id.sure_forget_Btn).performClick();
		waitFor(forget::isFinishing);
		Intent next = shadowOf(forget).getNextStartedActivity();
		assertEquals(NewCodeAct.class.getName(), next.getComponent().getClassName());

		NewCodeAct newCode = Robolectric.buildActivity(NewCodeAct.class, next).setup().get();
		type(newCode, R.id.new_code_et, "new456");
		type(newCode, R.id.new_code_et_again, "new456");
		newCode.findViewById(R.id.sure_new_code_btn).performClick();
		waitFor(newCode::isFinishing);
		assertEquals("new456", member().getString("password"));

		// Logging in with the new password proves it replaced the old one.
		LoginAct act = login("new456");
		waitFor(act::isFinishing);
		assertFalse(SettingDM.getToken(app).isEmpty());
	}
}
