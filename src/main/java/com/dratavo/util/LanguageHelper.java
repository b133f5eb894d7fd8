/*
 * Switches the app's resources to a language code such as fr by updating their configuration in
 * place; text already on screen is not reloaded.
 */
package com.dratavo.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageHelper {

	/** Puts the resources in the given language. */
	public static void changeLocale(Resources resources, String language) {
		Configuration configuration = resources.getConfiguration();
		configuration.setLocale(new Locale(language));
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
