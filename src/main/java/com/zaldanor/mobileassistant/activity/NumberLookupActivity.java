/*
 * Shows the location and carrier of the number as the user types it, and the area code of a city
 * chosen through two linked spinners. Each text change runs lookup, which normalizes the number
 * and queries the location and carrier managers. Choosing a province reloads the city spinner from
 * that province's city-to-code map. That map is kept in cities, so a later city choice can read
 * its code from it. Selection turns each spinner selection into the chosen string.
 */
package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.access.db.CarrierManager;
import com.zaldanor.mobileassistant.access.db.LocationManager;
import com.zaldanor.mobileassistant.phone.NumberConverter;
import com.zaldanor.mobileassistant.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Number lookup: the typed number's location and carrier, and the area code of a city chosen by
 * province.
 */
public class NumberLookupActivity extends Activity {

	/**
	 * City name to area code for the province chosen last; null until showCities first runs, and
	 * the city spinner has no items before then.
	 */
	private Map<String, String> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_lookup);

		final EditText input = (EditText) findViewById(R.id.input);
		input.addTextChangedListener(new TextWatcher() {
			// Only the final text matters, so the lookup runs after each change and the other two
			// callbacks stay empty.
			public void afterTextChanged(Editable s) {
				lookup(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the field fires the watcher, which blanks the result line as well.
				input.setText("");
			}
		});

		Spinner provinces = (Spinner) findViewById(R.id.spinner_province);
		provinces.setAdapter(spinnerAdapter(LocationManager.INSTANCE.getProvinces(this)));
		provinces.setOnItemSelectedListener(new Selection() {
			void selected(String province) {
				showCities(province);
			}
		});
		((Spinner) findViewById(R.id.spinner_city)).setOnItemSelectedListener(new Selection() {
			void selected(String city) {
				UIUtils.setTextViewContent(NumberLookupActivity.this, R.id.area_code, cities.get(city));
			}
		});
	}

	/**
	 * Location and carrier; an empty field shows nothing.
	 */
	private void lookup(String typed) {
		String number = NumberConverter.INSTANCE.normalizeNumber(typed);
		String text = "";
		if (!TextUtils.isEmpty(number)) {
			String location = LocationManager.INSTANCE.getLocation(this, number);
			if (TextUtils.isEmpty(location)) {
				location = getString(R.string.unknown);
			}
			// Two spaces separate location and carrier, e.g. "北京" and "中国移动" give "北京  中国移动"; trim
			// drops the trailing spaces when the carrier is empty.
			text = (location + "  " + CarrierManager.INSTANCE.getCarrier(this, number)).trim();
		}
		UIUtils.setTextViewContent(this, R.id.mobile_location, text);
	}

	private void showCities(String province) {
		cities = LocationManager.INSTANCE.getCities(this, province);
		List<String> names = new ArrayList<String>(cities.keySet());
		// The keys are copied into a list and sorted, so the spinner shows cities in String order
		// whatever order the map uses.
		Collections.sort(names);
		((Spinner) findViewById(R.id.spinner_city)).setAdapter(spinnerAdapter(names));
	}

	private ArrayAdapter<String> spinnerAdapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private abstract static class Selection implements AdapterView.OnItemSelectedListener {
		abstract void selected(String item);

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The cast holds because both spinners get their adapters from spinnerAdapter, which
			// is built from a list of strings.
			selected((String) parent.getItemAtPosition(position));
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
