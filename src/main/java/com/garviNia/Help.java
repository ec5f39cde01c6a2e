/*
 * Shows the help screen by setting the help layout when the activity is created.
 */
package com.garviNia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text.
 */
public class Help extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
