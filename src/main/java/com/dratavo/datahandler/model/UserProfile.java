/*
 * Holds the current user's profile fields, which update overwrites together from a login answer
 * and the screens read. The photo is set separately, and update never touches it.
 */
package com.dratavo.datahandler.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * The logged-in user, as the server's login answer describes it.
 */
public class UserProfile {

	private String username;
	private String firstname;
	private String lastname;
	private String profileimageurl;
	private String reg_id;
	private String hash;
	private int week_number;
	private boolean freeAccount;
	private int freeDay;
	/**
	 * Kept across update calls, so a new login answer leaves the previous photo in place.
	 */
	private Bitmap userProfilePhoto;

	/** Takes the profile fields of the server's login answer. */
	public void update(JSONObject answer) {
		// Every field is replaced, and a key missing from the answer leaves null, 0 or false; for
		// example, an answer without week sets week_number to 0 rather than keeping the old week.
		username = answer.optString("username", null);
		firstname = answer.optString("firstname", null);
		lastname = answer.optString("lastname", null);
		profileimageurl = answer.optString("photo", null);
		reg_id = answer.optString("reg_id", null);
		hash = answer.optString("hash", null);
		week_number = answer.optInt("week");
		freeAccount = answer.optBoolean("free");
		freeDay = answer.optInt("free_day");
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public String getProfileimageurl() {
		return profileimageurl;
	}

	public String getReg_id() {
		return reg_id;
	}

	public String getHash() {
		return hash;
	}

	public int getWeek_number() {
		return week_number;
	}

	/** A free account sees the free popup of its day. */
	public boolean isFreeAccount() {
		return freeAccount;
	}

	public int getFreeDay() {
		return freeDay;
	}

	public Bitmap getUserProfilePhoto() {
		return userProfilePhoto;
	}

	public void setUserProfilePhoto(Bitmap userProfilePhoto) {
		this.userProfilePhoto = userProfilePhoto;
	}
}
