/*
 * Opens the login screen from the launcher while signed out and checks SMS-code login. One case
 * fetches a code from StubServer, logs in, and checks the stored session and the masked number on
 * the mine tab. The other walks a table of bad inputs, expects a toast for each, and expects
 * nothing to be signed in.
 */
package me.galtevan.haohushi.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.server.StubServer;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@After
	public void settle() throws Exception {
		Support.settle();
	}

	/**
	 * Set by openLogin so the first case can return to the launcher after login.
	 */
	private ShouyeActivity home;

	/** The launcher's order tab, tapped while logged out, opens the login screen. */
	private LoginActivity openLogin() throws Exception {
		Support.startServer();
		Support.signOut();
		home = Robolectric.buildActivity(ShouyeActivity.class).setup().get();
		home.findViewById(R.id.iv_middle).performClick();
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void type(LoginActivity login, String phone, String code) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_checkcode)).setText(code);
	}

	@Test
	public void logsInWithSmsCodeAndMineTabShowsNickname() throws Exception {
		String phone = "13700000303";
		LoginActivity login = openLogin();
		type(login, phone, "");
		TextView getCode = (TextView) login.findViewById(R.id.bt_checkcode);
		getCode.performClick();
		// After a code request the button shows a seconds countdown and is disabled.
		assertTrue(Support.waitUntil(() -> getCode.getText().toString().matches("\\d+s后获取")));
		assertFalse(getCode.isEnabled());
		String code = StubServer.smsCode(phone);
		type(login, phone, code);
		login.findViewById(R.id.bt_login).performClick();
		// A successful login finishes the screen. SPutils then holds a token, the phone as
		// username and the code as password.
		assertTrue(Support.waitUntil(login::isFinishing));
		Context c = UIUtils.getContext();
		assertTrue(BaseApplication.is_deadline);
		assertFalse(((String) SPutils.get(c, "token", "")).isEmpty());
		assertEquals(phone, SPutils.get(c, "username", ""));
		assertEquals(code, SPutils.get(c, "password", ""));

		home.findViewById(R.id.iv_right).performClick();
		// The mine tab hides the middle four digits: 13700000303 becomes 137****0303.
		assertTrue(Support.waitUntil(() -> home.findViewById(R.id.tv_personal_name) != null
				&& "137****0303".equals(((TextView) home.findViewById(R.id.tv_personal_name)).getText().toString())));
	}

	@Test
	public void refusesMissingOrWrongNumberAndCode() throws Exception {
		LoginActivity login = openLogin();
		String[][] cases = {{"", "", "请输入手机号"}, {"12812345678", "", "请输入正确手机号"},
				{"13800000303", "", "请输入验证码"}, {"13800000303", "000000", "请输入正确验证码"}};
		for (String[] k : cases) {
			// Clearing toasts first ensures that the awaited toast came from this press.
			ShadowToast.reset();
			type(login, k[0], k[1]);
			login.findViewById(R.id.bt_login).performClick();
			// The cases run in order on one screen: empty number, a number the app rejects,
			// missing code, wrong code.
			assertTrue(k[2], Support.waitUntil(() -> k[2].equals(ShadowToast.getTextOfLatestToast())));
		}
		// No case logged in, so the screen stays open and is_deadline stays false.
		assertFalse(login.isFinishing());
		assertFalse(BaseApplication.is_deadline);
	}
}
