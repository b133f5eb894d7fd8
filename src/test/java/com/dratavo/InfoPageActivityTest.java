/*
 * Checks the info screen: the about row's version text, each web row's browser page, and the
 * TO_LOGOUT result of its logout, dismiss and back exits.
 */
package com.dratavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dratavo.anxacoaching.R;

import org.junit.Test;

public class InfoPageActivityTest extends AppTest {

	/**
	 * JUnit builds a new test object for each test, so every test gets its own info screen.
	 */
	private final InfoPageActivity info = start(InfoPageActivity.class, null);

	@Test
	public void aboutShowsNameAndVersion() {
		InfoAboutActivity about = start(InfoAboutActivity.class, click(info, R.id.info_about));
		assertEquals(info.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("Version 3.5.16", text(about, R.id.about_version));
	}

	@Test
	public void webRowsOpenTheirPagesWithABackButton() {
		int[] rows = {R.id.info_terms, R.id.info_privacy, R.id.info_faq, R.id.info_contact};
		String[] paths = {WebkitURL.termsUrl, WebkitURL.privacyUrl, WebkitURL.faqUrl, WebkitURL.contactUrl};
		int[] labels = {R.string.INFO_TERMS, R.string.INFO_PRIVACY, R.string.INFO_FAQ, R.string.INFO_CONTACT};
		// Each row's click intent starts a browser, which must show the row's label, load
		// domainURL plus the row's path and show the back button.
		for (int i = 0; i < rows.length; i++) {
			FullBrowserActivity page = start(FullBrowserActivity.class, click(info, rows[i]));
			assertEquals(info.getString(labels[i]), text(page, R.id.header_title));
			assertEquals(WebkitURL.domainURL + paths[i], loadedUrl(page, R.id.webview));
			assertEquals(View.VISIBLE, page.findViewById(R.id.back_button).getVisibility());
		}
	}

	@Test
	public void logoutAndDismissSayWhetherToLogOut() {
		// 0 stands for the back key. Every exit must set TO_LOGOUT, but only the two logout views
		// may set it true.
		int[] views = {R.id.info_logout, R.id.info_logout_button, R.id.info_dismiss, 0};
		for (int view : views) {
			// A new screen each round, since every exit finishes it.
			InfoPageActivity page = start(InfoPageActivity.class, null);
			if (view == 0) {
				page.onBackPressed();
			} else {
				page.findViewById(view).performClick();
			}
			assertTrue(page.isFinishing());
			Intent result = shadowOf(page).getResultIntent();
			assertTrue(result.hasExtra("TO_LOGOUT"));
			assertEquals(view == R.id.info_logout || view == R.id.info_logout_button,
					result.getBooleanExtra("TO_LOGOUT", false));
		}
	}
}
