package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult, a host this machine lacks: only the
 * constant the app reads.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
