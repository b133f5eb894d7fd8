/*
 * Outcome callbacks of LoginController, one per login, called on the UI thread; success gets the
 * raw answer and failures get a MessageObj.
 */
package com.dratavo.connection.login;

import android.os.Handler;

import com.dratavo.datahandler.model.MessageObj;

/**
 * Hears how a login through LoginController ends.
 */
public interface LoginListener {

	void loginServices(String username, String password, String data, Handler responseHandler);

	void loginSuccess(String response);

	void loginFailedWithError(MessageObj response);

	/** The account has no plan (NPNA); its profile is filled all the same. */
	void loginFailedNpna(MessageObj response);
}
