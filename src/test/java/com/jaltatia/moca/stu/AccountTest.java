/*
 * Drives the registration, login and password-reset screens through Robolectric against the test
 * school server. It checks which screen each step opens, the toasts, the students recorded on the
 * server and the login saved in preferences. Each test builds a screen, fills its fields with
 * type, presses buttons with click, and uses askCode before entering server.codeFor's value.
 * Checks that need no server reply read the toast at once, while server-backed steps wait with
 * waitFor.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;
import com.jaltatia.moca.stu.activity.login.ResetPasswordActivity;
import com.jaltatia.moca.stu.activity.register.RegisterActivity;
import com.jaltatia.moca.stu.activity.register.RegisterNextActivity;
import com.jaltatia.moca.stu.dialog.ResetPasswordDialog;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestCase {

	@Test
	public void registerFromTheNameToTheAutomaticLogin() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.editText_name, "小新");
		click(register, R.id.button_register);
		// The name entered here reaches the server only through the next screen's registration, as
		// the students check below shows.
		RegisterNextActivity next = follow(RegisterNextActivity.class);

		askCode(next, "13800000003");
		// A sent code reveals the code and password rows.
		assertEquals(View.VISIBLE, next.findViewById(R.id.linearLayout_code).getVisibility());
		assertEquals(View.VISIBLE, next.findViewById(R.id.linearLayout_password).getVisibility());
		Button getCode = (Button) next.findViewById(R.id.button_get_code);
		// While the code's countdown runs, the get-code button is disabled and its text shows
		// seconds.
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().contains("秒"));

		type(next, R.id.editText_zym_code, server.codeFor("13800000003"));
		type(next, R.id.editText_password, "abcd1234");
		click(next, R.id.button_ok);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResetPasswordDialog);
		assertEquals("注册成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_newPassword_right)).getText());
		// The seeded data holds three students, so the new one is at index 3 and, per the id check
		// below, gets 1004.
		assertEquals("小新", server.data().getAsJsonArray("students").get(3).getAsJsonObject().get("mkTrueName").getAsString());

		// The new student is in no class yet, so the automatic login opens the join-class page.
		assertEquals(ShowContentActivity.class.getName(), started().getComponent().getClassName());
		// Registering also saves the number, the password and the new id, as a login does.
		assertEquals("13800000003", SharePreferencesUtils.getInstance(app).getString("tel", null));
		assertEquals("abcd1234", SharePreferencesUtils.getInstance(app).getString("passWord", null));
		assertEquals("1004", SharePreferencesUtils.getInstance(app).getString("student_Id", null));
	}

	@Test
	public void failedAutomaticLoginAfterRegisteringClosesTheDialog() throws Exception {
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		askCode(next, "13800000003");
		type(next, R.id.editText_zym_code, server.codeFor("13800000003"));
		type(next, R.id.editText_password, "abcd1234");
		click(next, R.id.button_ok);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResetPasswordDialog);
		Dialog registered = ShadowDialog.getLatestDialog();
		// Only the automatic login after registering meets the failing server, since the
		// registration has already succeeded.
		answerAllWith(500, "");
		waitFor(() -> "连接服务器失败".equals(toast()));
		// The failed login must close the success dialog rather than leave it over the screen.
		assertFalse(registered.isShowing());
	}

	@Test
	public void loginRefusesAWrongPasswordAndSavesTheRightOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_tel, "13800000002");
		type(login, R.id.editText_password, "1234567");
		click(login, R.id.button_login);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		// A refused login starts no screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		type(login, R.id.editText_password, "12345678");
		click(login, R.id.button_login);
		follow(MocaCommonActivity.class);
		assertEquals("13800000002", SharePreferencesUtils.getInstance(app).getString("tel", null));
		assertEquals("12345678", SharePreferencesUtils.getInstance(app).getString("passWord", null));
		assertEquals("1002", SharePreferencesUtils.getInstance(app).getString("student_Id", null));
	}

	@Test
	public void unreadableLoginReplyToastsAndStaysOnLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A 200 reply whose responseParams is empty is read as a failed login, not as a connection
		// error.
		answerAllWith(200, "{\"requestId\":\"10000\",\"responseParams\":{}}");
		type(login, R.id.editText_tel, "13800000002");
		type(login, R.id.editText_password, "12345678");
		click(login, R.id.button_login);
		waitFor(() -> "登录失败".equals(toast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		askCode(reset, "13800000001");
		type(reset, R.id.editText_zym_code, server.codeFor("13800000001"));
		type(reset, R.id.editText_password, "newpass88");
		click(reset, R.id.button_ok);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResetPasswordDialog);
		LoginActivity login = follow(LoginActivity.class);
		// Reset ends its own screen once it hands over to login.
		assertTrue(reset.isFinishing());

		type(login, R.id.editText_tel, "13800000001");
		type(login, R.id.editText_password, "newpass88");
		click(login, R.id.button_login);
		follow(MocaCommonActivity.class);
	}

	@Test
	public void phoneNameCodeAndPasswordChecks() {
		// Accepted numbers have eleven digits with a prefix such as 13 or 19; a 12 prefix, ten or
		// twelve digits, or a letter is refused.
		assertTrue(SystemUtils.isMobileNO("13800000001"));
		assertTrue(SystemUtils.isMobileNO("19912345678"));
		assertFalse(SystemUtils.isMobileNO("12800000001"));
		assertFalse(SystemUtils.isMobileNO("1380000000"));
		assertFalse(SystemUtils.isMobileNO("138000000012"));
		assertFalse(SystemUtils.isMobileNO("1380000000a"));

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A name of spaces only counts as empty.
		type(register, R.id.editText_name, "   ");
		click(register, R.id.button_register);
		// These toasts are read without waiting because the checks run before any request is sent.
		assertEquals("请输入称呼", toast());
		assertNull(shadowOf(app).getNextStartedActivity());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_tel, "1380000000");
		click(login, R.id.button_login);
		assertEquals("请正确输入手机号", toast());
		type(login, R.id.editText_tel, "13800000001");
		click(login, R.id.button_login);
		assertEquals("请输入密码", toast());

		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		type(next, R.id.editText_tel, "138");
		click(next, R.id.button_get_code);
		assertEquals("请正确输入手机号", toast());
		askCode(next, "13800000003");
		// An extra leading character makes the code wrong.
		type(next, R.id.editText_zym_code, "x" + server.codeFor("13800000003"));
		type(next, R.id.editText_password, "abcd1234");
		click(next, R.id.button_ok);
		assertEquals("验证码错误", toast());
		type(next, R.id.editText_zym_code, server.codeFor("13800000003"));
		// Seven characters is one below the 8 to 14 allowed.
		type(next, R.id.editText_password, "abc1234");
		click(next, R.id.button_ok);
		assertEquals("请输入8-14位密码", toast());
		// None of the refused attempts added a student to the three seeded ones.
		assertEquals(3, server.data().getAsJsonArray("students").size());
	}

	@Test
	public void serverRefusesATakenNumberAndAnUnknownOne() {
		RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class).setup().get();
		type(next, R.id.editText_tel, "13800000001");
		click(next, R.id.button_get_code);
		waitFor(() -> "此设备已存在".equals(toast()));
		// A refused code request keeps the confirm button hidden, so registration cannot go on.
		assertEquals(View.GONE, next.findViewById(R.id.button_ok).getVisibility());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.editText_tel, "13800000003");
		click(reset, R.id.button_get_code);
		waitFor(() -> "用户未注册".equals(toast()));
		assertEquals(View.GONE, reset.findViewById(R.id.button_ok).getVisibility());

		// A number registered between asking for the code and registering is refused too.
		askCode(next, "13800000003");
		// Giving the third seeded student this number after the code was sent makes the number
		// taken by the time registration is sent.
		server.data().getAsJsonArray("students").get(2).getAsJsonObject().addProperty("userName", "13800000003");
		type(next, R.id.editText_zym_code, server.codeFor("13800000003"));
		type(next, R.id.editText_password, "abcd1234");
		click(next, R.id.button_ok);
		waitFor(() -> "注册失败".equals(toast()));
	}

	/**
	 * Requests a code for the number and waits until the confirm button shows, which is how these
	 * screens signal that a code was sent.
	 */
	private void askCode(Activity screen, String tel) {
		type(screen, R.id.editText_tel, tel);
		click(screen, R.id.button_get_code);
		waitFor(() -> screen.findViewById(R.id.button_ok).getVisibility() == View.VISIBLE);
	}
}
