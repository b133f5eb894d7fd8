/*
 * Browser whose page is domainURL plus the contentString extra; its header title comes from the
 * HEADER_TITLE extra.
 */
package com.dratavo;

/**
 * The browser of the dashboard pages: it loads the path contentString on the server.
 */
public class BrowserTabActivity extends FullBrowserActivity {

	@Override
	protected String getUrl() {
		return WebkitURL.domainURL + getIntent().getStringExtra("contentString");
	}
}
