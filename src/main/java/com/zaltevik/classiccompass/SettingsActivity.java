/*
 * Shows the preference list from R.xml.preferences; the compass screen applies changes on its next
 * resume.
 */
package com.zaltevik.classiccompass;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its preferences are the default SharedPreferences that CompassView reads.
 */
public class SettingsActivity extends PreferenceActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
