/*
 * Shows the contact list with an incremental search box. onCreate clears ContactsManager's
 * refreshed flag so the first onResume always loads contacts. Later resumes reload only after the
 * flag is cleared again. A reload rebuilds the list adapter and the auto-complete search view, and
 * search() then filters the list on each text change. When the new text extends the previous text,
 * only the previous results are searched.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.phone.Contact;
import com.zaldanor.mobileassistant.ui.ContactsAdapter;
import com.zaldanor.mobileassistant.ui.search.ContactSearchHelper;
import com.zaldanor.mobileassistant.utils.PerformanceTestUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactTabActivity extends ListActivity {

	private static final String TAG = "ContactTabActivity";

	public static String getTag() {
		return TAG;
	}

	/**
	 * The full contact list, restored when the search text is cleared.
	 */
	private List<Contact> items = new ArrayList<Contact>();

	// saved adapters
	private ContactsAdapter originalAdapter;
	private ContactSearchHelper contactSearchHelper;
	private AutoCompleteTextView searchView;
	/**
	 * The adapter currently shown. Its contacts are the base for narrowing the next search.
	 */
	private ContactsAdapter adapter;
	private TextWatcher searchWatcher;

	// search

	private String lastSearchContent = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// #PERFORMANCE
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG)
				.startTimeTest();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_contact);

		//Must set the changed flag to false in order to reload contacts in resume.
		ContactsManager.INSTANCE.setContactActivityRefreshedAfterContactsChanged(false);

	}

	@Override
	protected void onResume() {
		// #PERFORMANCE
		PerformanceTestUtil.INSTANCE.getPerformanceModelByType(TAG)
				.startTimeTest();

		super.onResume();
		
		//Load contacts only if the contacts have changed
		if (!ContactsManager.INSTANCE.isContactActivityRefreshedAfterContactsChanged()) {
			ContactsManager.INSTANCE.reloadContacts(this);
			
			// Cleared so initSearchView builds a new helper over the reloaded contacts, and the
			// next search starts from the full list.
			contactSearchHelper = null;
			lastSearchContent = "";
			firstKickSearch = true;
			
			setAdapterAndInitSearchView();
			// Applies any text already in the box to the new list. With the box empty, search
			// returns early and the full list stays.
			search();
			
			// Set only after the reload, so later resumes skip loading until the flag is cleared
			// again.
			ContactsManager.INSTANCE.setContactActivityRefreshedAfterContactsChanged(true);
		}
	}
	
	private void setAdapterAndInitSearchView() {
		items = ContactsManager.INSTANCE.getContacts(this);
		originalAdapter = new ContactsAdapter(this, 0, items);
		setListAdapter(originalAdapter);
		
		initSearchView();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token to hide the soft keyboard whenever the activity
		// pauses.
		imm.hideSoftInputFromWindow(findViewById(R.id.edit_text_search)
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		super.onPause();
	}

	private void initSearchView() {
		if (contactSearchHelper == null) {
			contactSearchHelper = new ContactSearchHelper(this);
		}

		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, contactSearchHelper
						.getSearchAutoTokens());
		searchView = (AutoCompleteTextView) this
				.findViewById(R.id.edit_text_search);
		// The box cannot take focus until the first click below makes it focusable.
		searchView.setFocusable(false);
		searchView.setAdapter(arr_adapter);
		// Each reload builds a new watcher, so the previous one is removed first.
		searchView.removeTextChangedListener(searchWatcher);
		searchWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				search();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		};
		searchView.addTextChangedListener(searchWatcher);
		searchView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only closes the keyboard. Returning false leaves the key event to the
				// view's default handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					closeInputMethod();
				}
				return false;
			}

		});
		searchView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs once per reload, because onResume sets the flag back to true.
				if (firstKickSearch) {
					searchView.setFocusable(true);
					searchView.setFocusableInTouchMode(true);
					searchView.requestFocus();
					firstKickSearch = false;
				}
				// Selecting all lets the next typing replace the previous query.
				searchView.selectAll();
			}

		});
	}

	private boolean firstKickSearch = true;

	private void search() {
		String searchString = searchView.getText().toString();
		Log.d("Card", "Search:" + searchString);
		// Both empty means the list already shows every contact.
		if (searchString.length() == 0 && lastSearchContent.length() == 0) {
			return;
		}
		if (searchString.length() == 0) {
			// Clearing the text rebuilds from the full list instead of reusing narrowed results.
			adapter = new ContactsAdapter(this, 0, items);
		} else {
			// Typing "ab" after "a" searches only the contacts in the current results, while "b"
			// after "a" searches everything. An empty previous text always takes the full search.
			if (searchString.startsWith(lastSearchContent)
					&& lastSearchContent.length() > 0) {
				adapter = contactSearchHelper.getContactSearchResult(
						searchString, adapter.getContacts());
			} else {
				adapter = contactSearchHelper
						.getContactSearchResult(searchString);
			}
		}
		// Remembered for the prefix check in the next call.
		lastSearchContent = searchString;
		setListAdapter(adapter);
		Log.d("Card", "Finish search");
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard without conditions, unlike the HIDE_NOT_ALWAYS used in
		// onPause.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
	}

}
