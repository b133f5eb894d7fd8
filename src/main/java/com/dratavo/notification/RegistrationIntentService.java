/*
 * Runs on the IntentService worker thread, so the network call may block there. It posts the
 * reg_id and the InstanceID token to pushTokenURL, stores the outcome and then broadcasts.
 */
package com.dratavo.notification;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.dratavo.ApplicationData;
import com.dratavo.WebkitURL;
import com.dratavo.connection.ServerConnection;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Sends this install's push token with the user's reg_id to the server, notes in sentTokenToServer
 * whether that worked and tells the app by the local broadcast registrationComplete.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean sent;
		try {
			ServerConnection.post(WebkitURL.pushTokenURL,
					"reg_id", ApplicationData.getInstance().userProfile.getReg_id(),
					"token", InstanceID.getInstance(this).getToken());
			sent = true;
		} catch (IOException e) {
			sent = false;
		}
		// Written to the default preferences, not the session file. The broadcast is sent on
		// success and on failure alike, so its receivers read this flag to learn which.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sent).apply();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
	}
}
