/*
 * Checks the main screen reached after a saved login: its two tabs and the fragments they switch
 * between, and the home summary built from server replies. It also covers the buttons that open
 * class rank, finished homework, chapter choice and the site page, the version-update offer, and
 * exiting by pressing back twice. Tests get the screen from logIn with an account, and many
 * results arrive on background threads. waitFor polls for those results, and idle runs the main
 * looper's queued work.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltatia.moca.stu.activity.ChooseUnitActivity;
import com.jaltatia.moca.stu.activity.ClassRankActivity;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.fragment.MocaHomeFragment;
import com.jaltatia.moca.stu.fragment.MocaSiteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

public class MainScreenTest extends AppTestCase {

	private static String text(MocaCommonActivity main, int id) {
		// A view under that id that is not a TextView fails the test here with a
		// ClassCastException.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsWithTheirIconsSwitchFragments() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		RadioButton home = (RadioButton) main.findViewById(R.id.rbTab_moca_home);
		RadioButton site = (RadioButton) main.findViewById(R.id.rb_moca_site);
		for (RadioButton tab : new RadioButton[] { home, site }) {
			// Each tab's label carries its icon as exactly one ImageSpan; bounds of zero width
			// would draw nothing, so the width is checked.
			ImageSpan[] icons = ((Spanned) tab.getText()).getSpans(0, tab.getText().length(), ImageSpan.class);
			assertEquals(1, icons.length);
			assertTrue(icons[0].getDrawable().getBounds().width() > 0);
		}
		Fragment homeFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_main);
		assertTrue(homeFragment instanceof MocaHomeFragment);

		site.performClick();
		idle(100);
		// fragment casts the container's current fragment, so this also fails if the site tab
		// showed any other fragment type.
		Fragment siteFragment = fragment(main, MocaSiteFragment.class);
		assertTrue(siteFragment.isVisible());
		assertFalse(homeFragment.isVisible());

		home.performClick();
		idle(100);
		// The same home fragment object comes back visible, so tab switches hide and show the
		// fragments rather than building new ones.
		assertTrue(homeFragment.isVisible());
		assertFalse(siteFragment.isVisible());
	}

	@Test
	public void homeSummaryOfAStudentWithHomework() throws Exception {
		MocaCommonActivity main = logIn("13800000002");
		// With homework left, the first line shows the unsubmitted message and the go button stays
		// clickable with the go_01 background.
		assertEquals(app.getString(R.string.classmate_unsubmit), text(main, R.id.tv_speed_king));
		assertEquals("已完成 33%，超过了 100% 的同学", text(main, R.id.tv_completed));
		assertTrue(text(main, R.id.tv_scroll_info).contains("王芳 完成了 1.2 绝对值"));
		ImageButton go = (ImageButton) main.findViewById(R.id.btn_to_choose_unit);
		assertTrue(go.isClickable());
		assertEquals(R.drawable.go_01, shadowOf(go.getBackground()).getCreatedFromResId());
	}

	/** Native graphics measure the roll message, which rolls only when it is wider than its view. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeSummaryOfAStudentWithAllChaptersDone() throws Exception {
		// submitted is given the logged-in account's student id, 1001, and three further ids;
		// afterwards the summary reads 100% and the chapter button is disabled.
		submitted(1001, 11, 12, 21);
		MocaCommonActivity main = logIn("13800000001");
		assertEquals(app.getString(R.string.classmate_submit), text(main, R.id.tv_speed_king));
		assertEquals("已完成 100% ", text(main, R.id.tv_completed));
		idle(100);
		// Whether the text is scrolling is read by reflection, from TextView's private mMarquee
		// field and its isRunning method.
		Object marquee = ReflectionHelpers.getField(main.findViewById(R.id.tv_scroll_info), "mMarquee");
		assertTrue(marquee != null && (Boolean) ReflectionHelpers.callInstanceMethod(marquee, "isRunning"));
		ImageButton go = (ImageButton) main.findViewById(R.id.btn_to_choose_unit);
		assertFalse(go.isClickable());
		assertEquals(R.drawable.go_n, shadowOf(go.getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeSummaryWithoutTheSurpassValueAndAfterTheTabHasGone() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		MocaHomeFragment home = fragment(main, MocaHomeFragment.class);
		// From now on every request gets only finishBfb, with no surpass value, and the counter
		// records how many requests arrived.
		AtomicInteger requests = answerAllWith(200, "{\"requestId\":\"10000\",\"responseParams\":{\"finishBfb\":\"50%\"}}");
		home.reFrush();
		// Without the surpass value, the summary reads the percentage alone.
		waitFor(() -> text(main, R.id.tv_completed).equals("已完成 50% "));

		// A reply that arrives once the fragment is gone is dropped.
		home.reFrush();
		// The fragment is removed while its second request is in flight. Waiting for the count to
		// reach 2 makes sure that request went out, and the sleep and idle let its reply arrive
		// after the removal.
		main.getSupportFragmentManager().beginTransaction().remove(home).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> requests.get() == 2);
		Thread.sleep(100);
		// The test passes if handling that late reply throws nothing.
		idle(100);
	}

	@Test
	public void mainScreenComesBackWhenTheSystemRecreatesIt() throws Exception {
		saveLogin("13800000001", "12345678");
		launch();
		// started is the intent the launch produced, so the main screen is built exactly as the
		// app asked for it.
		ActivityController<MocaCommonActivity> controller = Robolectric.buildActivity(MocaCommonActivity.class, started()).setup();
		controller.get().findViewById(R.id.rb_moca_site).performClick();
		idle(100);
		// After recreate with the site tab selected, the home button becoming clickable again
		// shows the new screen reloaded its home data.
		controller.recreate();
		MocaCommonActivity main = controller.get();
		waitFor(() -> main.findViewById(R.id.btn_to_choose_unit).isClickable());
	}

	@Test
	public void withoutNetworkTheChapterListStopsLoading() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		// A null active network makes connectivity checks see no connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_to_choose_unit).performClick();
		follow(ChooseUnitActivity.class);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A progress dialog may have been shown, but none may still be showing once the
			// missing network is noticed.
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void classRankAndFinishedHomeworkOpenTheirPages() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		main.findViewById(R.id.ibtn_class_rank).performClick();
		ClassRankActivity rank = follow(ClassRankActivity.class);
		assertEquals(app.getString(R.string.class_rank_text), ((TextView) rank.findViewById(R.id.tv_tital)).getText());
		// Both pages are web views whose URLs end with the student id 1001 from the login.
		assertTrue(loadedUrl(rank.findViewById(R.id.wb_class_rank)).endsWith("/moka/teacherCenter/workFinishList?mkStudentId=1001"));

		main.findViewById(R.id.ibtn_finishi).performClick();
		ShowContentActivity finished = follow(ShowContentActivity.class);
		assertEquals("已完成的作业", ((TextView) finished.findViewById(R.id.tv_tital)).getText());
		assertTrue(loadedUrl(finished.findViewById(R.id.wb_class_rank))
				.endsWith("/moka/student/mokaStudent/summerHolidaysjob?mkStudentId=1001"));
		// The finished-homework page keeps ibtn_surprise hidden.
		assertEquals(View.GONE, finished.findViewById(R.id.ibtn_surprise).getVisibility());
	}

	@Test
	public void sitePageLoadsAndItsUserInfoBridgeOpensTheUserInfoPage() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		main.findViewById(R.id.rb_moca_site).performClick();
		idle(100);
		WebView site = (WebView) fragment(main, MocaSiteFragment.class).getView().findViewById(R.id.wb_moca_site);
		String url = loadedUrl(site);
		assertTrue(url.endsWith("/moka/teacherCenter/toMocaDomain?userId=1001"));
		// The shadow WebView loads no page, so the page-finished callback is called by hand; the
		// client responds by loading a javascript: URL that carries userInfo.
		shadowOf(site).getWebViewClient().onPageFinished(site, url);
		assertTrue(loadedUrl(site).startsWith("javascript:") && loadedUrl(site).contains("userInfo"));

		Object bridge = shadowOf(site).getJavascriptInterface("btnlistner");
		java.lang.reflect.Method toUserInfoDetail = bridge.getClass().getMethod("toUserInfoDetail");
		// getMethod finds only public methods, and invoking one declared on a class that isn't
		// public still needs setAccessible.
		toUserInfoDetail.setAccessible(true);
		toUserInfoDetail.invoke(bridge);
		Intent info = started();
		assertEquals(ShowContentActivity.class.getName(), info.getComponent().getClassName());
		// The bridge opens the user-info page for the same user id, with userType S.
		assertTrue(info.getStringExtra("WEB_URL").endsWith("/moka/teacherCenter/userInfoDetail?userId=1001&userType=S"));
	}

	@Test
	public void newerServerVersionIsOfferedForDownload() throws Exception {
		logIn("13800000001");
		waitFor(() -> alert() != null);
		AlertDialog offer = alert();
		// The offer dialog's message must mention 1.1.
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = started();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting the offer starts an ACTION_VIEW intent whose data ends in .apk.
		assertTrue(download.getDataString().endsWith(".apk"));
	}

	@Test
	public void sameServerVersionIsNotOffered() throws Exception {
		// Setting versionCode 1 in the server's version entry makes it match the app's version, so
		// no offer should appear.
		server.data().getAsJsonObject("version").addProperty("versionCode", 1);
		logIn("13800000001");
		// There is no event to wait for, so a fixed sleep gives the version check time to finish
		// before looking for a dialog.
		Thread.sleep(500);
		idle(100);
		assertNull(alert());
	}

	@Test
	public void backTwiceExits() throws Exception {
		MocaCommonActivity main = logIn("13800000001");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		// The first back only shows the exit-hint toast; a second back right after it finishes the
		// activity.
		assertEquals("再按一次退出程序", toast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/** The fragment added last to the tab container, which must be of that type. */
	private static <T extends Fragment> T fragment(MocaCommonActivity main, Class<T> type) {
		// type.cast throws ClassCastException for a different fragment type and passes null
		// through when the container is empty.
		return type.cast(main.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_main));
	}

	private static String loadedUrl(View webView) {
		String url = shadowOf((WebView) webView).getLastLoadedUrl();
		// A WebView that never loaded anything fails here, not with a NullPointerException in the
		// caller.
		assertNotNull(url);
		return url;
	}
}
