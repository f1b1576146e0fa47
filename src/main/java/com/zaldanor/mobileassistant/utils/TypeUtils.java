/*
 * Maps an Android contact phone type constant to a display label; TYPE_OTHER and any unlisted type
 * share the same label.
 */
package com.zaldanor.mobileassistant.utils;

import android.provider.ContactsContract.CommonDataKinds.Phone;

public class TypeUtils {
    public static String getPhoneNumberType(int type) {
        switch (type) {
            case Phone.TYPE_CUSTOM:
                return "定制";
            case Phone.TYPE_HOME:
                return "家庭";
            case Phone.TYPE_MOBILE:
                return "手机";
            case Phone.TYPE_OTHER:
                return "其他";
            case Phone.TYPE_WORK:
                return "工作";
            // Unknown types, including Phone constants not listed above, fall back to the other
            // label.
            default:
                return "其他";
        }
    }
}
