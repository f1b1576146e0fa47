/*
 * Renders each contact as a row with its name and three buttons: e-mail, SMS and call. A button is
 * hidden when the contact has no matching data. A tap with one address or number starts the
 * matching app at once. With several, a single-choice dialog built from the call/SMS or mail
 * dialog adapter opens first. All intents start from the hosting Activity. Each getView also ends
 * a timing test in PerformanceTestUtil.
 */
package com.zaldanor.mobileassistant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.activity.ContactTabActivity;
import com.zaldanor.mobileassistant.phone.Contact;
import com.zaldanor.mobileassistant.phone.EMail;
import com.zaldanor.mobileassistant.phone.PhoneNumber;
import com.zaldanor.mobileassistant.utils.PerformanceTestUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Custom ArrayAdapter for contacts
 */
public class ContactsAdapter extends ArrayAdapter<Contact>  {
	private static final String TAG = "ContactsAdapter";
	private Activity context;
	/**
	 * This is the same list passed to the ArrayAdapter constructor, so getContacts returns exactly
	 * what the adapter shows.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	LayoutInflater factory;

	public ContactsAdapter(Activity context, int textViewResourceId, List<Contact> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		contacts = objects;
	}

	public List<Contact> getContacts(){
		return contacts;
	}

	

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Log.v(TAG, "new view");
		// A new row is inflated on every call, never recycled. Passing parent with attachToRoot
		// false gives the row its layout params without adding it.
		View row = context.getLayoutInflater().inflate(R.layout.tab_contact_row, parent, false);
		updateRow(getItem(position), row);		
		// BaseAdapter's default areAllItemsEnabled returns true, so unless it is overridden each
		// rendered row ends the timing test keyed by the contact tab's tag.
		if (this.areAllItemsEnabled()) {
			PerformanceTestUtil.INSTANCE.getPerformanceModelByType(ContactTabActivity.getTag()).endTimeTest();
		}
		return row;
	}

	private void updateRow(final Contact item, View row) {
		TextView view = (TextView)row.findViewById(R.id.display_name);
		view.setText(item.getDisplayName());

		//define buttons
		ImageButton btnEmail = (ImageButton)row.findViewById(R.id.image_button_email);
		ImageButton btnSms = (ImageButton)row.findViewById(R.id.image_button_sms);
		ImageButton btnCall = (ImageButton)row.findViewById(R.id.image_button_call);


		//hide buttons without related data

		//email
		if(item.getEmails().size() == 0){
			// INVISIBLE keeps the button's space, so buttons stay aligned across rows. A freshly
			// inflated row starts visible, so no reset is needed.
			btnEmail.setVisibility(View.INVISIBLE);
		}

		//call
		if(item.getPhoneNumbers().size() == 0){
			btnCall.setVisibility(View.INVISIBLE);
		}

		//sms
		if(item.getMobilePhoneNumbers().size() == 0){
			btnSms.setVisibility(View.INVISIBLE);
		}

		//click events
		btnSms.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				final List<PhoneNumber> mobileNumber = item.getMobilePhoneNumbers();
				// The dialog's whichButton indexes this array, so it must list the numbers in the
				// same order as mobileNumber, whose rows the dialog displays.
				final String[] numbers = item.getArrayMobileNumbers();

				// More than one number opens a chooser, exactly one sends directly, and none does
				// nothing.
				if(mobileNumber.size() > 1){
					//Alert choose channel
					ContactCallOrSmsDialogAdapter adapter = (ContactCallOrSmsDialogAdapter)getAdapterByItems(mobileNumber);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.send_sms) + "  " + item.getDisplayName() )
					
					
					.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							sendSms(numbers[whichButton]);
							dialog.dismiss();
						}
					})
					.create();
					alertDialog.show();

				}else if(mobileNumber.size() == 1){
					sendSms(mobileNumber.get(0).getNumber());
				}
			}
		});

		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				final List<PhoneNumber> numbers = item.getPhoneNumbers(); 
				// Indexed by the dialog's whichButton, so its order must match the numbers list
				// shown in the dialog.
				final String[] arrNumbers = item.getArrayNumbers();
				if(numbers.size() > 1){
					//Alert choose channel
					ContactCallOrSmsDialogAdapter adapter = (ContactCallOrSmsDialogAdapter)getAdapterByItems(numbers);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.call) + "  " + item.getDisplayName())
					.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							callNumber(arrNumbers[whichButton]);
							dialog.dismiss();
						}
					})
					.create();
					alertDialog.show();

				}else if(numbers.size() == 1){
					callNumber(numbers.get(0).getNumber());
				}
			}
		});

		btnEmail.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				final List<EMail> mails = item.getEmails();
				// Indexed by whichButton, so its order must match the mails list shown as dialog
				// rows.
				final String[] arrMails = item.getArrayMails();
				if(mails.size() > 1){
					//Alert choose channel
					ContactSendMailDialogAdapter adapter = (ContactSendMailDialogAdapter)getMailDialogAdapterByItems(mails);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.send_email) + "  " + item.getDisplayName())
					.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							sendEmail(arrMails[whichButton]);
							dialog.dismiss();
						}
					})
					.create();
					alertDialog.show();

				}else if(mails.size() == 1){
					sendEmail(mails.get(0).getEmail());
				}
			}
		});

	}

	private void callNumber(String number) {
		// ACTION_CALL dials straight away rather than opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number)); 
		context.startActivity(call); 
	}


	private void sendSms(String number){
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
		Uri smsToUri = Uri.parse("smsto:"+ number); 
		Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri); 
		context.startActivity(it);   	
	}

	private void sendEmail(String mail){
		// ACTION_SENDTO with a mailto: URI opens a mail app addressed to this one recipient.
		Uri mailToUri = Uri.parse("mailto:" + mail);  
		Intent it = new Intent(Intent.ACTION_SENDTO, mailToUri); 
		context.startActivity(it); 
	}



	/**
	 * Takes a raw List, so the compiler cannot check it; callers must pass PhoneNumber items.
	 * Callers cast the Adapter return back to the concrete type.
	 */
	private Adapter getAdapterByItems(List items) {
		ContactCallOrSmsDialogAdapter result = new ContactCallOrSmsDialogAdapter(LayoutInflater.from(context));
		result.setItems(items);
		return result;
	}

	/**
	 * Same raw-List contract as above; the list must hold EMail items.
	 */
	private Adapter getMailDialogAdapterByItems(List items) {
		ContactSendMailDialogAdapter result = new ContactSendMailDialogAdapter(LayoutInflater.from(context));
		result.setItems(items);
		return result;
	}


}
