package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability, a host this machine lacks. The
 * stand-in host is always present, so availability answers SUCCESS.
 */
public class GoogleApiAvailability {

	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Any error is resolved by installing the host. */
	public boolean isUserResolvableError(int errorCode) {
		return errorCode != ConnectionResult.SUCCESS;
	}

	/**
	 * Ignores requestCode, while the Google Play services dialog uses it to start a fix for a
	 * result.
	 */
	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
	}
}
