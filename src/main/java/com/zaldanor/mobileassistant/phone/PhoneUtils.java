/*
 * Static helpers that hand phone actions to other apps through intents: calling a number, opening
 * or adding a contact, composing a message and opening a conversation. Long toasts are used for
 * short notices.
 */
package com.zaldanor.mobileassistant.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.util.Log;
import android.widget.Toast;

import com.zaldanor.mobileassistant.Constant;
import com.zaldanor.mobileassistant.R;

public class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    public static void call(Context context, CharSequence number) {
        Log.v(TAG, "call " + number);
        // ACTION_CALL places the call at once instead of opening the dialer, which the platform
        // allows only with the call permission. The number is appended to the tel: scheme without
        // encoding.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(call);
    }

    /**
     * An id of Constant.NOT_FOUND means no contact; the user gets a toast instead of a view.
     */
    public static void viewContactById(Activity context, int id, int reqCode) {
        if (id != Constant.NOT_FOUND) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.withAppendedPath(Contacts.People.CONTENT_URI, Integer.toString(id)));
            // The result comes back to the activity's onActivityResult under reqCode.
            context.startActivityForResult(intent, reqCode);
        } else {
            showLongToast(context, context.getString(R.string.contact_not_exist));
        }
    }

    public static void addToContact(Activity context, String number, int reqCode) {
        // INSERT_OR_EDIT lets the user pick a new or an existing contact. The extras prefill the
        // number as a primary mobile phone, and the outcome returns under reqCode.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.putExtra("phone", number);
        intent.putExtra("phone_type", Contacts.Phones.TYPE_MOBILE);
        intent.putExtra("phone_isprimary", true);

        context.startActivityForResult(intent, reqCode);
    }

    public static void sendSms(Context context, String currentNum) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", currentNum);
        intent.setType("vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }

    public static void warnNotImplemented(Context context) {
        showLongToast(context, "function not implemented");
    }

    public static void showLongToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static void viewSms(Context context, long threadId) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("content://mms-sms/conversations"));
        // The thread id is appended as a path segment, so id 42 adds the segment 42 to the
        // conversations URI.
        appIntent.setData(Uri.withAppendedPath(appIntent.getData(),
                Long.toString(threadId)));
        context.startActivity(appIntent);
    }
}
