/*
 * Shows the About screen from a fixed layout and adds no behaviour of its own.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zaldanor.mobileassistant.R;

/**
 * About: the app's name, version and copyright.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_about);
	}
}
