/*
 * Fixed in-app browser page: the dashboard_activities_content3 title over the DIETICIAN_MAIN_URL
 * path on the server.
 */
package com.dratavo;

import com.dratavo.anxacoaching.R;

/**
 * Dashboard icon 3: the dietician's messages of dashboard entry 2, in the in-app browser.
 */
public class MessagesActivity extends FullBrowserActivity {

	public MessagesActivity() {
		super(R.string.dashboard_activities_content3, WebkitURL.DIETICIAN_MAIN_URL);
	}
}
