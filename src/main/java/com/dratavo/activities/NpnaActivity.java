/*
 * Shows the npna layout and ends in one of three ways, the accept button, the decline button or
 * the back key, all through close.
 */
package com.dratavo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratavo.anxacoaching.R;

/**
 * The offer shown to an account with no plan (NPNA) after its login. Accepting returns
 * TO_MAINPAGE true; declining or the back key return it false.
 */
public class NpnaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.npna);
	}

	public void acceptOffer(View view) {
		close(true);
	}

	public void declineOffer(View view) {
		close(false);
	}

	@Override
	public void onBackPressed() {
		close(false);
	}

	/**
	 * Always RESULT_OK with TO_MAINPAGE present, so the caller reads the choice from the extra,
	 * not from the result code.
	 */
	private void close(boolean toMainPage) {
		setResult(RESULT_OK, new Intent().putExtra("TO_MAINPAGE", toMainPage));
		finish();
	}
}
