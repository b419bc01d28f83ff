/*
 * Shared set-up for the Robolectric tests and the launcher. start builds the activity, optionally
 * registers an orientation sensor before setup runs onCreate and onResume, and then finds the
 * layout and the compass view by position. The other helpers act on the view found there: touch
 * sends one press, turn sends orientation readings, and drawn turns the canvas record into one
 * searchable string. Tests call start first; calling it again replaces the activity, layout and
 * view with fresh ones.
 */
package com.zaltevik.classiccompass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts ClassicCompassActivity (on Robolectric's default 320x470 screen a button is 64 px
 * square) and lets a test or the launcher touch, turn and look at the compass view.
 */
abstract class CompassTestSupport
{
	/**
	 * Button centres on the 320x470 screen. The row's centre y is 470 minus half of 64, which is
	 * 438, and the buttons' x values are 64 px apart, starting from the second column.
	 */
	static final int BUTTON_ROW_Y = 438;
	static final int LOCK_X = 96;
	static final int STYLE_X = 160;
	static final int THEME_X = 224;
	static final int MENU_X = 288;

	ActivityController<ClassicCompassActivity> controller;
	ClassicCompassActivity activity;
	FrameLayout layout;
	CompassView view;
	SensorManager sensorManager;
	/**
	 * One sensor object per test, so the readings turn sends go to the sensor that start
	 * registered.
	 */
	Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	/**Start Activity*/
	void start(boolean withOrientationSensor){
		controller = Robolectric.buildActivity(ClassicCompassActivity.class);
		activity = controller.get();
		sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		// It must be added before setup, since a missing sensor is already reported while the
		// activity starts.
		if (withOrientationSensor) shadowOf(sensorManager).addSensor(orientation);
		controller.setup();
		// The activity's FrameLayout is the only child of the content view, and the compass view
		// is its child 0.
		layout = (FrameLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (CompassView)layout.getChildAt(0);
	}

	/**Set Preference*/
	void setPreference(String key, Object value){
		if (value instanceof Boolean){
			// commit writes synchronously, so the value is there for the next resume or renewData.
			// Only Boolean and String values are handled.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, (Boolean)value).commit();
		}else{
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, (String)value).commit();
		}
	}

	/**Touch*/
	void touch(int x, int y){
		// Only a down event at time 0, with no up event; the view's buttons react to this in the
		// tests.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**Turn*/
	void turn(float heading, int readings){
		for (int i = 0; i < readings; i++){
			// The heading goes in as value 0, the orientation sensor's azimuth, with pitch and
			// roll set to 0.
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[]{heading, 0, 0}).setTimestamp(i).build());
		}
	}

	/**Draw View*/
	ShadowCanvas draw(){
		// A new canvas on each call, so the record holds only this frame's drawing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	/**Drawn Bitmaps & Texts*/
	// The bitmaps that the view drew, then one line for each text.
	String drawn(){
		ShadowCanvas shadow = draw();
		StringBuilder result = new StringBuilder(shadow.getDescription());
		for (int i = 0; i < shadow.getTextHistoryCount(); i++){
			result.append("\n").append(shadow.getDrawnTextEvent(i).text);
		}
		return result.toString();
	}
}
