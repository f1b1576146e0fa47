/*
 * Dial tab that keeps every contact number in memory and, as the Dialer's number changes, lists
 * the contacts whose number starts with the typed digits. onResume reloads contacts when
 * ContactsManager reports that the dial list has not been refreshed since contacts changed, or
 * when nothing is loaded yet. It then replays the current number through numberChanged, which
 * builds a new adapter and updates the location label. Tapping a row copies its number into the
 * number field and shows that number's location.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.access.db.LocationManager;
import com.zaldanor.mobileassistant.activity.dial.Dialer;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.utils.PerformanceTestUtil;
import com.zaldanor.mobileassistant.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * Activity for dialing.
 * List is a customized one. Each row has number and name filled.
 * Typing in a number filters the list by number prefix.
 * 
 */
public class DialTabActivity extends ListActivity implements 
	Dialer.OnDialerNumberChangeListener {
		
	private static final String TAG = "DialTabActivity";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Starts a timing sample for this tag; onResume starts another and ends it once its work
		// is done.
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG).startTimeTest();
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_dial);
        TextView numberView = (TextView) findViewById(R.id.number);
        dialer = new Dialer(this, numberView);
		dialer.setupListenerFor(this);
		dialer.setOnNumberChangedListener(this);
	}
	
	@Override protected void onResume() { 	
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG).startTimeTest();
		if (!ContactsManager.INSTANCE.isDialListRefreshedAfterContactsChanged()) {	
			//should read records and show
            allRecords = readAllRecords();
            // getRecords(null) returns an empty list, so the freshly loaded list stays blank until
            // numberChanged below filters it.
            adapter = new DialListAdapter(this, 0, getRecords(null));
            setListAdapter(adapter);
            // The flag lives on the ContactsManager singleton, so later resumes skip the reload
            // until contacts change and the flag is cleared.
            ContactsManager.INSTANCE.setDialListRefreshedAfterContactsChanged(true);
		}
		// Covers a new activity instance whose flag is already true from an earlier refresh, where
		// the block above did not run and allRecords is still null.
		if (allRecords == null) {
			allRecords = readAllRecords();
		}
		
		// Reapplies the digits already in the dialer so that the list and location match the
		// number after every resume.
		numberChanged(dialer.getNumber());
		super.onResume();
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG).endTimeTest();
	}

	@Override protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		Log.v(TAG, "List item clicked" + position);
		// The tag is the Item set in DialListAdapter.getView.
		Item info = (Item) v.getTag();
		//just fill the data in
		UIUtils.setTextViewContent(this, R.id.number, info.getNumber());
		changeLocationByNumber(info.getNumber());
		super.onListItemClick(lv, v, position, id);
	}

	private List<Item> readAllRecords() {
		Cursor contacts = ContactsManager.INSTANCE.getCursorOfAllNumberInContacts(this);
        List<Item> allRecords = new ArrayList<Item>();
        int colIndexNumbers = contacts.getColumnIndex("number");
		int colIndexDisplayName = contacts.getColumnIndex("display_name");
		while(contacts.moveToNext()){
			String number = contacts.getString(colIndexNumbers);
			// Separators are stripped so that a stored "138-0013-8000" becomes "13800138000" and
			// matches typed prefixes such as "1380".
			number = PhoneNumberUtils.stripSeparators(number);
        	allRecords.add(new Item(number, 
        			contacts.getString(colIndexDisplayName)));
        }
        // The whole cursor is copied into memory, so it is closed right away.
        contacts.close();
        return allRecords;
	}
	
	/*
	 * Return the records whose number starts with the given prefix
	 */
	private List<Item> getRecords(String startStr) {
		List<Item> filteredRecords = new ArrayList<Item>();
		// A null or empty prefix yields an empty list, so nothing is shown until a digit is typed;
		// "139" matches "13912345678" but not "+8613912345678".
		if (!TextUtils.isEmpty(startStr)) {
			for (Item item : allRecords) {
				if (item.getNumber().startsWith(startStr)) {
					filteredRecords.add(item);
				}	
			}
		} 
		return filteredRecords;	
	}

	private class DialListAdapter extends ArrayAdapter<Item> implements ListAdapter {	
		public DialListAdapter(Context context, int textViewResourceId,
				List<Item> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and the tag lets onListItemClick read the
			// Item back.
			View row = getLayoutInflater().inflate(R.layout.tab_dial_row, parent, false);
			Item item = getItem(position);
			row.setTag(item);
			UIUtils.setTextViewContent(row, R.id.display_name, item.getDisplay_name());
			UIUtils.setTextViewContent(row, R.id.phonenumber, item.getNumber());
			INumberInfo numberInfo = NumberInfoManager.
					INSTANCE.getLocalNumberCarrierAndLocation(DialTabActivity.this , item.getNumber());
			// Location and carrier come from a local lookup and are joined with two spaces.
			String location_carrier = numberInfo.getLocation() + "  " + numberInfo.getCarrier();
			UIUtils.setTextViewContent(row, R.id.location_carrier, location_carrier);
			return row;
		}
	}
	
	@Override
	public void numberChanged(CharSequence number) {
		Log.v(TAG, "Number changed " + number);
		// Each change replaces the adapter with one built over a new filtered list instead of
		// filtering the existing one.
		adapter = new DialListAdapter(this, 0, getRecords(number.toString()));
        setListAdapter(adapter);
        changeLocationByNumber(number.toString());
	}
	
	private void changeLocationByNumber(String number) {
		String loc =LocationManager.INSTANCE.getLocation(this, number);
		//if no location is found, hide this view
		UIUtils.setTextViewContentAndShowOrHide(this, R.id.location, loc);
	}
	
	private Dialer dialer;
	
	private DialListAdapter adapter;
	//should read all records at one time, and match it when searching
	private List<Item> allRecords;
	
	/**
	 * Immutable pair of a separator-free number and the contact's display name.
	 */
	private static class Item {
		public Item(String number, String display_name) {
			this.number = number;
			this.display_name = display_name;
		}
		public String getNumber() {
			return number;
		}
		public String getDisplay_name() {
			return display_name;
		}
		private final String number;
		private final String display_name;
	}

}
