/*
 * Checks the landing screen's routing: its three buttons, the login result leading to the
 * dashboard or the npna offer, the tour, the registration page and the npna choice. Results are
 * fed back with receiveResult, as the finished screens would return them.
 */
package com.dratavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dratavo.activities.NpnaActivity;
import com.dratavo.anxacoaching.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LandingActivityTest extends AppTest {

	private final LandingActivity landing = start(LandingActivity.class, null);

	@Test
	public void startsWithItsThreeButtons() {
		for (int id : new int[] {R.id.landing_login, R.id.landing_discover, R.id.landing_register}) {
			assertEquals(View.VISIBLE, landing.findViewById(id).getVisibility());
		}
	}

	@Test
	public void loginResultOpensTheDashboardOrTheNpnaOffer() {
		landing.findViewById(R.id.landing_login).performClick();
		// Taken together with its request code, which must equal the requestCode extra that the
		// login screen gets.
		ShadowActivity.IntentForResult login = shadowOf(landing).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(7777, login.requestCode);
		assertEquals(7777, login.intent.getIntExtra("requestCode", 0));

		// A plain RESULT_OK with no extras must open the dashboard, while TO_NPNA true must open
		// the offer instead.
		shadowOf(landing).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		assertEquals(NpnaActivity.class.getName(), npnaOffer().getComponent().getClassName());
	}

	/** The offer as the landing screen opens it for an NPNA login. */
	private Intent npnaOffer() {
		// Clicks login anew each time, so every call yields a fresh offer intent.
		Intent login = click(landing, R.id.landing_login);
		shadowOf(landing).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("TO_NPNA", true));
		return shadowOf(landing).getNextStartedActivity();
	}

	@Test
	public void tourPagesThroughAndCloses() {
		RegistrationTourActivity tour = start(RegistrationTourActivity.class, click(landing, R.id.landing_discover));
		String[] pages = tour.getResources().getStringArray(R.array.tour_pages);
		// The text must match each page in turn, and the tour must stay open until the last press.
		for (String page : pages) {
			assertFalse(tour.isFinishing());
			assertEquals(page, text(tour, R.id.tour_text));
			tour.findViewById(R.id.tour_next).performClick();
		}
		assertTrue(tour.isFinishing());
	}

	@Test
	public void registrationPageThenLoginWithCredentialsCleared() {
		// Saved first, so the test can see the return from the registration page clear them.
		ApplicationData.getInstance().saveLoginCredentials(MEMBER, PASSWORD);
		Intent register = click(landing, R.id.landing_register);
		FullBrowserActivity browser = start(FullBrowserActivity.class, register);
		assertEquals(landing.getString(R.string.register_page_title), text(browser, R.id.header_title));
		assertEquals(WebkitURL.domainURL + WebkitURL.freeRegistrationURL, loadedUrl(browser, R.id.webview));

		browser.onBackPressed();
		// The browser's own result, RESULT_OK without extras, is passed back as the landing screen
		// would get it.
		shadowOf(landing).receiveResult(register, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertNull(ApplicationData.getInstance().getSavedUserName());
		assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void acceptedNpnaOfferOpensTheDashboardLoggedIn() {
		// Decline runs first, while isLoggedIn is still false in the fresh app; accept must then
		// set it and open the dashboard.
		for (int button : new int[] {R.id.npna_decline, R.id.npna_accept}) {
			Intent offer = npnaOffer();
			NpnaActivity npna = start(NpnaActivity.class, offer);
			npna.findViewById(button).performClick();
			assertTrue(npna.isFinishing());
			shadowOf(landing).receiveResult(offer, shadowOf(npna).getResultCode(), shadowOf(npna).getResultIntent());
			boolean accepted = button == R.id.npna_accept;
			assertEquals(accepted, ApplicationData.getInstance().isLoggedIn(landing));
			Intent next = shadowOf(landing).getNextStartedActivity();
			// After a decline, next may be null or another screen; only MainActivity counts as
			// opened.
			assertEquals(accepted, next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
		}
	}
}
