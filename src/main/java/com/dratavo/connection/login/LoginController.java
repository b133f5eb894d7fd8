/*
 * Runs one login. startLogin shows progress, posts the credentials to loginURL on a new thread,
 * and hands the answer (or null after an IOException) to endLogin through a Handler on the main
 * looper. endLogin reads the JSON status, fills the shared UserProfile for every status but error,
 * calls exactly one LoginListener method and then stops the progress.
 */
package com.dratavo.connection.login;

import android.content.Context;
import android.os.Handler;

import com.dratavo.ApplicationData;
import com.dratavo.WebkitURL;
import com.dratavo.connection.ServerConnection;
import com.dratavo.datahandler.model.MessageObj;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Logs a user in against the coaching server. The request runs on its own thread; the profile is
 * filled from the answer and the listeners hear the outcome on the UI thread.
 */
public class LoginController {

	private final Handler uiHandler;
	private final LoginListener loginListener;
	private final ProgressChangeListener progressListener;

	public LoginController(Context context, LoginListener loginListener,
			ProgressChangeListener progressListener) {
		// Bound to the main looper, so endLogin and every listener call run on the UI thread.
		this.uiHandler = new Handler(context.getMainLooper());
		this.loginListener = loginListener;
		this.progressListener = progressListener;
	}

	public void startLogin(final String username, final String password) {
		progressListener.startProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer;
				try {
					answer = ServerConnection.post(WebkitURL.loginURL, "username", username, "password", password);
				} catch (IOException e) {
					answer = null;
				}
				final String response = answer;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						endLogin(response);
					}
				});
			}
		}).start();
	}

	/**
	 * status "ok" is a member, "npna" an account with no plan, "error" a refusal with the
	 * server's message, if it sent one. No answer at all means the server can't be reached.
	 */
	private void endLogin(String response) {
		if (response == null) {
			loginListener.loginFailedWithError(new MessageObj("offline"));
		} else {
			try {
				JSONObject answer = new JSONObject(response);
				String status = answer.getString("status");
				MessageObj message = new MessageObj(answer.optString("message", null));
				if ("error".equals(status)) {
					loginListener.loginFailedWithError(message);
				} else {
					// Any status other than error fills the profile before the listener hears of
					// it; npna goes to loginFailedNpna, and every other status counts as success.
					// For example, status npna with week 3 sets week_number to 3 first.
					ApplicationData.getInstance().userProfile.update(answer);
					if ("npna".equals(status)) {
						loginListener.loginFailedNpna(message);
					} else {
						loginListener.loginSuccess(response);
					}
				}
			} catch (JSONException e) {
				// A body that is not JSON, or one without a status, ends as an error with no
				// message text.
				loginListener.loginFailedWithError(new MessageObj(null));
			}
		}
		progressListener.stopProgress();
	}
}
