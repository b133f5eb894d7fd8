/*
 * Fixed in-app browser page: the dashboard_coaching_content3 title over the COURBES_POIDS path on
 * the server, with no extras needed.
 */
package com.dratavo.activities;

import com.dratavo.FullBrowserActivity;
import com.dratavo.WebkitURL;
import com.dratavo.anxacoaching.R;

/**
 * Dashboard icon 6: the weight curves of dashboard entry 5, in the in-app browser.
 */
public class ProgressActivity extends FullBrowserActivity {

	public ProgressActivity() {
		super(R.string.dashboard_coaching_content3, WebkitURL.COURBES_POIDS);
	}
}
