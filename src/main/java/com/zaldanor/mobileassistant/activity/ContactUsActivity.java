package com.zaldanor.mobileassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.phone.PhoneUtils;

/**
 * Contact us: the user's message is handed to a mail app addressed to us.
 */
public class ContactUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_more_contact_us);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * Fails when the message is empty or no mail app takes it.
	 */
	private void submit() {
		String message = ((TextView) findViewById(R.id.text_content)).getText().toString().trim();
		Intent mail = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + getString(R.string.leave_email)));
		mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app));
		mail.putExtra(Intent.EXTRA_TEXT, message);
		if (message.length() == 0 || mail.resolveActivity(getPackageManager()) == null) {
			PhoneUtils.showLongToast(this, getString(R.string.leave_message_failed));
			return;
		}
		startActivity(mail);
		PhoneUtils.showLongToast(this, getString(R.string.leave_message_success));
	}
}
