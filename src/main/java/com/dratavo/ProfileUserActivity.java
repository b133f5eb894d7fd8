/*
 * Fills the profile screen once, in onCreate, from the shared UserProfile that the last login
 * answer filled. The week number replaces the %@ marker in the program_name string; for example,
 * week 3 turns %@ into 3.
 */
package com.dratavo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;
import com.dratavo.datahandler.model.UserProfile;

/**
 * The user's profile: full name, username, program week and photo.
 */
public class ProfileUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		UserProfile profile = ApplicationData.getInstance().userProfile;
		((TextView) findViewById(R.id.profile_name)).setText(profile.getFirstname() + " " + profile.getLastname());
		((TextView) findViewById(R.id.profile_username)).setText(
				getString(R.string.profile_username, profile.getUsername()));
		((TextView) findViewById(R.id.profile_week)).setText(
				getString(R.string.program_name).replace("%@", Integer.toString(profile.getWeek_number())));
		// Without a photo, the image view keeps the layout's own picture.
		if (profile.getUserProfilePhoto() != null) {
			((ImageView) findViewById(R.id.profile_photo)).setImageBitmap(profile.getUserProfilePhoto());
		}
	}
}
