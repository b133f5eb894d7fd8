/*
 * Pages through the tour_pages strings, one per press of the next button, and finishes after the
 * last one.
 */
package com.dratavo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

/**
 * The app tour: its pages one at a time; after the last one it closes back to the landing screen.
 */
public class RegistrationTourActivity extends Activity {

	private String[] pages;
	/**
	 * Index of the page on show; with three pages, the third press makes it 3 and finishes instead
	 * of showing a page.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour);
		// The array needs at least one entry, because showPage reads index 0 right away.
		pages = getResources().getStringArray(R.array.tour_pages);
		showPage();
	}

	public void nextPage(View view) {
		page++;
		if (page < pages.length) {
			showPage();
		} else {
			finish();
		}
	}

	private void showPage() {
		((TextView) findViewById(R.id.tour_text)).setText(pages[page]);
	}
}
