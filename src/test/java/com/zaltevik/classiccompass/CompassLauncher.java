package com.zaltevik.classiccompass;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app with Robolectric as its host on a 480x800 screen: the stand-in device gets an
 * orientation sensor that reads -Dheading= (default 0), and the screen is saved as
 * target/compass.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class CompassLauncher
{

	@Test
	public void start() throws Exception{
		ActivityController<ClassicCompassActivity> controller = Robolectric.buildActivity(ClassicCompassActivity.class);
		SensorManager sm = (SensorManager)controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(sensor);
		controller.setup();
		// A device held still gives the same reading again and again; the view takes the
		// direction from every fourth one.
		float heading = Float.parseFloat(System.getProperty("heading", "0"));
		for (int i = 0; i < 4; i++){
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[]{heading, 0, 0}).setTimestamp(i).build());
		}
		View decor = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/compass.png")){
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/compass.png at heading " + heading);
	}

}
