/*
 * Base of the UI tests. Each test starts a CoachingServer before it and stops it after, and the
 * static helpers start activities, click views, read texts and loaded URLs, and log in. The app's
 * background threads answer into the main looper, which Robolectric only runs when asked, so every
 * wait goes through waitFor.
 */
package com.dratavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

import coachingserver.CoachingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Runs the app under Robolectric against the server stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String MEMBER = "marie@exemple.fr";
	static final String PASSWORD = "poids2024";

	CoachingServer server;
	/**
	 * Kept so a test can drive the dashboard's later lifecycle steps after dashboard returns it.
	 */
	ActivityController<MainActivity> dashboardController;

	@Before
	public void startServer() throws Exception {
		server = new CoachingServer().start();
		// each test is a new app, but LocalBroadcastManager keeps the one of the first
		Field localBroadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		localBroadcasts.setAccessible(true);
		localBroadcasts.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the UI thread until the condition holds, while the app's own threads do their work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds in all. Each round runs the queued UI work, such as LoginController's posted
		// endLogin, then sleeps 20 ms to let the worker threads move on.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, and on until it is visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the view and returns the intent of the screen that it starts, if any. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Takes the next started intent off Robolectric's queue, so a second call returns the one
		// after it, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String loadedUrl(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/** Logs in from the login screen and returns the intent of the screen that it opens, if any. */
	static Intent logIn(LoginActivity login, String username, String password) throws Exception {
		((EditText) login.findViewById(R.id.username_et)).setText(username);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.btnSubmit).performClick();
		// Waits until the progress bar is gone or the login screen is finishing, whichever the
		// outcome brings.
		waitFor(() -> login.findViewById(R.id.progressBar).getVisibility() == View.GONE || login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	/** The dashboard that a login from the landing screen opens. */
	MainActivity dashboard(String username, String password) throws Exception {
		// The requestCode extra 7777 is the one the landing screen sends, as LandingActivityTest
		// checks.
		Intent main = logIn(start(LoginActivity.class, new Intent().putExtra("requestCode", 7777)), username, password);
		dashboardController = Robolectric.buildActivity(MainActivity.class, main).setup();
		return dashboardController.get();
	}
}
