/*
 * Supplies the rows of a single-choice dialog of phone numbers. Each row shows the number's type
 * label, the number itself, and its location and carrier from NumberInfoManager. The caller builds
 * it with a LayoutInflater and hands over the list through setItems before the dialog reads it.
 */
package com.zaldanor.mobileassistant.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.phone.INumberInfo;
import com.zaldanor.mobileassistant.phone.NumberInfoManager;
import com.zaldanor.mobileassistant.phone.PhoneNumber;
import com.zaldanor.mobileassistant.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter listing phone numbers to choose from when calling or sending an SMS.
 */
public class ContactCallOrSmsDialogAdapter extends BaseAdapter {


	/**
	 * Replaced wholesale by setItems; getItems hands back this same list object.
	 */
	private List<PhoneNumber> items = new ArrayList<PhoneNumber>();
	LayoutInflater factory;

	public ContactCallOrSmsDialogAdapter(LayoutInflater inflater) {
		factory = inflater;
	}


	public List<PhoneNumber> getItems() {
		return items;
	}

	public void setItems(List<PhoneNumber> items) {
		this.items = items;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or 0 when the position is past the end: with 2 items,
		// position 3 gives 0.
		return position >= items.size() ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row with no parent root.
		View entry = factory.inflate(R.layout.tab_contact_phone_dialog, null);
		TextView txtType = (TextView) entry.findViewById(R.id.text_type);
		TextView txtNumber = (TextView) entry.findViewById(R.id.text_number);
		TextView txtArea = (TextView) entry.findViewById(R.id.text_area);

		String number = this.items.get(position).getNumber();
		// The number lookup runs again on each getView call for that row.
		INumberInfo numberInfo = NumberInfoManager.INSTANCE.getNumberInfo(factory.getContext(), number);

		txtType.setText(TypeUtils.getPhoneNumberType(this.items.get(position).getType()));
		txtNumber.setText(number);
		// Location and carrier are joined with two spaces into one line of text.
		txtArea.setText(numberInfo.getLocation() + "  " + numberInfo.getCarrier());
		return entry;
	}
}
