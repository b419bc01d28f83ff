/*
 * Checks the theme and style rows by touching the view's buttons and clicking images in the rows
 * the activity adds. A clicked image changes the view at once. Closing the row with the same
 * button saves the 1-based choice, and a second start reads it back.
 */
package com.zaltevik.classiccompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing a background theme and a dial style with the view's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest extends CompassTestSupport
{

	@Test
	public void chosenThemeIsShownSavedAndKept(){
		start(true);
		touch(THEME_X, BUTTON_ROW_Y);
		assertEquals(View.VISIBLE, row(6).getVisibility());
		assertTrue(drawn().contains("btn_theme_selected"));
		// Child index 2 is the third image, so theme 3 and resource subtheme_3.
		row(6).getChildAt(2).performClick();
		assertEquals(R.drawable.subtheme_3, shadowOf(view.getBackground()).getCreatedFromResId());
		touch(THEME_X, BUTTON_ROW_Y);
		assertEquals(View.GONE, row(6).getVisibility());
		// The value is saved only once the row is closed by pressing the theme button again.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt(ClassicCompassActivity.THEME_PREF, 0));
		// A fresh activity in the same test reads the saved preference.
		start(true);
		assertEquals(R.drawable.subtheme_3, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void chosenStyleIsShownSavedAndKept(){
		start(true);
		touch(STYLE_X, BUTTON_ROW_Y);
		assertEquals(View.VISIBLE, row(5).getVisibility());
		// Child index 3 gives style 4.
		row(5).getChildAt(3).performClick();
		assertTrue(drawn().contains("subcompass_4"));
		touch(STYLE_X, BUTTON_ROW_Y);
		assertEquals(View.GONE, row(5).getVisibility());
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt(ClassicCompassActivity.STYLE_PREF, 0));
		start(true);
		assertTrue(drawn().contains("subcompass_4"));
	}

	@Test
	public void styleButtonClosesTheOpenThemeRow(){
		start(true);
		touch(THEME_X, BUTTON_ROW_Y);
		touch(STYLE_X, BUTTON_ROW_Y);
		// The theme flag and row end up as stopThemeSelection leaves them, and the style row is
		// open.
		assertFalse(activity.themeSelecting);
		assertTrue(activity.styleSelecting);
		assertEquals(View.GONE, row(6).getVisibility());
		assertEquals(View.VISIBLE, row(5).getVisibility());
		assertTrue(drawn().contains("btn_style_selected"));
	}

	/**Find Row*/
	// The selection row with the given number of images.
	private LinearLayout row(int images){
		// The banner and the view are other children. Only a LinearLayout with the given image
		// count matches, 6 for themes and 5 for styles, and null is returned when none does.
		for (int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
			if (child instanceof LinearLayout && ((LinearLayout)child).getChildCount() == images) return (LinearLayout)child;
		}
		return null;
	}

}
