/*
 * Fills the about screen with the app name and this package's versionName, formatted into the
 * about_version string.
 */
package com.dratavo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

/**
 * The about screen: the app's name and the version of this install.
 */
public class InfoAboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infoabout);
		((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
		// Looking up the app's own package is not expected to fail; if it throws, the version view
		// keeps its layout text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
