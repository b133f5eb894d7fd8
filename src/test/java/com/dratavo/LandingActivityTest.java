package com.dratavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dratavo.anxacoaching.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

	@Test
	public void startsWithItsThreeButtons() {
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		for (int id : new int[] {R.id.landing_login, R.id.landing_discover, R.id.landing_register}) {
			assertEquals(View.VISIBLE, landing.findViewById(id).getVisibility());
		}
	}
}
