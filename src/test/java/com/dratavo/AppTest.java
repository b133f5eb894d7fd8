package com.dratavo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

import coachingserver.CoachingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Runs the app under Robolectric against the server stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final String MEMBER = "marie@exemple.fr";
	static final String PASSWORD = "poids2024";

	CoachingServer server;

	@Before
	public void startServer() throws Exception {
		server = new CoachingServer().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the UI thread until the condition holds, while the app's own threads do their work. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the view and returns the intent of the screen that it starts, if any. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String loadedUrl(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}

	/** The dashboard of a user whose session outlived a restart: a background login fills the profile. */
	static MainActivity dashboard(String username, String password) throws Exception {
		ApplicationData.getInstance().saveLoginCredentials(username, password);
		ApplicationData.getInstance().setIsLogin(ApplicationData.getInstance(), true);
		final MainActivity dashboard = start(MainActivity.class, null);
		waitFor(() -> !text(dashboard, R.id.username).isEmpty());
		return dashboard;
	}
}
