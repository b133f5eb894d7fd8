/*
 * Shows one web page under a header, in one of two modes. A subclass fixes the title and path
 * through the protected constructor, or the no-argument constructor leaves both to the starting
 * intent. onCreate builds the header from the extras and then loads getUrl, which subclasses may
 * override.
 */
package com.dratavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

/**
 * The in-app browser: a header titled HEADER_TITLE (an image header when IMAGE_HEADER is true), a
 * back button when BACK_BUTTON is true, and the page at URL_PATH. Leaving it ends with RESULT_OK
 * and a result without extras, so each caller's defaults apply.
 */
public class FullBrowserActivity extends Activity {

	/**
	 * Zero means no fixed title, so getHeaderTitle falls back to the HEADER_TITLE extra.
	 */
	private final int titleId;
	private final String path;

	public FullBrowserActivity() {
		this(0, null);
	}

	/** A fixed page: the string titleId as title, the path on the server as page. */
	protected FullBrowserActivity(int titleId, String path) {
		this.titleId = titleId;
		this.path = path;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);

		boolean imageHeader = getIntent().getBooleanExtra("IMAGE_HEADER", false);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(getHeaderTitle());
		title.setVisibility(imageHeader ? View.GONE : View.VISIBLE);
		findViewById(R.id.header_image).setVisibility(imageHeader ? View.VISIBLE : View.GONE);
		findViewById(R.id.back_button).setVisibility(
				getIntent().getBooleanExtra("BACK_BUTTON", false) ? View.VISIBLE : View.GONE);

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	private String getHeaderTitle() {
		return titleId != 0 ? getString(titleId) : getIntent().getStringExtra("HEADER_TITLE");
	}

	/**
	 * A fixed path gets domainURL put before it, but the URL_PATH extra is loaded as given, so it
	 * must already be a full address.
	 */
	protected String getUrl() {
		return path != null ? WebkitURL.domainURL + path : getIntent().getStringExtra("URL_PATH");
	}

	public void goBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the caller always gets
		// RESULT_OK.
		setResult(RESULT_OK, new Intent());
		super.onBackPressed();
	}
}
