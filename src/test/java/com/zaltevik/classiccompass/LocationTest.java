/*
 * Drives location through Robolectric's shadow LocationManager and Geocoder. fix posts one fixed
 * position for a provider; the activity's listener looks it up and fills the view, and the test
 * reads the drawn text. Address results must be set on the shadow geocoder before a fix. Without
 * them the look-up yields nothing, and the address text stays at its placeholder.
 */
package com.zaltevik.classiccompass;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Coordinates and address from the network and GPS locations, and the network icon. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends CompassTestSupport
{

	@Test
	public void networkFixShowsAddressAndCoordinatesInTheChosenFormat(){
		start(true);
		assertTrue(drawn().contains("Locating coordinates..."));
		assertTrue(drawn().contains("Locating address..."));
		fix(LocationManager.NETWORK_PROVIDER);
		// Decimal degrees with hemisphere letters: a longitude of -122.4183 prints as 122.4183°W,
		// and an altitude of 100 m prints as 100m.
		assertTrue(drawn().contains("Lat: 37.7509°N , Lon: 122.4183°W\nAlt: 100m"));
		// No geocoder result was set, so the address stays at its placeholder while the
		// coordinates are shown.
		assertTrue(drawn().contains("Locating address..."));
		shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address("1 Market St", "San Francisco")));
		fix(LocationManager.NETWORK_PROVIDER);
		assertTrue(drawn().contains("1 Market St\nSan Francisco\nLat: "));
		reopenWith("DD°MM.MMM'", "ft");
		// Worked example: 0.7509 × 60 = 45.054 minutes, 0.4183 × 60 = 25.098 minutes, and 100 m /
		// 0.3048 = 328.084 ft.
		assertTrue(drawn().contains("Lat: 37°45.054'N , Lon: 122°25.098'W\nAlt: 328.084ft"));
		reopenWith("DD°MM'SS.S\"", "m");
		// Seconds: 0.054 × 60 = 3.24 shows as 3.2, and 0.098 × 60 = 5.88 shows as 5.8, so the
		// digit is cut, not rounded.
		assertTrue(drawn().contains("Lat: 37°45'3.2\"N , Lon: 122°25'5.8\"W"));
	}

	@Test
	public void gpsFixShowsGPSDataUntilGPSStops(){
		// Set before start so the first resume already asks for GPS updates.
		setPreference("GPSLocationPref", true);
		start(true);
		shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address("1 Market St", "San Francisco")));
		fix(LocationManager.NETWORK_PROVIDER);
		// A one-line address, so the listener fills the second line with "".
		shadowOf(activity.geocoder).setFromLocation(Arrays.asList(address("2 Pier Rd")));
		fix(LocationManager.GPS_PROVIDER);
		String drawn = drawn();
		assertTrue(drawn.contains("gps_on"));
		// While both sets of data are known, the GPS address and icon are drawn in place of the
		// network ones.
		assertTrue(drawn.contains("2 Pier Rd\nLat: 37.7509°N , Lon: 122.4183°W"));
		setPreference("CoordinateFormatPref", "DD°MM.MMM'");
		// A direct renewData, without a pause, is enough to apply a new coordinate format.
		view.renewData();
		assertTrue(drawn().contains("Lat: 37°45.054'N , Lon: 122°25.098'W"));
		// With GPS data shown, the spot that opens wireless settings opens the location source
		// settings instead.
		touch(32, 374);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Stopping GPS clears its known flags, so the network address from the first fix shows
		// again.
		activity.stopGPSLocationUpdate();
		drawn = drawn();
		assertTrue(drawn.contains("wifi_on2"));
		assertTrue(drawn.contains("1 Market St\nSan Francisco"));
		assertFalse(drawn.contains("2 Pier Rd"));
	}

	@Test
	public void networkIconShowsWhetherANetworkIsConnected(){
		start(true);
		ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's device has a connected mobile network and a disconnected wifi.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
			NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// The icon follows the connection state seen on resume, so each change needs a pause and
		// resume.
		controller.pause().resume();
		assertTrue(drawn().contains("wifi_off2"));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
			NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		controller.pause().resume();
		assertTrue(drawn().contains("wifi_on2"));
	}

	/**Simulate Fix*/
	private void fix(String provider){
		Location location = new Location(provider);
		location.setLatitude(37.7509);
		location.setLongitude(-122.4183);
		location.setAltitude(100);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Updates come at most once a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs the posted listener call, so the view fields are filled by the time fix returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**Make Address*/
	private Address address(String... lines){
		Address address = new Address(Locale.US);
		// Lines are set from index 0 up, so the max address line index is lines.length - 1.
		for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
		return address;
	}

	/**Reopen With Formats*/
	private void reopenWith(String coordinateFormat, String altitudeUnit){
		// The preferences change while paused and are read on resume.
		controller.pause();
		setPreference("CoordinateFormatPref", coordinateFormat);
		setPreference("AltitudeUnitPref", altitudeUnit);
		controller.resume();
	}

}
