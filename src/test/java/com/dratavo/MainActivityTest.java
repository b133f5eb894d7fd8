/*
 * Tests the dashboard under Robolectric after logging in through the inherited dashboard helper:
 * the header, each icon and button and the screen its intent names, the alert badge, the URL_LOAD
 * broadcast, the logged-out start and the free-account dialog. Clicks only record intents, so a
 * test starts the target itself when its content matters. Background work is awaited with waitFor,
 * and tests that stop the server do so after their online steps.
 */
package com.dratavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavo.activities.NotificationsActivity;
import com.dratavo.activities.ProgressActivity;
import com.dratavo.anxacoaching.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.FutureTask;

public class MainActivityTest extends AppTest {

	/**
	 * Needs an explicit intent, because an implicit one has no component and this would throw
	 * NullPointerException.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void headerShowsTheProfile() throws Exception {
		final MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		assertEquals("Marie Durand", text(dashboard, R.id.username));
		assertEquals("Semaine 3 de votre programme", text(dashboard, R.id.program));
		assertEquals("Mon programme - semaine 3", text(dashboard, R.id.menu_title1));
		final ImageView photo = (ImageView) dashboard.findViewById(R.id.profile_pic);
		// The photo arrives after the layout, so the test polls until the view holds a bitmap.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertNotNull(ApplicationData.getInstance().userProfile.getUserProfilePhoto());

		// offline, the next download fails and the photo stays
		server.stop();
		dashboardController.pause().stop().restart().resume();
		// An empty task on AsyncTask's serial executor runs only after every task queued before
		// it, so get() returning means all earlier AsyncTask work on that executor has finished;
		// idling the main looper then runs what that work posted back.
		FutureTask<Void> downloads = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(downloads);
		downloads.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ApplicationData.getInstance().userProfile.getUserProfilePhoto());
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
	}

	@Test
	public void hiddenWebViewLogsIntoTheWebSession() throws Exception {
		MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		assertEquals(WebkitURL.domainURL + "/autologin?u=1001&p=9f2c7a", loadedUrl(dashboard, R.id.autoLoginWebView));
	}

	@Test
	public void browserIconsOpenTheirPagesAndComingBackRefreshesTheProfile() throws Exception {
		final MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		int[] icons = {R.id.icon1, R.id.icon4, R.id.icon5, R.id.icon7, R.id.icon8, R.id.icon9};
		// Runs parallel to icons, so icon1 must carry menuPosition 0, icon4 must carry 3, and so
		// on up to icon9 with 8; a missing extra reads as -1 and fails.
		int[] positions = {0, 3, 4, 6, 7, 8};
		Intent page = null;
		for (int i = 0; i < icons.length; i++) {
			page = click(dashboard, icons[i]);
			assertEquals(BrowserTabActivity.class.getName(), screen(page));
			assertEquals(positions[i], page.getIntExtra("menuPosition", -1));
		}
		// Only the last intent, icon9's, is started, so the title and URL are checked for position
		// 8 alone.
		BrowserTabActivity browser = start(BrowserTabActivity.class, page);
		assertEquals(dashboard.getString(R.string.dashboard_communit_content2), text(browser, R.id.header_title));
		assertEquals(WebkitURL.domainURL + WebkitURL.MOTIVATION_PARCOURSMINCEUR, loadedUrl(browser, R.id.webview));

		browser.onBackPressed();
		// Hands the browser's result to the dashboard by hand; the username is still null right
		// after, and the wait shows that the profile reload fills it in.
		shadowOf(dashboard).receiveResult(page, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertNull(ApplicationData.getInstance().userProfile.getUsername());
		waitFor(() -> MEMBER.equals(ApplicationData.getInstance().userProfile.getUsername()));
	}

	@Test
	public void ownScreenIconsOpenTheirScreens() throws Exception {
		MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		assertEquals(CarnetActivity.class.getName(), screen(click(dashboard, R.id.icon2)));
		assertEquals(MessagesActivity.class.getName(), screen(click(dashboard, R.id.icon3)));
		// Carnet and messages are checked by class name only; the progress screen is started so
		// the test can read its header and page.
		ProgressActivity progress = start(ProgressActivity.class, click(dashboard, R.id.icon6));
		assertEquals(dashboard.getString(R.string.dashboard_coaching_content3), text(progress, R.id.header_title));
		assertEquals(WebkitURL.domainURL + WebkitURL.COURBES_POIDS, loadedUrl(progress, R.id.webview));
	}

	@Test
	public void infoPageLogoutLandsLoggedOut() throws Exception {
		MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		Intent info = click(dashboard, R.id.info_button);
		assertEquals(InfoPageActivity.class.getName(), screen(info));
		// A false TO_LOGOUT must leave the dashboard open; only true goes to the landing screen,
		// finishes the dashboard and clears the login flag and the saved password.
		shadowOf(dashboard).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("TO_LOGOUT", false));
		assertFalse(dashboard.isFinishing());
		shadowOf(dashboard).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("TO_LOGOUT", true));
		assertEquals(LandingActivity.class.getName(), screen(shadowOf(dashboard).getNextStartedActivity()));
		assertTrue(dashboard.isFinishing());
		assertFalse(ApplicationData.getInstance().isLoggedIn(dashboard));
		assertNull(ApplicationData.getInstance().getSavedPassword());
	}

	@Test
	public void profilePageShowsTheUser() throws Exception {
		MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		ProfileUserActivity profile = start(ProfileUserActivity.class, click(dashboard, R.id.profile_pic));
		assertEquals("Marie Durand", text(profile, R.id.profile_name));
	}

	@Test
	public void bonusPageOpensThePracticalSheets() throws Exception {
		Intent page = click(dashboard(MEMBER, PASSWORD), R.id.bonus_button);
		assertEquals(FullBrowserActivity.class.getName(), screen(page));
		assertEquals(WebkitURL.domainURL + "/5minparjour/fichespratiques", page.getStringExtra("URL_PATH"));
	}

	@Test
	public void unreadAlertsShowOnTheBadgeUntilRead() throws Exception {
		final MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		// The badge is polled because the count arrives later; it must then read 2.
		waitFor(() -> dashboard.findViewById(R.id.badge_notif).getVisibility() == View.VISIBLE);
		assertEquals("2", text(dashboard, R.id.notif_count));

		NotificationsActivity alerts = start(NotificationsActivity.class, click(dashboard, R.id.badge_notif));
		// The list is found as the first child of the content view, so the alerts screen must use
		// a ListView as its root.
		ListView list = (ListView) ((ViewGroup) alerts.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals("Votre coach vous a répondu", list.getItemAtPosition(0));
		// After the alerts screen has been opened, a pause and resume must hide the badge with
		// GONE, not INVISIBLE.
		dashboardController.pause().resume();
		assertEquals(View.GONE, dashboard.findViewById(R.id.badge_notif).getVisibility());
	}

	@Test
	public void urlLoadBroadcastOpensTheClickedUrl() throws Exception {
		MainActivity dashboard = dashboard(MEMBER, PASSWORD);
		// The URL comes from urlClicked, not from the broadcast, so it is set before sending; peek
		// waits without using up the intent that getNextStartedActivity then takes.
		ApplicationData.getInstance().urlClicked = WebkitURL.domainURL + "/messages/42";
		dashboard.sendBroadcast(new Intent("URL_LOAD"));
		waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
		Intent page = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(WebkitURL.domainURL + "/messages/42", page.getStringExtra("URL_PATH"));
		assertTrue(page.getBooleanExtra("IMAGE_HEADER", false));
	}

	@Test
	public void withoutSessionOrPasswordTheLoginPageOpens() throws Exception {
		MainActivity dashboard = start(MainActivity.class, null);
		// Without a session the dashboard asks for a login for a result, with no extras, and an
		// icon click meanwhile starts nothing.
		ShadowActivity.IntentForResult login = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), screen(login.intent));
		assertNull(login.intent.getExtras());
		dashboard.findViewById(R.id.icon1).performClick();
		assertNull(shadowOf(dashboard).getNextStartedActivityForResult());

		// A login flag without a saved password still sends a newly started dashboard to the login
		// screen.
		ApplicationData.getInstance().setIsLogin(dashboard, true);
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(start(MainActivity.class, null)).getNextStartedActivity()));

		// Once credentials are saved, an OK result from the pending login makes the dashboard show
		// the profile.
		ApplicationData.getInstance().saveLoginCredentials(MEMBER, PASSWORD);
		shadowOf(dashboard).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> "Marie Durand".equals(text(dashboard, R.id.username)));
	}

	@Test
	public void backgroundLoginErrorShowsTheDialog() throws Exception {
		// A wrong saved password with the login flag set makes the dashboard's login at start fail
		// into a dialog with this fixed message and the LOGIN_FAILED title.
		ApplicationData.getInstance().saveLoginCredentials(MEMBER, "changed");
		ApplicationData.getInstance().setIsLogin(ApplicationData.getInstance(), true);
		MainActivity dashboard = start(MainActivity.class, null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Identifiant ou mot de passe incorrect.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(dashboard.getString(R.string.ALERTMESSAGE_LOGIN_FAILED),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void freeAccountSeesItsDayOncePerLogin() throws Exception {
		MainActivity dashboard = dashboard("paul@exemple.fr", "essai");
		// The DASHBOARD_FREE_DAY3 dialog closes on its button and opens the page at menuPosition
		// 8.
		Dialog free = ShadowDialog.getLatestDialog();
		assertEquals(dashboard.getString(R.string.DASHBOARD_FREE_DAY3), ((TextView) free.findViewById(R.id.freedialog_content)).getText().toString());
		free.findViewById(R.id.freedialog_button).performClick();
		assertFalse(free.isShowing());
		assertEquals(8, shadowOf(dashboard).getNextStartedActivity().getIntExtra("menuPosition", -1));

		// Clearing the latest dialog first lets the final null check prove that the profile reload
		// after icon1's result showed no dialog again.
		ShadowDialog.reset();
		dashboard.findViewById(R.id.icon1).performClick();
		Intent page = shadowOf(dashboard).getNextStartedActivity();
		shadowOf(dashboard).receiveResult(page, Activity.RESULT_OK, new Intent());
		waitFor(() -> "paul@exemple.fr".equals(ApplicationData.getInstance().userProfile.getUsername()));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
