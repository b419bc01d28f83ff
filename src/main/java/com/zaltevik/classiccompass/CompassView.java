/*
 * Draws a full-screen compass: a dial rotated by the orientation sensor's heading, a heading
 * readout, address and coordinate lines, and a row of buttons. The heading comes from the sensor,
 * while most location fields are public and written from outside this class. The one-argument
 * constructor measures the display, reads saved preferences, builds paints and pre-scaled bitmaps
 * and lays out the hit rectangles. initiateCompassNetwork then registers the orientation listener
 * and asks the activity to start location updates. Each frame, onDraw uses networkGPSDetermination
 * to choose network or GPS fields, and onTouchEvent maps presses to buttons through getPressKey.
 * The context is cast to ClassicCompassActivity throughout, so the view must be hosted by that
 * activity.
 */
package com.zaltevik.classiccompass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CompassView extends View
{
	
	/**
	 * Display size in pixels, read once by the one-argument constructor. Every layout value below
	 * is derived from these two numbers.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Buttons are square and one fifth of the screen width, so a 480-pixel-wide display gives 96
	 * by 96 buttons.
	 */
	private int btnHeight = 0;
	private int btnWidth = 0;
	/**
	 * The radius is 45% of the width, so the dial's diameter is 90% of it: 480 gives a radius of
	 * 216 and a 432-pixel dial.
	 */
	private int compassRadius = 0;
	/**
	 * True while the heading is frozen. onTouchEvent flips it with the lock button and stops or
	 * restarts the orientation listener to match. The listener also ignores readings while this is
	 * set.
	 */
	private boolean locking = false;
	private boolean verticalMode = false;
	private boolean horizontalMode = false;

	/**
	 * addressKnow and coordinateKnow choose between real text and a locating message in
	 * drawAddress and drawCoordinate. Nothing in this class assigns them, so they change only from
	 * outside. networkAvailable is set by setNetworkAvailability and picks the wifi icon.
	 */
	public boolean networkAvailable = false;
	public boolean networkLocationUpdating = false;
	public boolean addressKnow = false;
	public boolean coordinateKnow = false;

	/**
	 * gpsAvailable is refreshed by setGPSAvailability. Together with gpsAddressKnow it makes
	 * networkGPSDetermination switch the whole display to the gps fields. renewData reads
	 * gpsLocationUpdating to stop GPS updates when the preference is turned off.
	 */
	public boolean gpsAvailable = false;
	public boolean gpsLocationUpdating = false;
	public boolean gpsAddressKnow = false;
	public boolean gpsCoordinateKnow = false;

	/**Sensor data*/
	private float o_x = 0.0f;
	/**
	 * Together with o_x above, these hold the latest orientation angles. o_x is the azimuth in
	 * degrees, and it rotates the dial and feeds the heading text.
	 */
	private float o_y = 0.0f;
	private float o_z = 0.0f;
	private float new_o_x = 0.0f;
	private float new_o_y = 0.0f;
	private float new_o_z = 0.0f;
	/**
	 * Counts readings accepted while unlocked, and drives the every-fourth refresh in
	 * orientationListener.
	 */
	private float sensorUpdateCounter = 0.0f;
	/**
	 * Both arrays start zero-filled in the constructor and are replaced by each event's values
	 * array in accelerateListener and magneticFieldListener.
	 */
	private float[] accelerometerValues;
	private float[] magneticFieldValues;
	/**
	 * The compass point shown after the heading number. It starts as the north string and
	 * setDirection rewrites it from angleResult.
	 */
	public String direction = "N";
	/**
	 * Network address lines drawn by drawAddress. An empty second line makes the first line centre
	 * vertically in the pane.
	 */
	public String firstAddress = "";
	public String secondAddress = "";
	/**
	 * Signed degrees for position, so negative values mean south or west. Altitude is multiplied
	 * by 3.28084 in drawCoordinate when the unit is ft, so it is treated as meters.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	public double altitude = 0.0;
	/**
	 * currentTheme (1 to 6) selects the background and currentStyle (1 to 5) selects the dial
	 * bitmap. tempTheme and tempStyle hold a pending choice, with 0 meaning none, until
	 * commitStyleTheme saves it.
	 */
	public int currentTheme = 1;
	public int currentStyle = 2;
	public int tempTheme = 0;
	public int tempStyle = 0;
	/**
	 * The heading truncated to whole degrees from o_x. setDirection maps it to one of eight
	 * compass points.
	 */
	public int angleResult = 0;
	/**
	 * GPS counterparts of the network address, position and altitude fields. They are shown only
	 * when networkGPSDetermination returns GPS data.
	 */
	public String gpsFirstAddress = "";
	public String gpsSecondAddress = "";
	public double gpsLatitude = 0.0;
	public double gpsLongitude = 0.0;
	public double gpsAltitude = 0.0;

	/**Setting Data*/
	private boolean displayAddress = true;
	/**
	 * The constructor overwrites each of these from SharedPreferences, and renewData reloads them,
	 * so the initializers here are replaced before first use.
	 */
	private boolean displayCoordinate = true;
	private boolean gpsLocation = false;
	private String compassNorthString = "True North";
	private String sensorRateString = "Fast";
	private String textSizeString = "Normal";
	private String textColorString = "Black";
	private String coordinateFormatString = "1";
	private String altitudeUnitString = "m";

	/**
	 * The colours are filled in by setTextColor, and the pixel sizes by setTextSize as fractions
	 * of the screen width.
	 */
	private int textColorCode = 0;
	private int shadowColorCode = 0;
	private int directionTextSize = 0;
	private int locatingTextSize = 0;
	private int addressTextSize = 0;
	private int aimingTextSize = 0;
	private int verticalityTextSize = 0;

	/** UI Elements*/
	private Paint directionTextPaint;
	/**
	 * The paints are built once in the constructor. setTextColor and setTextSize also update them
	 * later, once they exist.
	 */
	private Paint locatingTextPaint;
	private Paint addressTextPaint;
	private Paint smoothPaint;
	/**
	 * Kept so that renewCompass can decode a new dial bitmap after construction.
	 */
	private Resources res;
	/**
	 * Each bitmap is decoded and scaled once in the constructor to the size of the rectangle it is
	 * drawn into, so onDraw does no further decoding.
	 */
	private Bitmap bit_background;
	private Bitmap bit_compass;
	private Bitmap bit_lock;
	private Bitmap bit_unlock;
	private Bitmap bit_theme;
	private Bitmap bit_theme_click;
	private Bitmap bit_style;
	private Bitmap bit_style_click;
	private Bitmap bit_top_pane;
	private Bitmap bit_bottom_pane;
	private Bitmap bit_wifi_on;
	private Bitmap bit_wifi_off;
	private Bitmap bit_gps_on;
	private Bitmap bit_base_of_btn;
	private Bitmap bit_menu;
	/**
	 * Centre of the dial. x is the horizontal middle, and y is 52.5% of the height above the
	 * button row: with height 800 and 96-pixel buttons, (800 - 96) * 0.525 = 369.6, which becomes
	 * 369.
	 */
	private int px,py;

	/** Button Click Area*/
	private Rect lockRect;
	/**
	 * Screen-space hit and draw areas. Lock, style and theme sit in columns 1 to 3 of the bottom
	 * row, the menu is centred in column 4, and wifi is the first cell of the row above. Taking
	 * the lock rectangle with a width of 480, a height of 800 and 96-pixel buttons, it spans x 96
	 * to 192 and y 704 to 800.
	 */
	private Rect styleRect;
	private Rect themeRect;
	private Rect compassRect;
	private Rect topPaneRect;
	private Rect bottomPaneRect;
	private Rect wifiRect;
	private Rect baseBtnRect;
	private Rect menuRect;
	
	/**Others*/
	private SharedPreferences pref;
	/**
	 * One editor is created in the constructor and reused by every commitStyleTheme call.
	 */
	private SharedPreferences.Editor pref_editor;
	/**
	 * Cast to ClassicCompassActivity wherever the view reads activity flags or starts location,
	 * menu or selection work.
	 */
	private Context context;


	/**
	 * Only stores the context. Screen metrics, preferences, paints, bitmaps and rectangles are
	 * built only by the one-argument constructor, so onDraw's fields are set up there alone.
	 */
	public CompassView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}


	/**
	 * Like the three-argument form, this only stores the context and leaves pref null, which makes
	 * renewData do nothing.
	 */
	public CompassView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}


	/**
	 * The only constructor that builds the drawing state. Its order matters: metrics come first,
	 * then the preferences that pick sizes and colours, then the paints and bitmaps sized from
	 * both.
	 */
	public CompassView(Context context){  
		super(context);  
		this.context=context;

		// Shows theme 1 at once; renewBackground at the end replaces it with the saved theme.
		setBackgroundResource(R.drawable.subtheme_1);

		/**Screen Metrics*/
		Display display = ((ClassicCompassActivity) this.context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight(); 
		btnWidth = screenWidth/5;
		btnHeight = btnWidth;
		compassRadius = (int)(screenWidth*0.45);
		direction = this.context.getString(R.string.n_string);

		/**Get Preferences*/
		pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		pref_editor = pref.edit();
		displayAddress = pref.getBoolean("DisplayAddressPref", true);
		displayCoordinate = pref.getBoolean("DisplayCoordinatePref", true);
		gpsLocation = pref.getBoolean("GPSLocationPref", false);
		compassNorthString = pref.getString("CompassNorthPref", "True North");
		sensorRateString = pref.getString("SensorRatePref", "Fast");
		textSizeString = pref.getString("TextSizePref", "Normal");
		textColorString = pref.getString("TextColorPref", "Black");
		altitudeUnitString = pref.getString("AltitudeUnitPref", "m");
		coordinateFormatString = pref.getString("CoordinateFormatPref", "DD.DDDDDD°");        
		currentTheme = pref.getInt(ClassicCompassActivity.THEME_PREF, 1);
		currentStyle = pref.getInt(ClassicCompassActivity.STYLE_PREF, 2);
		setTextColor();
		setTextSize();


		/**Init Variables*/
		accelerometerValues = new float[]{0,0,0};
		magneticFieldValues = new float[]{0,0,0};
		px = screenWidth/2;
		// Next, the gap above the dial (py - compassRadius) is compared with 1.1 times the
		// activity's adOffset, and the ad is ended when the gap is smaller. With a gap of 369 -
		// 216 = 153, an adOffset of 139 keeps the ad (152.9) and 140 ends it (154).
		py = (int)((screenHeight - btnHeight)*0.525);

		/**Check Ad Height*/
		if (py - compassRadius < ((ClassicCompassActivity) this.context).adOffset*1.1){
			((ClassicCompassActivity) this.context).terminateAd();
		}

		/**Init Paints*/
		directionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		// The heading paint uses the preference colour with a matching shadow. The locating and
		// address paints below are fixed white with a black shadow.
		directionTextPaint.setTextSize(directionTextSize);
		directionTextPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		directionTextPaint.setColor(textColorCode);
		directionTextPaint.setShadowLayer(4, 1, 1, shadowColorCode);

		locatingTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		locatingTextPaint.setTextSize(locatingTextSize);
		locatingTextPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		locatingTextPaint.setColor(Color.WHITE);
		locatingTextPaint.setShadowLayer(5, 1, 1, Color.BLACK);

		addressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		addressTextPaint.setTextSize(addressTextSize);
		addressTextPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		addressTextPaint.setColor(Color.WHITE);
		addressTextPaint.setShadowLayer(5, 1, 1, Color.BLACK);

		// Filtering and anti-aliasing smooth the dial bitmap when onDraw draws it rotated.
		smoothPaint = new Paint();
		smoothPaint.setAntiAlias(true);
		smoothPaint.setFilterBitmap(true);
		smoothPaint.setDither(true);

		/**Init Button Elements*/
		res = this.context.getResources();

		// Each bitmap is decoded and then replaced by a copy scaled to its button or pane size.
		// The panes are full width and one button high.
		bit_lock = BitmapFactory.decodeResource(res, R.drawable.btn_lock);
		bit_lock = Bitmap.createScaledBitmap(bit_lock, btnWidth, btnHeight, true);
		bit_unlock = BitmapFactory.decodeResource(res, R.drawable.btn_unlock_selected);
		bit_unlock = Bitmap.createScaledBitmap(bit_unlock, btnWidth, btnHeight, true);
		bit_theme = BitmapFactory.decodeResource(res, R.drawable.btn_theme);
		bit_theme = Bitmap.createScaledBitmap(bit_theme, btnWidth, btnHeight, true);
		bit_theme_click = BitmapFactory.decodeResource(res, R.drawable.btn_theme_selected);
		bit_theme_click = Bitmap.createScaledBitmap(bit_theme_click, btnWidth, btnHeight, true);
		bit_style = BitmapFactory.decodeResource(res, R.drawable.btn_style);
		bit_style = Bitmap.createScaledBitmap(bit_style, btnWidth, btnHeight, true);
		bit_style_click = BitmapFactory.decodeResource(res, R.drawable.btn_style_selected);
		bit_style_click = Bitmap.createScaledBitmap(bit_style_click, btnWidth, btnHeight, true);
		bit_top_pane = BitmapFactory.decodeResource(res, R.drawable.pane13_flip);
		bit_top_pane = Bitmap.createScaledBitmap(bit_top_pane, screenWidth, btnHeight, true);
		bit_bottom_pane = BitmapFactory.decodeResource(res, R.drawable.pane13);
		bit_bottom_pane = Bitmap.createScaledBitmap(bit_bottom_pane, screenWidth, btnHeight, true);
		bit_wifi_on = BitmapFactory.decodeResource(res, R.drawable.wifi_on2);
		bit_wifi_on = Bitmap.createScaledBitmap(bit_wifi_on, btnWidth, btnHeight, true);
		bit_wifi_off = BitmapFactory.decodeResource(res, R.drawable.wifi_off2);
		bit_wifi_off = Bitmap.createScaledBitmap(bit_wifi_off, btnWidth, btnHeight, true);
		bit_gps_on = BitmapFactory.decodeResource(res, R.drawable.gps_on);
		bit_gps_on = Bitmap.createScaledBitmap(bit_gps_on, btnWidth, btnHeight, true);
		bit_base_of_btn = BitmapFactory.decodeResource(res, R.drawable.base_of_btn10);
		bit_base_of_btn = Bitmap.createScaledBitmap(bit_base_of_btn, screenWidth, btnHeight, true);
		bit_menu = BitmapFactory.decodeResource(res, R.drawable.btn_menu);
		// The menu image is 5/6 of a button. menuRect is 2 * 5/12 = 10/12 of a button wide, so
		// they match: with 96-pixel buttons, 80 pixels spanning x 392 to 472 around 432.
		bit_menu = Bitmap.createScaledBitmap(bit_menu, btnWidth*5/6, btnHeight*5/6, true);

		/**Set Button Click Area*/
		lockRect = new Rect(btnWidth*1, screenHeight - btnHeight, btnWidth*2, screenHeight);
		styleRect = new Rect(btnWidth*2, screenHeight - btnHeight, btnWidth*3, screenHeight);
		themeRect = new Rect(btnWidth*3, screenHeight - btnHeight, btnWidth*4, screenHeight);
		// A square of side 2 * compassRadius centred on px, py, matching the dial bitmap that
		// renewCompass scales to that diameter.
		compassRect = new Rect(px - compassRadius, py - compassRadius, px + compassRadius, py + compassRadius);
		topPaneRect = new Rect(0,0,screenWidth,btnHeight);
		// The bottom pane is the second row up from the bottom edge. The wifi icon takes its first
		// cell and the address text is centred in the rest.
		bottomPaneRect = new Rect(0, screenHeight - btnHeight*2, screenWidth, screenHeight - btnHeight*1);
		wifiRect = new Rect(0, screenHeight - btnHeight*2, btnWidth, screenHeight - btnHeight*1);
		baseBtnRect = new Rect(0, screenHeight - btnHeight, screenWidth, screenHeight);
		menuRect = new Rect(btnWidth*9/2 - btnWidth*5/12, screenHeight - btnHeight/2 - btnWidth*5/12, 
			btnWidth*9/2 + btnWidth*5/12, screenHeight - btnHeight/2 + btnWidth*5/12);

		// Applies the saved theme and style. renewCompass must come after res is assigned above,
		// because it decodes through res.
		renewBackground(currentTheme);
		renewCompass(currentStyle);

	}
	
	
	/** Initiate Compass Network*/
	public void initiateCompassNetwork(){
		// The availability flags are set before the GPS check below, because it reads
		// gpsAvailable. Network location updates always start, while GPS updates start only when
		// the provider is enabled and the GPS preference is on.
		startOrientationCompassSensor();
		setNetworkAvailability();
		setGPSAvailability();
		((ClassicCompassActivity) context).startNetworkLocationUpdate();
		if (gpsAvailable && gpsLocation){
			((ClassicCompassActivity) context).startGPSLocationUpdate();
		}
	}
	
	
	/** Draw Canvas*/
	@Override
	public void onDraw(Canvas canvas) 			
	{  
		// The data source is chosen once per frame, so the pane icon, the address and the
		// coordinates all come from the same source. Drawing order sets layering: pane, dial,
		// text, then the button row on top.
		String connectionType = networkGPSDetermination();
		canvas.drawBitmap(bit_bottom_pane, null, bottomPaneRect, null); 
		if (connectionType.equals("Network Data")){
			if (networkAvailable) canvas.drawBitmap(bit_wifi_on, null, wifiRect, null);
			else canvas.drawBitmap(bit_wifi_off, null, wifiRect, null);
		}else{
			// In GPS mode the GPS icon replaces the wifi icon whatever the network state is.
			canvas.drawBitmap(bit_gps_on, null, wifiRect, null);
		}
		canvas.save(); 
		// Rotating by 360 - o_x about the dial centre turns the dial against the heading. At 90
		// degrees it rotates 270 clockwise, the same as 90 counter-clockwise, so the dial's top
		// points left. save and restore keep the rotation from affecting later drawing.
		canvas.rotate(360.0f - o_x, px, py);
		canvas.drawBitmap(bit_compass, null, compassRect, smoothPaint);
		canvas.restore(); 
	
		// Draw Direction Number
		NumberFormat nf = DecimalFormat.getInstance();
		// Rounding to whole degrees can turn 359.6 into "360", which the next line shows as 0 so
		// the readout stays between 0 and 359.
		nf.setMaximumFractionDigits(0);
		String angle_number = nf.format(o_x);
		if (angle_number.equals("360")) angle_number = "0";
		String resultText = angle_number + "°" + direction;
		Rect resultTextRect = new Rect();
		directionTextPaint.getTextBounds(resultText, 0, resultText.length(), resultTextRect);
		int resultTextWidth = resultTextRect.width();
		int resultTextHeight = resultTextRect.height();
		// The baseline goes 10 pixels above the dial. If the text's top would come within 1.2
		// times the activity's adHeight, it is pushed down until its top sits at that line. With
		// adHeight 75 and text 40 high, the baseline moves to 90 + 40 = 130.
		float resultText_Y = py - compassRadius - 10;
		if (resultText_Y - resultTextHeight < ((ClassicCompassActivity) context).adHeight*1.2){
        	resultText_Y = resultTextHeight + ((ClassicCompassActivity) context).adHeight*1.2f;
        }
		canvas.drawText(resultText, px - resultTextWidth/2, resultText_Y, 
			directionTextPaint);
		
		// Draw Address	
		drawAddress(canvas, connectionType);
		
		// Draw Coordinate
		if (!((ClassicCompassActivity) context).adAppear) drawCoordinate(canvas, connectionType);
		
		// Draw UI Elements
		canvas.drawBitmap(bit_base_of_btn, null, baseBtnRect, null); 
		if(locking) canvas.drawBitmap(bit_unlock, null, lockRect, null); 
		else canvas.drawBitmap(bit_lock, null, lockRect, null); 
		// The theme and style buttons show their selected images while the activity's matching
		// selection flag is set.
		if (!((ClassicCompassActivity) context).themeSelecting) canvas.drawBitmap(bit_theme, null, themeRect, null); 
		else canvas.drawBitmap(bit_theme_click, null, themeRect, null); 
		if (!((ClassicCompassActivity) context).styleSelecting) canvas.drawBitmap(bit_style, null, styleRect, null); 
		else canvas.drawBitmap(bit_style_click, null, styleRect, null); 
		canvas.drawBitmap(bit_menu, null, menuRect, null);

		super.onDraw(canvas);     
	} 


    /** Ontouch Event Listener*/
	@Override  
	public boolean onTouchEvent(MotionEvent event){  
		// Always returning true keeps the view receiving the rest of each gesture. invalidate
		// below runs for every event, not only for presses.
		super.onTouchEvent(event);
		int action = event.getAction();
		int mx = (int)event.getX();
		int my = (int)event.getY();
		// Only a press starts an action. Every event still triggers a redraw.
		if (action==MotionEvent.ACTION_DOWN){
			// Locking stops the orientation listener and unlocking restarts it, so a frozen
			// heading costs no sensor updates. In the else branch, locking is always true.
			String keyString = getPressKey(mx, my);
			if (keyString.equals("Locking")){
				if (!locking){
					locking = true;
					stopOrientationCompassSensor();
				}
				else if (locking){
					locking = false;
					startOrientationCompassSensor();
				}
			}else if (keyString.equals("Change Theme")){
				// If the style selection is open, pressing theme closes it and opens the theme
				// selection. Otherwise the theme selection toggles. The style branch mirrors this,
				// so these buttons never leave both open.
				if (!((ClassicCompassActivity) context).styleSelecting){
					if (!((ClassicCompassActivity) context).themeSelecting){
						((ClassicCompassActivity) context).startThemeSelection();
					}else{
						((ClassicCompassActivity) context).stopThemeSelection();
					}
				}else{
					((ClassicCompassActivity) context).stopStyleSelection();
					((ClassicCompassActivity) context).startThemeSelection();
				}
			}else if (keyString.equals("Change Style")){
				if (!((ClassicCompassActivity) context).themeSelecting){
					if (!((ClassicCompassActivity) context).styleSelecting){
						((ClassicCompassActivity) context).startStyleSelection();
					}else{
						((ClassicCompassActivity) context).stopStyleSelection();
					}
				}else{
					((ClassicCompassActivity) context).stopThemeSelection();
					((ClassicCompassActivity) context).startStyleSelection();
				}
			}else if (keyString.equals("Wifi Button")){
				// The wifi cell opens the settings screen that matches the current data source:
				// wireless settings for network data, location settings for GPS.
				if (networkGPSDetermination().equals("Network Data")){
					context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}else{
					context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			}else if (keyString.equals("Open Menu")){
				((ClassicCompassActivity) context).startMenu();
			}
		}
		invalidate();

	    return true;  
	} 


	/** Determine Pressing Button*/
	public String getPressKey(int mx, int my){
		// Checked in order, but the rectangles do not overlap: three bottom-row cells, the menu
		// inside the fourth, and wifi one row up. So at most one key matches. Taps on the dial or
		// the panes return "nothing", which every branch of onTouchEvent ignores.
		if(lockRect.contains(mx,my)) return "Locking";
		else if(themeRect.contains(mx,my)) return "Change Theme";
		else if(styleRect.contains(mx,my)) return "Change Style";
		else if(wifiRect.contains(mx, my)) return "Wifi Button";
		else if(menuRect.contains(mx, my)) return "Open Menu";
		else return "nothing";
	}


    /** Set Direction String*/
	public void setDirection(){   
		// angleResult is a whole number, so comparing it with half-degree bounds splits the circle
		// into eight 45-degree sectors centred on the points: 22 gives N and 23 gives NE, while
		// 337 gives NW and 338 gives N. A value outside 0 to 359 that misses every branch leaves
		// direction unchanged.
		if (angleResult >= 337.5 || angleResult < 22.5){
			direction = context.getString(R.string.n_string);
 		}else if (angleResult >= 22.5 && angleResult < 67.5){
 			direction = context.getString(R.string.ne_string);
 		}else if (angleResult >= 67.5 && angleResult < 112.5){
 			direction = context.getString(R.string.e_string);
 		}else if (angleResult >= 112.5 && angleResult < 157.5){
 			direction = context.getString(R.string.se_string);
 		}else if (angleResult >= 157.5 && angleResult < 202.5){
 			direction = context.getString(R.string.s_string);
 		}else if (angleResult >= 202.5 && angleResult < 247.5){
 			direction = context.getString(R.string.sw_string);
 		}else if (angleResult >= 247.5 && angleResult < 292.5){
 			direction = context.getString(R.string.w_string);
 		}else if (angleResult >= 292.5 && angleResult < 337.5){
 			direction = context.getString(R.string.nw_string);
 		}
    }


    /**
     * Receives orientation events, where values[0] is the azimuth in degrees and [1] and [2] are
     * the other two angles. Readings are dropped while locked. On every fourth accepted reading
     * the heading is truncated into angleResult before setDirection runs.
     */
    private SensorEventListener orientationListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    	public void onSensorChanged(SensorEvent event) {
    		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION){
    		if (!locking){
    				o_x = event.values[0];
					o_y = event.values[1];
					o_z = event.values[2];
					sensorUpdateCounter++;
					// Only refresh the direction and redraw on every fourth reading
					if (sensorUpdateCounter%4 == 0){
					    angleResult = (int)o_x;
						setDirection();
						invalidate();
					}
    		}
    		}
    	} 
    };


	/**
	 * Keeps the latest accelerometer values array. It is registered by startOthersCompassSensor,
	 * not by the orientation path.
	 */
	private SensorEventListener accelerateListener = new SensorEventListener() {

	        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	        public void onSensorChanged(SensorEvent event) {
			    accelerometerValues = event.values;
	        } 
	 };

	
	/**
	 * Keeps the latest magnetic field values array, registered together with accelerateListener.
	 */
	private SensorEventListener magneticFieldListener = new SensorEventListener() {

	        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	        public void onSensorChanged(SensorEvent event) {
			    magneticFieldValues = event.values;
	        } 
	 };	


	/** Initiate Orientation Compass Sensor*/
	public void startOrientationCompassSensor() {
		// "Fast" maps to the fastest delay and "Normal" to the normal one; any other string keeps
		// the normal default. When the device reports no orientation sensor, a toast is shown and
		// nothing is registered.
		int sensorRate = SensorManager.SENSOR_DELAY_NORMAL;
		if (sensorRateString.equals("Normal")){
			sensorRate = SensorManager.SENSOR_DELAY_NORMAL;
		}else if (sensorRateString.equals("Fast")){
			sensorRate = SensorManager.SENSOR_DELAY_FASTEST;
		}
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	    Sensor orientmeter = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
	    if (orientmeter != null){ 
	        sm.registerListener(orientationListener, orientmeter, sensorRate);
	    }else{
	    	Toast.makeText(context, context.getString(R.string.could_not_detect_orientation_sensor), Toast.LENGTH_LONG).show();
	    }		
	}


	/** Stop Orientation Compass Sensor*/
	public void stopOrientationCompassSensor(){
		// Unregisters only from the default orientation sensor. With no sensor, nothing was
		// registered, so there is nothing to undo.
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	    Sensor orientmeter = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
	    if (orientmeter != null){ 
	        sm.unregisterListener(orientationListener, orientmeter);
	    }
	}


	/** Initiate Accelerometer and Magnetic Field Sensor*/
	public void startOthersCompassSensor() {
		// Uses the same rate mapping as the orientation sensor. Both listeners are registered only
		// when both sensors exist; if either is missing, neither is registered and a toast is
		// shown.
		int sensorRate = SensorManager.SENSOR_DELAY_NORMAL;
		if (sensorRateString.equals("Normal")){
			sensorRate = SensorManager.SENSOR_DELAY_NORMAL;
		}else if (sensorRateString.equals("Fast")){
			sensorRate = SensorManager.SENSOR_DELAY_FASTEST;
		}
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	    Sensor accelerate = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
	    Sensor magneticmeter = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);  
	    if (accelerate != null && magneticmeter != null){ 
	        sm.registerListener(accelerateListener, accelerate, sensorRate);
	        sm.registerListener(magneticFieldListener, magneticmeter, sensorRate);
	    }else{
	    	Toast.makeText(context, context.getString(R.string.could_not_detect_accelerate_sensor), Toast.LENGTH_LONG).show();
	    }	
	}


	/** Stop Accelerometer and Magnetic Field Sensor*/
	public void stopOthersCompassSensor(){
		// Mirrors the start method: both listeners are removed only when both sensors are present.
		SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerate = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
	    Sensor magneticmeter = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);  
	    if (accelerate != null && magneticmeter != null){ 
	        sm.unregisterListener(accelerateListener, accelerate);
	        sm.unregisterListener(magneticFieldListener, magneticmeter);
	    }
	}


    /**Check Network Availability*/
	public void setNetworkAvailability() {
    	// The flag is cleared and recomputed only when the network array is non-null; a null array
    	// keeps the previous value. Any network that is connected or connecting sets it true, then
    	// a redraw updates the wifi icon.
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) { 
            networkAvailable = false;
	            for (int i = 0; i < info.length; i++) { 
	                if (info[i].getState() == NetworkInfo.State.CONNECTED ||
	                	info[i].getState() == NetworkInfo.State.CONNECTING) { 
	                    networkAvailable = true;        
	                }
	            }
        }
        invalidate();
    }


    /**Check GPS Availability*/
	public void setGPSAvailability(){
		// Reflects only whether the GPS provider is switched on, not whether a fix exists.
		// gpsAddressKnow covers that in networkGPSDetermination.
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			gpsAvailable = true;
		}else{
			gpsAvailable = false;
		}
	}


	/**Set Network/GPS*/
	public String networkGPSDetermination(){
		// GPS wins only when the provider is enabled and a GPS address is known. In every other
		// case network data is shown, even before any network result exists. The returned strings
		// are compared literally by the drawing and touch code.
		if (gpsAvailable && gpsAddressKnow){
			return "GPS Data";
		}else{
			return "Network Data";
		}
	}


	/**Draw Address*/
	public void drawAddress(Canvas canvas, String connectionType){

		// Draws nothing when the address preference is off. Text is centred in the bottom pane to
		// the right of the wifi cell, at btnWidth + 0.45 * (screenWidth - btnWidth), and limited
		// to 90% of that span: on a 480 display the centre is 96 + 172 = 268 and the limit is 345.
		if (displayAddress){
		
		// Draw Address
		if (connectionType.equals("Network Data")){
		if (addressKnow){
			int drawFirstAddressTextSize = addressTextSize + 1;
			Rect firstAddressRect;
			int firstAddressTextWidth;
			int firstAddressTextHeight;
			// The loop starts at the preference size and shrinks one unit per pass until the text
			// fits or the size reaches screenWidth / 50 (9 on a 480 display). So it measures at
			// least once, and very long text can still be wider than the pane at the minimum size.
			do{
				drawFirstAddressTextSize = drawFirstAddressTextSize - 1;
				addressTextPaint.setTextSize(drawFirstAddressTextSize);
				firstAddressRect = new Rect();
				addressTextPaint.getTextBounds(firstAddress, 0, firstAddress.length(), firstAddressRect);
				firstAddressTextWidth = firstAddressRect.width();
				firstAddressTextHeight = firstAddressRect.height();
			}while (firstAddressTextWidth > (int)((screenWidth-btnWidth)*0.9) && drawFirstAddressTextSize > screenWidth/50);
			// The middle of the pane is screenHeight - 1.5 * btnHeight. A single line is centred
			// on it; with two lines, the first baseline sits 4 pixels above it and the second
			// line's top 6 pixels below.
			if (secondAddress.equals("")){
				canvas.drawText(firstAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - firstAddressTextWidth/2,
					screenHeight - btnHeight*3/2 + firstAddressTextHeight/2, addressTextPaint);
			}else{
				canvas.drawText(firstAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - firstAddressTextWidth/2,
					screenHeight - btnHeight*3/2 - 4, addressTextPaint);
			}
			// The shared paint goes back to the base size before the second fit and again
			// afterwards, because drawCoordinate measures and draws with the same paint.
			addressTextPaint.setTextSize(addressTextSize);
			int drawSecondAddressTextSize = addressTextSize + 1;
			Rect secondAddressRect;
			int secondAddressTextWidth;
			int secondAddressTextHeight;
			do{
				drawSecondAddressTextSize = drawSecondAddressTextSize - 1;
				addressTextPaint.setTextSize(drawSecondAddressTextSize);
				secondAddressRect = new Rect();
				addressTextPaint.getTextBounds(secondAddress, 0, secondAddress.length(), secondAddressRect);
				secondAddressTextWidth = secondAddressRect.width();
				secondAddressTextHeight = secondAddressRect.height();
			}while (secondAddressTextWidth > (int)((screenWidth-btnWidth)*0.9) && drawSecondAddressTextSize > screenWidth/50);
			// The second line is measured even when empty but drawn only when it has text.
			if (!secondAddress.equals("")){
				canvas.drawText(secondAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - secondAddressTextWidth/2,
					screenHeight - btnHeight*3/2 + secondAddressTextHeight + 6, addressTextPaint);
			}
			addressTextPaint.setTextSize(addressTextSize);
		}else{
			// Shown while no network address is known, using the fixed white paint at its
			// preference size without any shrinking.
			String locatingAddressString = context.getString(R.string.locating_address_string);
			Rect locatingTextRect = new Rect();
			locatingTextPaint.getTextBounds(locatingAddressString, 0, locatingAddressString.length(), locatingTextRect);
			int locatingTextWidth = locatingTextRect.width();
			int locatingTextHeight = locatingTextRect.height();
			canvas.drawText(locatingAddressString, btnWidth + (int)((screenWidth-btnWidth)*0.45) - locatingTextWidth/2,
				screenHeight - btnHeight*3/2 + locatingTextHeight/2, locatingTextPaint);
		}
		}else if (connectionType.equals("GPS Data")){
			// The GPS branch repeats the two-line fit with the gps fields. It has no locating
			// message because networkGPSDetermination picks GPS only once a GPS address is known.
			int drawFirstAddressTextSize = addressTextSize + 1;
			Rect firstAddressRect;
			int firstAddressTextWidth;
			int firstAddressTextHeight;
			do{
				drawFirstAddressTextSize = drawFirstAddressTextSize - 1;
				addressTextPaint.setTextSize(drawFirstAddressTextSize);
				firstAddressRect = new Rect();
				addressTextPaint.getTextBounds(gpsFirstAddress, 0, gpsFirstAddress.length(), firstAddressRect);
				firstAddressTextWidth = firstAddressRect.width();
				firstAddressTextHeight = firstAddressRect.height();
			}while (firstAddressTextWidth > (int)((screenWidth-btnWidth)*0.9) && drawFirstAddressTextSize > screenWidth/50);
			if (gpsSecondAddress.equals("")){
				canvas.drawText(gpsFirstAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - firstAddressTextWidth/2,
					screenHeight - btnHeight*3/2 + firstAddressTextHeight/2, addressTextPaint);
			}else{
				canvas.drawText(gpsFirstAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - firstAddressTextWidth/2,
					screenHeight - btnHeight*3/2 - 4, addressTextPaint);
			}
			addressTextPaint.setTextSize(addressTextSize);
			int drawSecondAddressTextSize = addressTextSize + 1;
			Rect secondAddressRect;
			int secondAddressTextWidth;
			int secondAddressTextHeight;
			do{
				drawSecondAddressTextSize = drawSecondAddressTextSize - 1;
				addressTextPaint.setTextSize(drawSecondAddressTextSize);
				secondAddressRect = new Rect();
				addressTextPaint.getTextBounds(gpsSecondAddress, 0, gpsSecondAddress.length(), secondAddressRect);
				secondAddressTextWidth = secondAddressRect.width();
				secondAddressTextHeight = secondAddressRect.height();
			}while (secondAddressTextWidth > (int)((screenWidth-btnWidth)*0.9) && drawSecondAddressTextSize > screenWidth/50);
			if (!gpsSecondAddress.equals("")){
				canvas.drawText(gpsSecondAddress, btnWidth + (int)((screenWidth-btnWidth)*0.45) - secondAddressTextWidth/2,
					screenHeight - btnHeight*3/2 + secondAddressTextHeight + 6, addressTextPaint);
			}
			addressTextPaint.setTextSize(addressTextSize);
		}

		}
		
	}


	/**Draw Coordinate*/
	public void drawCoordinate(Canvas canvas, String connectionType){
		
		// onDraw calls this only while the activity's adAppear flag is false, since both use the
		// top of the screen. The top pane is drawn first so the text sits on it. nf allows six
		// fraction digits for decimal degrees and altitude.
		if (displayCoordinate){
		
		canvas.drawBitmap(bit_top_pane, null, topPaneRect, null); 
		NumberFormat nf = DecimalFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		String LatitudeString = "";
		String LongitudeString = "";
		String latitudeDirection;
		String longitudeDirection;
		
		// Draw Coordinate
		if (connectionType.equals("Network Data")){
		// Until a network position is known, a locating message is centred in the top pane, raised
		// by screenHeight / 100.
		if (!coordinateKnow){
			String locatingCoordinateString = context.getString(R.string.locating_coordinates_string);
			Rect locatingTextRect = new Rect();
			locatingTextPaint.getTextBounds(locatingCoordinateString, 0, locatingCoordinateString.length(), locatingTextRect);
			int locatingTextWidth = locatingTextRect.width();
			int locatingTextHeight = locatingTextRect.height();
			canvas.drawText(locatingCoordinateString, screenWidth/2 - locatingTextWidth/2,
				btnHeight/2 + locatingTextHeight/2 - screenHeight/100, locatingTextPaint);
		}else{
		
			// Zero counts as north or east, so the equator and prime meridian get N and E.
			if (latitude >= 0){
				latitudeDirection = context.getString(R.string.n_string);
			}else{
				latitudeDirection = context.getString(R.string.s_string);
			}
			if (longitude >= 0){
				longitudeDirection = context.getString(R.string.e_string);
			}else{
				longitudeDirection = context.getString(R.string.w_string);
			}
			// The letter gives the hemisphere, so the fields below are cut from the absolute value:
			// -122.4183 is shown as 122°25.098'W.
			double latitude = Math.abs(this.latitude);
			double longitude = Math.abs(this.longitude);
	
			if (coordinateFormatString.equals("DD.DDDDDD°")){
				LatitudeString = nf.format(latitude) + "°" + latitudeDirection;
				LongitudeString = nf.format(longitude) + "°" + longitudeDirection;
			}else if (coordinateFormatString.equals("DD°MM.MMM\'")){
				// Degrees, minutes and thousandths of a minute are cut toward zero. For example,
				// 37.7749 gives 37, then 0.7749 * 60 = 46.494, so 46 and 494, shown as 37°46.494'.
				// The thousandths are padded to three digits, so 45.054' keeps its zero.
				int latitude_deg = (int)latitude;
				int longitude_deg = (int)longitude;
				int latitude_min = (int)((latitude - latitude_deg)*60);
				int longitude_min = (int)((longitude - longitude_deg)*60);
				int latitude_thousandths = (int)(((latitude - latitude_deg)*60 - latitude_min)*1000);
				int longitude_thousandths = (int)(((longitude - longitude_deg)*60 - longitude_min)*1000);
				LatitudeString = latitude_deg + "°" + latitude_min + "." + String.format("%03d", latitude_thousandths) + "\'" + latitudeDirection;
				LongitudeString = longitude_deg + "°" + longitude_min + "." + String.format("%03d", longitude_thousandths) + "\'" + longitudeDirection;
			}else if (coordinateFormatString.equals("DD°MM\'SS.S\"")){
				// Degrees, minutes, seconds and tenths are each cut toward zero, and seconds are
				// not padded. For example, 37.7749 gives 37, then 46.494 minutes gives 46, 0.494 *
				// 60 = 29.64 gives 29 seconds and 6 tenths, shown as 37°46'29.6".
				int latitude_deg = (int)latitude;
				int longitude_deg = (int)longitude;
				int latitude_min = (int)((latitude - latitude_deg)*60);
				int longitude_min = (int)((longitude - longitude_deg)*60);
				int latitude_sec = (int)(((latitude - latitude_deg)*60 - latitude_min)*60);
				int longitude_sec = (int)(((longitude - longitude_deg)*60 - longitude_min)*60);
				int latitude_tenths = (int)((((latitude - latitude_deg)*60 - latitude_min)*60 - latitude_sec)*10);
				int longitude_tenths = (int)((((longitude - longitude_deg)*60 - longitude_min)*60 - longitude_sec)*10);
				LatitudeString = latitude_deg + "°" + latitude_min + "\'" + latitude_sec + "." + latitude_tenths + "\"" + latitudeDirection;
				LongitudeString = longitude_deg + "°" + longitude_min + "\'" + longitude_sec + "." + longitude_tenths + "\"" + longitudeDirection;
			}
	
			// The full line is measured with addressTextPaint at its base size, because
			// drawAddress restores that size after fitting addresses.
			String Coordinate = context.getString(R.string.latitude_string) + LatitudeString + " , " + context.getString(R.string.longitude_string) + LongitudeString;
			Rect CoordinateRect = new Rect();
			addressTextPaint.getTextBounds(Coordinate, 0, Coordinate.length(), CoordinateRect);
			int CoordinateWidth = CoordinateRect.width();
			double displayAltitude = altitude;
			// Feet are meters times 3.28084, so 100 m is shown as 328.084ft.
			if (altitudeUnitString.equals("ft")) displayAltitude = displayAltitude * 3.28084;
			String altitudeString = context.getString(R.string.altitude_string) + nf.format(displayAltitude) + altitudeUnitString;
			Rect altitudeRect = new Rect();
			addressTextPaint.getTextBounds(altitudeString, 0, altitudeString.length(), altitudeRect);
			int altitudeWidth = altitudeRect.width();
			int altitudeHeight = altitudeRect.height();
	
			// The two lines share the top pane: the coordinate baseline is screenHeight / 100
			// above its middle, and the altitude line sits below the middle by its own height plus
			// screenHeight / 360.
			canvas.drawText(Coordinate, screenWidth/2 - CoordinateWidth/2,
				btnHeight/2 - screenHeight/100, addressTextPaint);
			canvas.drawText(altitudeString, screenWidth/2 - altitudeWidth/2,
				btnHeight/2 + altitudeHeight + screenHeight/360, addressTextPaint);
		}
		}else if (connectionType.equals("GPS Data")){
			// The GPS branch mirrors the network one with the gps fields, but it has no locating
			// message because this branch runs only once a GPS address is known.
			if (gpsLatitude >= 0){
				latitudeDirection = context.getString(R.string.n_string);
			}else{
				latitudeDirection = context.getString(R.string.s_string);
			}
			if (gpsLongitude >= 0){
				longitudeDirection = context.getString(R.string.e_string);
			}else{
				longitudeDirection = context.getString(R.string.w_string);
			}
			double gpsLatitude = Math.abs(this.gpsLatitude);
			double gpsLongitude = Math.abs(this.gpsLongitude);
	
			if (coordinateFormatString.equals("DD.DDDDDD°")){
				LatitudeString = nf.format(gpsLatitude) + "°" + latitudeDirection;
				LongitudeString = nf.format(gpsLongitude) + "°" + longitudeDirection;
			}else if (coordinateFormatString.equals("DD°MM.MMM\'")){
				int latitude_deg = (int)gpsLatitude;
				int longitude_deg = (int)gpsLongitude;
				int latitude_min = (int)((gpsLatitude - latitude_deg)*60);
				int longitude_min = (int)((gpsLongitude - longitude_deg)*60);
				int latitude_thousandths = (int)(((gpsLatitude - latitude_deg)*60 - latitude_min)*1000);
				int longitude_thousandths = (int)(((gpsLongitude - longitude_deg)*60 - longitude_min)*1000);
				LatitudeString = latitude_deg + "°" + latitude_min + "." + String.format("%03d", latitude_thousandths) + "\'" + latitudeDirection;
				LongitudeString = longitude_deg + "°" + longitude_min + "." + String.format("%03d", longitude_thousandths) + "\'" + longitudeDirection;
			}else if (coordinateFormatString.equals("DD°MM\'SS.S\"")){
				int latitude_deg = (int)gpsLatitude;
				int longitude_deg = (int)gpsLongitude;
				int latitude_min = (int)((gpsLatitude - latitude_deg)*60);
				int longitude_min = (int)((gpsLongitude - longitude_deg)*60);
				int latitude_sec = (int)(((gpsLatitude - latitude_deg)*60 - latitude_min)*60);
				int longitude_sec = (int)(((gpsLongitude - longitude_deg)*60 - longitude_min)*60);
				int latitude_tenths = (int)((((gpsLatitude - latitude_deg)*60 - latitude_min)*60 - latitude_sec)*10);
				int longitude_tenths = (int)((((gpsLongitude - longitude_deg)*60 - longitude_min)*60 - longitude_sec)*10);
				LatitudeString = latitude_deg + "°" + latitude_min + "\'" + latitude_sec + "." + latitude_tenths + "\"" + latitudeDirection;
				LongitudeString = longitude_deg + "°" + longitude_min + "\'" + longitude_sec + "." + longitude_tenths + "\"" + longitudeDirection;
			}
	
			String Coordinate = context.getString(R.string.latitude_string) + LatitudeString + " , " + context.getString(R.string.longitude_string) + LongitudeString;
			Rect CoordinateRect = new Rect();
			addressTextPaint.getTextBounds(Coordinate, 0, Coordinate.length(), CoordinateRect);
			int CoordinateWidth = CoordinateRect.width();
			double displayGpsAltitude = gpsAltitude;
			if (altitudeUnitString.equals("ft")) displayGpsAltitude = displayGpsAltitude * 3.28084;
			String altitudeString = context.getString(R.string.altitude_string) + nf.format(displayGpsAltitude) + altitudeUnitString;
			Rect altitudeRect = new Rect();
			addressTextPaint.getTextBounds(altitudeString, 0, altitudeString.length(), altitudeRect);
			int altitudeWidth = altitudeRect.width();
			int altitudeHeight = altitudeRect.height();
	
			canvas.drawText(Coordinate, screenWidth/2 - CoordinateWidth/2,
				btnHeight/2 - screenHeight/100, addressTextPaint);
			canvas.drawText(altitudeString, screenWidth/2 - altitudeWidth/2,
				btnHeight/2 + altitudeHeight + screenHeight/360, addressTextPaint);
		}
		
		}
		
	}


	/**Renew Background Theme*/
	public void renewBackground(int themeID){
		// Ids 1 to 6 each pick a background. Any other id keeps the current background but still
		// requests a redraw.
		if (themeID == 1){
			setBackgroundResource(R.drawable.subtheme_1);
		}else if (themeID == 2){
			setBackgroundResource(R.drawable.subtheme_2);
		}else if (themeID == 3){
			setBackgroundResource(R.drawable.subtheme_3);
		}else if (themeID == 4){
			setBackgroundResource(R.drawable.subtheme_4);
		}else if (themeID == 5){
			setBackgroundResource(R.drawable.subtheme_5);
		}else if (themeID == 6){
			setBackgroundResource(R.drawable.subtheme_6);
		}
		invalidate();
	}


	/**Renew Compass Style*/
	public void renewCompass(int styleID){
		// Each call decodes and scales the chosen dial to the full diameter, 2 * compassRadius, so
		// it matches compassRect. Ids outside 1 to 5 leave bit_compass unchanged.
		if (styleID == 1){
			bit_compass = BitmapFactory.decodeResource(res, R.drawable.subcompass_1);
			bit_compass = Bitmap.createScaledBitmap(bit_compass, compassRadius*2, compassRadius*2, true);
		}else if (styleID == 2){
			bit_compass = BitmapFactory.decodeResource(res, R.drawable.subcompass_2);
			bit_compass = Bitmap.createScaledBitmap(bit_compass, compassRadius*2, compassRadius*2, true);
		}else if (styleID == 3){
			bit_compass = BitmapFactory.decodeResource(res, R.drawable.subcompass_3);
			bit_compass = Bitmap.createScaledBitmap(bit_compass, compassRadius*2, compassRadius*2, true);
		}else if (styleID == 4){
			bit_compass = BitmapFactory.decodeResource(res, R.drawable.subcompass_4);
			bit_compass = Bitmap.createScaledBitmap(bit_compass, compassRadius*2, compassRadius*2, true);
		}else if (styleID == 5){
			bit_compass = BitmapFactory.decodeResource(res, R.drawable.subcompass_5);
			bit_compass = Bitmap.createScaledBitmap(bit_compass, compassRadius*2, compassRadius*2, true);
		}
		invalidate();
	}

	
	/**Commit Style & Theme*/
	public void commitStyleTheme(){
		// A zero temp value means no pending choice, so only changed values become current and are
		// saved. commit runs even when both are zero, and both temps are cleared afterwards so the
		// next selection starts empty.
		if (tempTheme != 0){
			currentTheme = tempTheme;
			pref_editor.putInt(ClassicCompassActivity.THEME_PREF, currentTheme);
		}
		if (tempStyle != 0){
			currentStyle = tempStyle;
			pref_editor.putInt(ClassicCompassActivity.STYLE_PREF, currentStyle);
		}
		pref_editor.commit();
		tempTheme = 0;
		tempStyle = 0;
	}
	
	
	/**Set Text Color*/
	public void setTextColor(){
		// Each colour gets a contrasting shadow. An unrecognised string keeps the previous codes.
		// Only the heading paint takes these colours; the locating and address paints stay white.
		if (textColorString.equals("Black")){
			textColorCode = Color.BLACK;
			shadowColorCode = Color.WHITE;
		}else if (textColorString.equals("White")){
			textColorCode = Color.WHITE;
			shadowColorCode = Color.BLACK;
		}else if (textColorString.equals("Red")){
			textColorCode = 0xffff9b9b;
			shadowColorCode = Color.BLACK;
		}else if (textColorString.equals("Green")){
			textColorCode = 0xffbeff9b;
			shadowColorCode = Color.BLACK;
		}else if (textColorString.equals("Yellow")){
			textColorCode = 0xffffe99b;
			shadowColorCode = Color.BLACK;
		}else if (textColorString.equals("Blue")){
			textColorCode = 0xff9bddff;
			shadowColorCode = Color.BLACK;
		}
		if (directionTextPaint != null){
			directionTextPaint.setColor(textColorCode);
			directionTextPaint.setShadowLayer(4, 1, 1, shadowColorCode);
		}
	}
	
	
	/**Set Text Size*/
	public void setTextSize(){
		// Sizes scale with the screen width: on a 480 display, "Normal" gives heading 40, locating
		// 32 and address 25 (480 / 19 = 25.3). An unrecognised string keeps the previous sizes.
		if (textSizeString.equals("Small")){
			directionTextSize = screenWidth/15;
			locatingTextSize = screenWidth/18;
			addressTextSize = screenWidth/21;
			aimingTextSize = screenWidth/12;
			verticalityTextSize = screenWidth/21;
		}else if (textSizeString.equals("Normal")){
			directionTextSize = screenWidth/12;
			locatingTextSize = screenWidth/15;
			addressTextSize = screenWidth/19;
			aimingTextSize = screenWidth/9;
			verticalityTextSize = screenWidth/19;
		}else if (textSizeString.equals("Large")){
			directionTextSize = screenWidth/10;
			locatingTextSize = screenWidth/13;
			addressTextSize = screenWidth/16;
			aimingTextSize = screenWidth/7;
			verticalityTextSize = screenWidth/16;
		}
		// The paints are null during the constructor's first call, and the computed sizes are
		// applied when they are built.
		if (directionTextPaint != null){
			directionTextPaint.setTextSize(directionTextSize);
		}
		if (locatingTextPaint != null){
			locatingTextPaint.setTextSize(locatingTextSize);
		}
		if (addressTextPaint != null){
			addressTextPaint.setTextSize(addressTextSize);
		}
	}
	
	
	/**Renew Setting Preferences*/
	public void renewData(){
		// Only the one-argument constructor sets pref, so after the other constructors this does
		// nothing. GPS updates are stopped here when the preference is turned off, but started
		// only by initiateCompassNetwork. A changed sensor rate applies the next time a sensor
		// listener is registered.
		if (pref != null){
			/**Get Preferences*/
			displayAddress = pref.getBoolean("DisplayAddressPref", true);
			displayCoordinate = pref.getBoolean("DisplayCoordinatePref", true);
			gpsLocation = pref.getBoolean("GPSLocationPref", false);
			compassNorthString = pref.getString("CompassNorthPref", "True North");
			sensorRateString = pref.getString("SensorRatePref", "Fast");
			textSizeString = pref.getString("TextSizePref", "Normal");
			textColorString = pref.getString("TextColorPref", "Black");
			altitudeUnitString = pref.getString("AltitudeUnitPref", "m");
			coordinateFormatString = pref.getString("CoordinateFormatPref", "DD.DDDDDD°");
			if (!gpsLocation && gpsLocationUpdating) ((ClassicCompassActivity) context).stopGPSLocationUpdate();
			setTextColor();
			setTextSize();
			invalidate();
		}
	}

}
