/*
 * Drives the app's start-up under Robolectric and checks which screen each launch leads to. The
 * first launch shows the guide and later launches show login. A saved login leads to the main
 * screen or a join-class page, and back to login when the login is refused or its reply can't be
 * used. Each test first sets stored state or server replies through the AppTestCase helpers, then
 * calls launch and hands follow the screen class it expects next. The guide tests also step
 * through its pager and check that its pages survive a system recreate.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.activity.guide.NewFeatureActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;
import com.jaltatia.moca.stu.activity.register.RegisterActivity;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.view.PointWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestCase {

	@Test
	public void firstLaunchShowsTheGuideAndLaterOnesTheLogin() throws Exception {
		// The second launch must see the state the first one left behind, so both launches run in
		// one test and in this order.
		launch();
		follow(NewFeatureActivity.class);
		launch();
		follow(LoginActivity.class);
	}

	@Test
	public void savedLoginOpensTheMainScreen() throws Exception {
		saveLogin("13800000001", "12345678");
		launch();
		follow(MocaCommonActivity.class);
		// A successful saved login leaves the student id from the server reply in shared
		// preferences under the key student_Id.
		assertEquals("1001", SharePreferencesUtils.getInstance(app).getString("student_Id", null));
	}

	@Test
	public void savedLoginOfAStudentInNoClassOpensTheJoinClassPage() throws Exception {
		saveLogin("13900000004", "12345678");
		launch();
		// A student in no class gets no main screen; the next started intent is a web page whose
		// URL is built from the login id, with flag 1.
		Intent join = started();
		assertEquals(ShowContentActivity.class.getName(), join.getComponent().getClassName());
		assertTrue(join.getStringExtra("WEB_URL").endsWith("/queryClassByTel?loginId=1003"));
		assertEquals(1, join.getIntExtra("flag", 0));
	}

	@Test
	public void refusedSavedLoginGoesToLogin() throws Exception {
		saveLogin("13800000001", "wrong-password");
		launch();
		follow(LoginActivity.class);
		assertEquals("用户名或密码错误", toast());
	}

	@Test
	public void unreadableReplyToTheSavedLoginGoesToLogin() throws Exception {
		Configs.putBoolean("appHasOpen", true);
		saveLogin("13800000001", "12345678");
		// These are three replies the launch can't use: a success code with no responseParams, a
		// different requestId with empty params, and full params whose stuJoinClass is X. Each one
		// must end at login rather than the main screen.
		String[] replies = { "{\"requestId\":\"10000\"}", "{\"requestId\":\"10002\",\"responseParams\":{}}",
				"{\"requestId\":\"10000\",\"responseParams\":{\"mkLoginId\":\"2001\",\"userName\":\"13800000001\","
						+ "\"passWord\":\"12345678\",\"type\":\"S\",\"sts\":\"A\",\"createDate\":\"2026-07-01\","
						+ "\"stuJoinClass\":\"X\",\"mkStudentId\":\"1001\"}}" };
		for (String reply : replies) {
			// Every request in this pass gets this one reply, so the saved login sees only it.
			answerAllWith(200, reply);
			launch();
			follow(LoginActivity.class);
		}
	}

	@Test
	public void guideKeepsItsPagesWhenTheSystemRecreatesIt() {
		ActivityController<NewFeatureActivity> controller = Robolectric.buildActivity(NewFeatureActivity.class).setup();
		((ViewPager) controller.get().findViewById(R.id.pagers)).setCurrentItem(2);
		idle(100);
		controller.recreate();
		idle(100);
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>, so
		// this finds the third page as restored after recreate; its visible button shows it was
		// rebuilt as the last page.
		Fragment last = controller.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pagers + ":2");
		assertEquals(View.VISIBLE, last.getView().findViewById(R.id.btn_to_main).getVisibility());
	}

	@Test
	public void guidePagesMoveThePointAndTheLastOneOpensRegister() throws Exception {
		launch();
		NewFeatureActivity guide = follow(NewFeatureActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pagers);
		PointWidget points = (PointWidget) guide.findViewById(R.id.litu_welcome_ponit);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page);
			idle(100);
			for (int i = 0; i < 3; i++) {
				// The current page's point uses ic_point and the other two use ic_point_new; on
				// page 1, for example, they read new, point, new.
				assertEquals(i == page ? R.drawable.ic_point : R.drawable.ic_point_new,
						shadowOf(points.getChildAt(i).getBackground()).getCreatedFromResId());
			}
			View button = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagers + ":" + page)
					.getView().findViewById(R.id.btn_to_main);
			// Only the last page, index 2, shows the button that leaves the guide.
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, button.getVisibility());
		}
		guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagers + ":2").getView()
				.findViewById(R.id.btn_to_main).performClick();
		follow(RegisterActivity.class);
		// Leaving through the button also finishes the guide, so it is not left on the back stack
		// under register.
		assertTrue(guide.isFinishing());
	}
}
