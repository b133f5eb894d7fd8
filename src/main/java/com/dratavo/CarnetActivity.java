/*
 * Fixed in-app browser page: the dashboard_activities_content2 title over the REPAS_EN_PHOTO path
 * on the server.
 */
package com.dratavo;

import com.dratavo.anxacoaching.R;

/**
 * Dashboard icon 2: the photo diary of dashboard entry 1, in the in-app browser.
 */
public class CarnetActivity extends FullBrowserActivity {

	public CarnetActivity() {
		super(R.string.dashboard_activities_content2, WebkitURL.REPAS_EN_PHOTO);
	}
}
