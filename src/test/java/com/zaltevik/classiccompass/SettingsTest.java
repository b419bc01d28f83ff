/*
 * Checks that the menu button opens SettingsActivity and that the view applies changed
 * preferences. Text size and address display change after a pause and resume; the GPS switch takes
 * effect through renewData. The settings activity is built from the captured intent, as the system
 * would start it.
 */
package com.zaltevik.classiccompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu button's settings screen and the settings that the view reads on resume. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CompassTestSupport
{

	@Test
	public void menuButtonOpensTheSettings(){
		start(true);
		touch(MENU_X, BUTTON_ROW_Y);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Eight rows in the list built from R.xml.preferences.
		assertEquals(8, settings.getListView().getAdapter().getCount());
		assertEquals(activity.getString(R.string.text_size_title), settings.findPreference("TextSizePref").getTitle());
	}

	@Test
	public void changedSettingsApplyOnResume(){
		start(true);
		// The default text size is the 320 px width divided by 12, which is 26 in integer
		// division. Large divides the width by 10, giving 32.
		assertEquals(320/12, draw().getDrawnTextEvent(0).paint.getTextSize(), 0);
		assertTrue(drawn().contains(activity.getString(R.string.locating_address_string)));
		controller.pause();
		setPreference("TextSizePref", "Large");
		setPreference("DisplayAddressPref", false);
		controller.resume();
		assertEquals(320/10, draw().getDrawnTextEvent(0).paint.getTextSize(), 0);
		assertFalse(drawn().contains(activity.getString(R.string.locating_address_string)));
	}

	@Test
	public void turningGPSOffStopsItsUpdates(){
		setPreference("GPSLocationPref", true);
		start(true);
		LocationManager locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
		// One GPS listener is registered after start because the preference was on.
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		setPreference("GPSLocationPref", false);
		// Once the preference is off, renewData alone, without a pause, removes the GPS listener
		// and clears the flag.
		view.renewData();
		assertFalse(view.gpsLocationUpdating);
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

}
