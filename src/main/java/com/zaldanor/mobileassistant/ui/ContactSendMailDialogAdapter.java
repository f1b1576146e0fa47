/*
 * Supplies the rows of a single-choice dialog of e-mail addresses, each showing the address and
 * its type text. It follows the same pattern as the phone-number adapter: the inflater is given in
 * the constructor, the list is set through setItems, and every row is newly inflated.
 */
package com.zaldanor.mobileassistant.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.phone.EMail;

import java.util.ArrayList;
import java.util.List;

public class ContactSendMailDialogAdapter extends BaseAdapter {

	List<EMail> items = new ArrayList<EMail>();
	LayoutInflater factory;

	public ContactSendMailDialogAdapter(LayoutInflater inflater) {
		factory = inflater;
	}


	public List<EMail> getItems() {
		return items;
	}

	public void setItems(List<EMail> items) {
		this.items = items;
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public EMail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, or 0 for a position past the end of the list.
		return position >= items.size() ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new row view is built on each call.
		View entry = factory.inflate(R.layout.tab_contact_email_dialog, null);
		TextView txtemail = (TextView) entry.findViewById(R.id.text_email);
		TextView txtWhetherPrimary = (TextView) entry.findViewById(R.id.text_primary_or_not);
		txtemail.setText(getItem(position).getEmail());
		txtWhetherPrimary.setText(getItem(position).getEmailType());
		return entry;
	}

}
