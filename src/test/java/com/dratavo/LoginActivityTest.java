/*
 * Runs the login screen under Robolectric and checks where each outcome leads: the dashboard with
 * emptied tables, a toast or dialog, a result for the caller, the forgot-password page, or the
 * push-token service. JUnit makes a new instance per test, so each test gets its own controller
 * and activity from the field initialisers. Tests stop the inherited server only after their
 * online steps, since every call after the stop sees it offline.
 */
package com.dratavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dratavo.anxacoaching.R;
import com.dratavo.notification.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LoginActivityTest extends AppTest {

	/** The login screen as the landing screen opens it. */
	private final ActivityController<LoginActivity> controller =
			Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("requestCode", 7777)).setup();
	/**
	 * setup() has already created, started and resumed the activity when a test begins.
	 */
	private final LoginActivity login = controller.get();

	/**
	 * Reads only the latest dialog, so each call must raise a new one, or it returns the message
	 * of an earlier attempt in the same test.
	 */
	private String dialogMessage(String username, String password) throws Exception {
		logIn(login, username, password);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void memberLogsInToTheDashboardWithFreshTables() throws Exception {
		// The count queries below fail outright unless weight and steps exist, so the login must
		// leave all three tables present and empty, not only clear the seeded messages row.
		SQLiteDatabase database = login.openOrCreateDatabase("anxacoaching.db", Context.MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE messages (message TEXT)");
		database.execSQL("INSERT INTO messages VALUES ('from the last account')");

		Intent next = logIn(login, MEMBER, PASSWORD);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		for (String table : new String[] {"messages", "weight", "steps"}) {
			Cursor rows = database.rawQuery("SELECT count(*) FROM " + table, null);
			rows.moveToFirst();
			assertEquals(0, rows.getInt(0));
		}
		assertTrue(ApplicationData.getInstance().isLoggedIn(login));
		assertEquals(PASSWORD, ApplicationData.getInstance().getSavedPassword());
		assertEquals("1001", ApplicationData.getInstance().userProfile.getReg_id());
		assertEquals(MEMBER, text(start(LoginActivity.class, null), R.id.username_et));
	}

	@Test
	public void failedLoginsSayWhy() throws Exception {
		assertNull(logIn(login, MEMBER, ""));
		assertEquals(login.getString(R.string.alertmessage_login_failed), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertEquals("Identifiant ou mot de passe incorrect.", dialogMessage(MEMBER, "wrong"));
		assertEquals(login.getString(R.string.ALERTMESSAGE_LOGIN_EMPTY), dialogMessage("nobody@exemple.fr", "x"));
		// From here even the right password ends in the offline dialog, and the user stays logged
		// out on a screen that is still open.
		server.stop();
		assertEquals(login.getString(R.string.ALERTMESSAGE_OFFLINE), dialogMessage(MEMBER, PASSWORD));
		assertFalse(ApplicationData.getInstance().isLoggedIn(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void npnaAccountReturnsToTheLandingScreen() throws Exception {
		// No next screen is returned; the activity finishes with TO_NPNA true, and the false
		// default makes a missing extra fail.
		assertNull(logIn(login, "lea@exemple.fr", "ancien"));
		assertTrue(login.isFinishing());
		assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("TO_NPNA", false));
	}

	@Test
	public void forgotPasswordOpensItsPage() {
		Intent page = click(login, R.id.btnForgot);
		ForgotPasswordActivity browser = start(ForgotPasswordActivity.class, page);
		assertEquals(WebkitURL.domainURL + WebkitURL.forgotPasswordURL, loadedUrl(browser, R.id.webview));
	}

	@Test
	public void onlyTheHiddenButtonGoesBackToLanding() {
		// Back is ignored, and the button is only invisible: performClick runs its listener
		// whatever the visibility, so the click still finishes the screen.
		login.onBackPressed();
		assertFalse(login.isFinishing());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.btnBackToLanding).getVisibility());
		login.findViewById(R.id.btnBackToLanding).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void pushRegistrationSendsTheTokenAfterLogin() throws Exception {
		// The service's outcome is read from what it prints, so System.out goes to a buffer until
		// the finally block restores it for later tests.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			logIn(login, MEMBER, PASSWORD);
			Intent service = shadowOf(login.getApplication()).getNextStartedService();
			assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
			// Robolectric only records started services, so the test builds and runs one from the
			// recorded intent, then polls the printed text instead of asserting at once.
			Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
			waitFor(() -> printed.toString().contains(login.getString(R.string.gcm_send_message)));
			assertNotNull(server.tokenOf("1001"));
			assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("sentTokenToServer", false));

			server.stop();
			Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 2);
			waitFor(() -> printed.toString().contains(login.getString(R.string.token_error_message)));
			// The default of true in this check makes a missing flag fail as well as a stored
			// true.
			assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("sentTokenToServer", true));

			// the finished login screen stops listening
			controller.destroy();
			// sendBroadcast returns false when no receiver matches, which proves that destroy
			// unregistered the registrationComplete receiver.
			assertFalse(LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("registrationComplete")));
		} finally {
			System.setOut(out);
		}
	}
}
