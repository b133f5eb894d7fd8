/*
 * Holds the app-wide session. The platform makes one instance, and every screen reaches it through
 * getInstance. The public fields live in memory for the current run and are lost whenever the
 * process ends. What must survive a restart goes to a private preferences file named session: the
 * credentials, the login flag, the session start and the activity count. These are written with
 * apply, so a read right after a write already sees the new value while the disk write finishes
 * later.
 */
package com.dratavo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dratavo.datahandler.model.UserProfile;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The one session object of every screen. It is the application that the manifest names, so it
 * exists before the launcher starts. What outlives a restart of the app (the saved credentials,
 * the login flag, the session start) is kept in shared preferences.
 */
public class ApplicationData extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the platform has created the application.
	 */
	private static ApplicationData instance;

	public UserProfile userProfile = new UserProfile();
	public boolean shownFreeCarnet;
	public boolean shownFreeDashboard;
	public boolean shownFreeMessages;
	public boolean shownHpDialog;
	public Hashtable<String, Bitmap> coachPhotosList = new Hashtable<>();
	public String customAgent = "DratavoCoaching";
	public String urlClicked;
	public int menuChosen;
	public int unreadNotifications;
	/** The texts of the user's alerts, for the notifications screen. */
	public ArrayList<String> userAlerts = new ArrayList<>();

	public static ApplicationData getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Every method goes through this one file, so the variants that take a Context and the ones
	 * that use this read and write the same values.
	 */
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public void saveLoginCredentials(String username, String password) {
		preferences(this).edit().putString("username", username).putString("password", password).apply();
	}

	public String getSavedUserName() {
		return preferences(this).getString("username", null);
	}

	public String getSavedPassword() {
		return preferences(this).getString("password", null);
	}

	public void clearAllLoginCredentials() {
		preferences(this).edit().remove("username").remove("password").apply();
	}

	public void setIsLogin(Context context, boolean isLogin) {
		preferences(context).edit().putBoolean("isLogin", isLogin).apply();
	}

	public boolean isLoggedIn(Context context) {
		return preferences(context).getBoolean("isLogin", false);
	}

	public void setAnxamatsSessionStart(Context context, long time) {
		preferences(context).edit().putLong("sessionStart", time).apply();
	}

	public void setRunningActivities(Context context, int count) {
		preferences(context).edit().putInt("runningActivities", count).apply();
	}
}
