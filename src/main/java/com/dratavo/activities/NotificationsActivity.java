/*
 * Shows the shared userAlerts list as plain text rows. Then, still in onCreate, it clears the
 * unread count and posts the user's reg_id to alertsReadURL on a new thread.
 */
package com.dratavo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratavo.ApplicationData;
import com.dratavo.WebkitURL;
import com.dratavo.connection.ServerConnection;

import java.io.IOException;

/**
 * Lists the texts of the user's alerts. Opening it reads them: the server marks them read and
 * the dashboard's badge goes.
 */
public class NotificationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationData data = ApplicationData.getInstance();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data.userAlerts));
		setContentView(list);

		// The count drops to zero at once, whether or not the server call below succeeds.
		data.unreadNotifications = 0;
		final String regId = data.userProfile.getReg_id();
		// ServerConnection must run off the UI thread. A failure is only printed, and the server
		// then keeps the alerts unread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerConnection.post(WebkitURL.alertsReadURL, "reg_id", regId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
