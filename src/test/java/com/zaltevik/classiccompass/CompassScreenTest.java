/*
 * Checks the main screen through the CompassTestSupport helpers. Each test starts the activity,
 * sends touches and orientation readings, and searches the names and texts the view drew. Touch
 * points come from the support constants, which are laid out for the default 320x470 screen.
 */
package com.zaltevik.classiccompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ads.AdBanner;

/** The main screen: start, heading, lock, wifi button and ad banner. */
@RunWith(RobolectricTestRunner.class)
public class CompassScreenTest extends CompassTestSupport
{

	@Test
	public void startsWithTheCompassFillingTheScreen(){
		start(true);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, view.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, view.getHeight());
		String drawn = drawn();
		// On first start the drawing shows dial style 2, the four bottom buttons, the network icon
		// and a heading of 0°N.
		for (String part : new String[]{"subcompass_2", "btn_lock", "btn_style", "btn_theme", "btn_menu", "wifi_on2", "0°N"}){
			assertTrue(part, drawn.contains(part));
		}
	}

	@Test
	public void everyFourthReadingSetsTheDirection(){
		start(true);
		// Three readings leave the old heading. The fourth makes it 90, whose letter is E.
		turn(90, 3);
		assertTrue(drawn().contains("90°N"));
		turn(90, 1);
		assertTrue(drawn().contains("90°E"));
		turn(200, 4);
		assertEquals(200, view.angleResult);
		assertTrue(drawn().contains("200°S"));
		// No toast appears, because a sensor was registered.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutOrientationSensorAToastShows(){
		start(false);
		assertEquals(activity.getString(R.string.could_not_detect_orientation_sensor), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lockFreezesTheHeadingUntilUnlocked(){
		start(true);
		touch(LOCK_X, BUTTON_ROW_Y);
		turn(90, 4);
		assertTrue(drawn().contains("0°N"));
		assertTrue(drawn().contains("btn_unlock_selected"));
		touch(LOCK_X, BUTTON_ROW_Y);
		turn(90, 4);
		assertTrue(drawn().contains("90°E"));
	}

	@Test
	public void wifiButtonOpensWirelessSettings(){
		start(true);
		// x 32 is the first button column, and y 374 is one 64 px button above the button row.
		// With only network data, that spot opens the wireless settings.
		touch(32, 374);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	@Config(qualifiers = "w480dp-h300dp")
	public void shortScreenTerminatesTheAd(){
		start(true);
		assertNull(banner());
		assertFalse(activity.adAppear);
	}

	@Test
	public void reportedAdTakesTheTopBand(){
		start(true);
		assertTrue(drawn().contains(activity.getString(R.string.locating_coordinates_string)));
		// This reaches the listener set in onCreate, which copies adOffset, 50 px at density 1,
		// into adHeight.
		banner().receiveAd();
		assertTrue(activity.adAppear);
		assertEquals(50, activity.adHeight);
		assertFalse(drawn().contains(activity.getString(R.string.locating_coordinates_string)));
	}

	/**Find Banner*/
	private AdBanner banner(){
		// Found by type and not by index, since terminateAd removes it and the children's
		// positions shift.
		for (int i = 0; i < layout.getChildCount(); i++){
			if (layout.getChildAt(i) instanceof AdBanner) return (AdBanner)layout.getChildAt(i);
		}
		return null;
	}

}
