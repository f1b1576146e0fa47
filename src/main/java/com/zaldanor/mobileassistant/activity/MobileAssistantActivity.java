package com.zaldanor.mobileassistant.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import com.zaldanor.mobileassistant.R;

/*
 * Main activity hosting the tabs.
 */

public final class MobileAssistantActivity extends TabActivity {
	protected static final String TAG = "MobileAssistantActivity";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.main);
		TabHost tabHost = getTabHost();

		// Prepare the TabHost before adding tabs
		tabHost.setup();
		
		Resources resources = getResources(); // Resource object

		
		// Tab order matters: index 3 in the CALL_BUTTON check below is the dial tab, the fourth
		// one added.
		createTab("tag1", getString(R.string.calls), resources.getDrawable(R.drawable.call_tab_selector), CallTabActivity.class);
		createTab("tag2", getString(R.string.sms), resources.getDrawable(R.drawable.sms_tab_selector), SMSTabActivity.class);
		createTab("tag3", getString(R.string.contact), resources.getDrawable(R.drawable.contact_tab_selector), ContactTabActivity.class);
		createTab("tag4", getString(R.string.dial), resources.getDrawable(R.drawable.dial_tab_selector), DialTabActivity.class);
		createTab("tag5", getString(R.string.more), resources.getDrawable(R.drawable.more_tab_selector), MoreTabActivity.class);
		
		// Check if TabHost was open with the intent action CALL_BUTTON
		if (getIntent().getAction().equals(Intent.ACTION_CALL_BUTTON)) {
			// If it was, then focus on the fourth tab (dial)
			tabHost.setCurrentTab(3);
		}
	}
		
	private void createTab(String tag, String title, Drawable drawable, Class<?> clz) {
		// Each tab hosts its activity through an intent; the tag identifies the tab in the
		// TabHost.
		getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(title, drawable).setContent(new Intent(this, clz)));
	}
}
