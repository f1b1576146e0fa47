/*
 * Menu tab that lists four fixed text entries in a simple list. A click opens the activity for its
 * position: number lookup, help, contact us and about. Any other position only falls through to
 * the default handling.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldanor.mobileassistant.R;

public class MoreTabActivity extends ListActivity {
	protected static final String TAG = "MoreTabActivity";
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	Log.v(TAG, "Click " + position);
    	// Positions follow the order of the items array, so reordering or inserting entries there
    	// requires changing these branches to match.
    	if (position == 0) {
    		Log.v(TAG, "click lookup");
    		Intent intent = new Intent(this, NumberLookupActivity.class);
    		this.startActivity(intent);
    	} else if (position == 1){
    		Log.v(TAG, "click help");
    		Intent intent = new Intent(this, HelpActivity.class);
    		this.startActivity(intent);
    	} else if (position == 2) {
    		Intent intent = new Intent(this, ContactUsActivity.class);
    		this.startActivity(intent);
    	} else if (position == 3) {
    		Intent intent = new Intent(this, AboutActivity.class);
    		this.startActivity(intent);
    	}
    	super.onListItemClick(l, v, position, id);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_more);
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}
	/**
	 * Shown in this order; the index of each entry selects the activity opened in onListItemClick.
	 */
	private String[] items = {
			"号码归属地查询",
			"举报说明",
			"给我们留言",
			"关于我们",
	};
}
