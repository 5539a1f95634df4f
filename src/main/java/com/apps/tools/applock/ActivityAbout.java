package com.apps.tools.applock;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app's name and what it does; opened from both menus of ActivityHome.
 */
public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
	}
}
