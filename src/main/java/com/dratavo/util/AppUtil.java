/*
 * Static helpers for a user agent string and a photo address.
 */
package com.dratavo.util;

import android.os.Build;

import com.dratavo.WebkitURL;

public class AppUtil {

	/** The platform's default agent, for a WebView that reports none. */
	public static String getDefaultUserAgent() {
		return System.getProperty("http.agent", "Android " + Build.VERSION.RELEASE);
	}

	/** The address of the user's photo: the photos path profile_pic_url on the server, then its name. */
	public static String BuildProfilePicUrl(String profile_pic_url, String profileimageurl) {
		// Plain concatenation with no separator added; for example, "/photos/" and "a.jpg" give
		// domainURL + "/photos/a.jpg".
		return WebkitURL.domainURL + profile_pic_url + profileimageurl;
	}
}
