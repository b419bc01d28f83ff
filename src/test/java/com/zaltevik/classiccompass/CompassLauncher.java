/*
 * Renders one frame of the app to a PNG instead of asserting anything. It starts the activity with
 * an orientation sensor, feeds it a steady heading, then draws the whole window's decor view into
 * an ARGB bitmap. Native graphics mode makes that bitmap hold real pixels.
 */
package com.zaltevik.classiccompass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host on a 480x800 screen: the stand-in device gets an
 * orientation sensor that reads -Dheading= (default 0), and the screen is saved as
 * target/compass.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class CompassLauncher extends CompassTestSupport
{

	@Test
	public void launch() throws Exception{
		start(true);
		// A device held still gives the same reading again and again; the view takes the
		// direction from every fourth one.
		float heading = Float.parseFloat(System.getProperty("heading", "0"));
		// Four equal readings, so the drawn dial and text show this heading and not the start
		// value of 0.
		turn(heading, 4);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative, so the file is written to the target folder under the working
		// directory; that folder must already exist, or the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/compass.png")){
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/compass.png at heading " + heading);
	}

}
