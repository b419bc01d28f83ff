/*
 * Builds the compass screen in code as one FrameLayout. The CompassView sits at the bottom, with
 * the ad banner and two hidden image rows, for themes and for dial styles, drawn over it. The view
 * calls back into the public methods here: terminateAd, the start and stop selection pairs,
 * startMenu, and the location start and stop methods. The activity writes results straight into
 * the view's public fields and then invalidates it. Two listeners of one class share the geocoder
 * and differ only in which set of view fields, network or GPS, a fix fills. onPause undoes the
 * sensor and location work that resuming sets up.
 */
package com.zaltevik.classiccompass;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.List;

import ads.AdBanner;

/**
 * The compass screen. It holds the ad banner and the CompassView, shows the theme and style
 * choices, opens the settings and feeds the view with network and GPS locations.
 */
public class ClassicCompassActivity extends Activity
{

	/**
	 * Keys of the default SharedPreferences that hold the chosen theme and style number. The
	 * number is the 1-based image position in its row, so the third theme image is saved as 3.
	 */
	public static final String THEME_PREF = "ThemePref";
	public static final String STYLE_PREF = "StylePref";

	/**
	 * adOffset is the banner band, 50 dp in pixels. adHeight is 0 until onReceiveAd copies
	 * adOffset into it and terminateAd sets it back to 0, so at density 1 it is either 0 or 50.
	 */
	public int adOffset = 0;
	public int adHeight = 0;
	public boolean adAppear = false;
	/**
	 * True while the matching row is shown; set only by the start and stop selection methods
	 * below.
	 */
	public boolean themeSelecting = false;
	public boolean styleSelecting = false;

	private FrameLayout layout;
	private AdBanner adBanner;
	private CompassView compassView;
	private LinearLayout themeRow;
	private LinearLayout styleRow;
	private LocationManager locationManager;
	/**
	 * Shared by both listeners; each fix triggers one reverse look-up on it.
	 */
	Geocoder geocoder;
	/**
	 * The flag picks which view fields a fix fills. The same instances are later passed to
	 * removeUpdates, which matches by listener object, so they must not be replaced.
	 */
	private CompassLocationListener networkListener = new CompassLocationListener(false);
	private CompassLocationListener gpsListener = new CompassLocationListener(true);


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		geocoder = new Geocoder(this);

		/**Ad Banner*/
		// The banner is laid before the view exists, since the view may terminate it at once.
		adOffset = (int)(50*getResources().getDisplayMetrics().density);
		layout = new FrameLayout(this);
		adBanner = new AdBanner(this);
		// The callback uses compassView, which is assigned below, so it must not run before the
		// view exists.
		adBanner.setAdListener(new AdBanner.AdListener(){
			public void onReceiveAd(AdBanner banner){
				adAppear = true;
				adHeight = adOffset;
				compassView.invalidate();
			}
		});
		// The banner takes a fixed band of adOffset pixels at the top even before any ad arrives.
		layout.addView(adBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adOffset, Gravity.TOP));

		compassView = new CompassView(this);
		// Index 0 puts the view under the banner and under the rows added later, so they draw over
		// it. The tests find the view as child 0.
		layout.addView(compassView, 0);

		/**Theme & Style Rows*/
		themeRow = addSelectionRow(new int[]{R.drawable.subtheme_1, R.drawable.subtheme_2, R.drawable.subtheme_3,
			R.drawable.subtheme_4, R.drawable.subtheme_5, R.drawable.subtheme_6}, true);
		// Six theme images and five style images. The row lengths are also how the tests tell the
		// two rows apart.
		styleRow = addSelectionRow(new int[]{R.drawable.subcompass_1, R.drawable.subcompass_2, R.drawable.subcompass_3,
			R.drawable.subcompass_4, R.drawable.subcompass_5}, false);
		setContentView(layout);
	}


	@Override
	public void onResume(){
		super.onResume();
		// The view rereads the settings here, so a changed preference shows only after a pause and
		// resume, or after a direct renewData call.
		compassView.renewData();
		compassView.initiateCompassNetwork();
	}


	@Override
	public void onPause(){
		super.onPause();
		// Everything stops here so that a new sensor rate or GPS setting takes effect on return.
		compassView.stopOrientationCompassSensor();
		// Network updates are removed directly. GPS goes through stopGPSLocationUpdate, which also
		// clears the GPS data the view shows.
		locationManager.removeUpdates(networkListener);
		compassView.networkLocationUpdating = false;
		stopGPSLocationUpdate();
	}


	/**Terminate Ad*/
	public void terminateAd(){
		// Both flags return to their no-ad values so the top band is free again. Nothing in this
		// code adds the banner back.
		layout.removeView(adBanner);
		adAppear = false;
		adHeight = 0;
	}


	/**Add Selection Row*/
	private LinearLayout addSelectionRow(int[] drawableIDs, final boolean theme){
		// The row sits just above the bottom button row, whose height is a fifth of the width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout row = new LinearLayout(this);
		for (int i = 0; i < drawableIDs.length; i++){
			// Ids start at 1, so the first image is theme or style 1.
			final int id = i + 1;
			ImageView image = new ImageView(this);
			image.setImageResource(drawableIDs[i]);
			image.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if (theme){
						// The choice goes only into the view's temp fields and is shown at once.
						// It is saved by commitStyleTheme when the row is closed.
						compassView.tempTheme = id;
						compassView.renewBackground(id);
					}else{
						compassView.tempStyle = id;
						compassView.renewCompass(id);
					}
				}
			});
			// Zero width with weight 1 shares the width equally among the images. Each image is a
			// sixth of the screen width high.
			row.addView(image, new LinearLayout.LayoutParams(0, width/6, 1));
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.bottomMargin = width/5;
		// Rows start hidden; only startThemeSelection and startStyleSelection make them visible.
		row.setVisibility(View.GONE);
		layout.addView(row, params);
		return row;
	}


	/**Start Theme Selection*/
	public void startThemeSelection(){
		themeSelecting = true;
		themeRow.setVisibility(View.VISIBLE);
	}


	/**Stop Theme Selection*/
	public void stopThemeSelection(){
		themeSelecting = false;
		themeRow.setVisibility(View.GONE);
		// Both stop methods call the same commit, which saves whatever tempTheme and tempStyle
		// hold.
		compassView.commitStyleTheme();
	}


	/**Start Style Selection*/
	public void startStyleSelection(){
		styleSelecting = true;
		styleRow.setVisibility(View.VISIBLE);
	}


	/**Stop Style Selection*/
	public void stopStyleSelection(){
		styleSelecting = false;
		styleRow.setVisibility(View.GONE);
		compassView.commitStyleTheme();
	}


	/**Start Menu*/
	public void startMenu(){
		startActivity(new Intent(this, SettingsActivity.class));
	}


	/**Start Network Location Update*/
	public void startNetworkLocationUpdate(){
		// At most one update per second (1000 ms) and no minimum distance. The view flag set here
		// is cleared again in onPause.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, networkListener);
		compassView.networkLocationUpdating = true;
	}


	/**Start GPS Location Update*/
	public void startGPSLocationUpdate(){
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
		compassView.gpsLocationUpdating = true;
	}


	/**Stop GPS Location Update*/
	public void stopGPSLocationUpdate(){
		// Without GPS data the view falls back to the network data and the wifi icon.
		locationManager.removeUpdates(gpsListener);
		compassView.gpsLocationUpdating = false;
		compassView.gpsAddressKnow = false;
		compassView.gpsCoordinateKnow = false;
		compassView.invalidate();
	}


	/**Location Listener*/
	private class CompassLocationListener implements LocationListener
	{
		/**
		 * true fills the view's gps fields, false the network ones.
		 */
		private boolean gps;

		CompassLocationListener(boolean gps){
			this.gps = gps;
		}

		// Before Android 11 these three have no default body.
		public void onStatusChanged(String provider, int status, Bundle extras) {}

		public void onProviderEnabled(String provider) {}

		public void onProviderDisabled(String provider) {}

		public void onLocationChanged(Location location){
			// The first address found gives up to two lines. A failed or empty look-up leaves the
			// address as it was.
			String[] lines = null;
			try{
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()){
					Address address = addresses.get(0);
					lines = new String[]{address.getAddressLine(0), address.getMaxAddressLineIndex() >= 1 ? address.getAddressLine(1) : ""};
				}
			}catch (IOException e){
			}
			// Coordinates are stored even when the look-up fails, so coordinates can be shown
			// before any address is.
			if (gps){
				compassView.gpsLatitude = location.getLatitude();
				compassView.gpsLongitude = location.getLongitude();
				compassView.gpsAltitude = location.getAltitude();
				compassView.gpsCoordinateKnow = true;
				if (lines != null){
					compassView.gpsFirstAddress = lines[0];
					compassView.gpsSecondAddress = lines[1];
					compassView.gpsAddressKnow = true;
				}
			}else{
				compassView.latitude = location.getLatitude();
				compassView.longitude = location.getLongitude();
				compassView.altitude = location.getAltitude();
				compassView.coordinateKnow = true;
				if (lines != null){
					compassView.firstAddress = lines[0];
					compassView.secondAddress = lines[1];
					compassView.addressKnow = true;
				}
			}
			compassView.invalidate();
		}
	}

}
