/*
 * LoginController calls startProgress when a login begins and stopProgress after its outcome.
 */
package com.dratavo.connection.login;

/**
 * Hears when a login request starts and ends, and how it ends.
 */
public interface ProgressChangeListener extends LoginListener {

	void startProgress();

	void stopProgress();
}
