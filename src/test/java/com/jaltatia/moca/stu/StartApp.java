/*
 * Launches the app, then builds each activity that the app starts from its own intent and runs it
 * through setup, so the chain of screens plays out as it would in the app.
 */
package com.jaltatia.moca.stu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start command, not a test: starts the app against the school server and prints
 * each screen it reaches, until none follows for 3 s. -Dtel and -Dpassword save a login first.
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		if (System.getProperty("tel") != null) {
			saveLogin(System.getProperty("tel"), System.getProperty("password", ""));
		}
		Activity screen = launch();
		while (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			screen = null;
			// Each pass runs 50 ms of main-looper work and sleeps 10 ms so background threads can
			// deliver replies. The 3 s wait restarts for each new screen, and the outer loop ends
			// once a wait passes with no started intent.
			for (long end = System.currentTimeMillis() + 3000; screen == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null) {
					// Class.forName loads the named screen class, and asSubclass fails if that
					// class is not an Activity.
					screen = Robolectric.buildActivity(
							Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				}
			}
		}
	}
}
