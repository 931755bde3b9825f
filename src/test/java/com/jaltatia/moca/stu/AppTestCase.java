/*
 * Base for the app's Robolectric tests: each test gets its own SchoolServer, reached through the
 * http proxy properties, along with empty app storage and fresh preferences. waitFor is the one
 * way to let asynchronous work finish. launch, follow and started build each next screen from the
 * intent the app really fired, so its extras reach it. answerAllWith swaps in a fixed-reply server
 * for failure cases, and stopServer shuts both servers down.
 */
package com.jaltatia.moca.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * Starts the app as Android does (MyApplication, then the screens it starts) against a fresh
 * school server, which the proxy setting points it at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected SchoolServer server;
	protected Application app;
	private HttpServer other;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which the proxy port property then names.
		server = SchoolServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// The app keeps the preferences of the first context in a static; each test has a new one.
		java.lang.reflect.Field sfUtils = SharePreferencesUtils.class.getDeclaredField("sfUtils");
		sfUtils.setAccessible(true);
		sfUtils.set(null, null);
		app = RuntimeEnvironment.getApplication();
		// The app's Configs paths lie on external storage, which is usable only while it is
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's files stay on the card from one test to the next; each test starts without them.
		for (String dir : new String[] { Configs.DB_PATH, Configs.SAVE_IMG_PATH, Configs.SAVE_IMG_CACHE_PATH }) {
			delete(new File(dir));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain or missing file, which ends the recursion; children go
		// first because a directory is deleted only when empty.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	@After
	public void stopServer() {
		server.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/**
	 * Points the app, from now on, at a server that answers every request with this status and
	 * body, as a server of another version might; gives the count of requests it gets.
	 */
	protected AtomicInteger answerAllWith(int status, String body) throws Exception {
		AtomicInteger requests = new AtomicInteger();
		if (other != null) {
			// Only one fixed-reply server runs at a time; the school server keeps running but gets
			// no more requests.
			other.stop(0);
		}
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] bytes = body.getBytes("UTF-8");
			// An empty body gives length 0, which HttpServer sends as a chunked body that close
			// ends.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		// Only requests sent after this call reach the new server.
		System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
		return requests;
	}

	/** Runs the main looper, with the clock moving on, until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The 10 s limit is wall-clock time, while each round moves the looper's clock on by
			// 50 ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The real sleep gives the app's HTTP threads time to deliver their replies to the
				// looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run for the given time. */
	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The launcher activity that the manifest names, started from the launch intent. */
	protected Activity launch() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Passing the launch intent lets the activity see it as started from the launcher.
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
	}

	/** Waits until the app starts an activity, which must be of that class, and starts it. */
	protected <T extends Activity> T follow(Class<T> screen) {
		Intent next = started();
		// Fails at once if the app started a different screen than expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	protected Intent started() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call sees the next start
		// in order.
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	protected void saveLogin(String tel, String passWord) {
		SharePreferencesUtils.getInstance(app).putString("tel", tel);
		SharePreferencesUtils.getInstance(app).putString("passWord", passWord);
	}

	/** Starts the app with the student's login saved and waits for the main screen's summary. */
	protected MocaCommonActivity logIn(String tel) throws Exception {
		// This fixed password is the one the seeded students log in with, as the login tests show.
		saveLogin(tel, "12345678");
		launch();
		MocaCommonActivity main = follow(MocaCommonActivity.class);
		// Either the go button becomes clickable or the scrolling info shows, whichever the
		// student's data brings.
		waitFor(() -> main.findViewById(R.id.btn_to_choose_unit).isClickable()
				|| main.findViewById(R.id.tv_scroll_info).getVisibility() == View.VISIBLE);
		return main;
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Records on the server that the student has submitted the chapters, as if from another phone. */
	protected void submitted(int mkStudentId, int... dictIds) {
		for (int dictId : dictIds) {
			JsonObject done = new JsonObject();
			done.addProperty("mkStudentId", mkStudentId);
			// Every recorded submission is for work 3001 and is worth 10 points.
			done.addProperty("workId", 3001);
			done.addProperty("dictId", dictId);
			done.addProperty("points", 10);
			server.data().getAsJsonArray("submissions").add(done);
		}
	}

	/** The alert dialog shown last, leaving out the progress dialogs of the requests. */
	protected static AlertDialog alert() {
		AlertDialog alert = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it must be excluded; the last match wins, and
			// null means no alert was shown.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				alert = (AlertDialog) dialog;
			}
		}
		return alert;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
