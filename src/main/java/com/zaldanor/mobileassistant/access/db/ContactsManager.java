/*
 * Reads people, phone numbers and e-mail addresses from the Android contacts provider through the
 * legacy Contacts API, and keeps the results in singleton state. There are two lazy caches: a
 * contact list built by joining person, e-mail and phone rows on person id, and a map from
 * normalized numbers to the numbers as stored. getContactInfo and getContactId normalize a
 * caller's number, map it to the stored form, and then query the provider by exact match. Two
 * flags record whether the contact screen and the dial list have been refreshed since the contacts
 * changed.
 */
package com.zaldanor.mobileassistant.access.db;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.util.Log;

import com.zaldanor.mobileassistant.Constant;
import com.zaldanor.mobileassistant.phone.Contact;
import com.zaldanor.mobileassistant.phone.ContactInfo;
import com.zaldanor.mobileassistant.phone.EMail;
import com.zaldanor.mobileassistant.phone.NumberConverter;
import com.zaldanor.mobileassistant.phone.PhoneNumber;
import com.zaldanor.mobileassistant.utils.DebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public enum ContactsManager {
    INSTANCE;

    private static final String TAG = "ContactsManager";
    private List<Contact> contacts;
    /**
     * Keys are NumberConverter-normalized numbers and values are the provider's stored text; if
     * two stored numbers normalize alike, the later row overwrites the earlier one.
     */
    private Map<String, String> numberMapping;

    /**
     * The loaders append to these lists and never clear them, so any rebuild must empty them
     * first, as reloadContacts does.
     */
    private List<EMail> emails = new LinkedList();
    private List<PhoneNumber> phoneNumbers = new LinkedList();

    /**
     * These are plain flags with no logic here; other code sets and reads them.
     */
    private boolean isContactActivityRefreshedAfterContactsChanged = false;
    private boolean isDialListRefreshedAfterContactsChanged = false;

    public boolean isDialListRefreshedAfterContactsChanged() {
        return isDialListRefreshedAfterContactsChanged;
    }

    public void setDialListRefreshedAfterContactsChanged(boolean isDialListRefreshedAfterContactsChanged) {
        this.isDialListRefreshedAfterContactsChanged = isDialListRefreshedAfterContactsChanged;
    }

    public boolean isContactActivityRefreshedAfterContactsChanged() {
        return isContactActivityRefreshedAfterContactsChanged;
    }

    public void setContactActivityRefreshedAfterContactsChanged(boolean isContactActivityRefreshedAfterContactsChanged) {
        this.isContactActivityRefreshedAfterContactsChanged = isContactActivityRefreshedAfterContactsChanged;
    }

    /**
     * Builds the list on first use and returns the same list after that.
     */
    public List<Contact> getContacts(Activity context) {
        if (this.contacts == null) {
            initAllContacts(context);
        }
        return this.contacts;
    }

    /**
     * Clears the e-mail and phone buffers before rebuilding, because a rebuild over stale buffers
     * would attach every e-mail and number twice.
     */
    public void reloadContacts(Activity context){
        this.contacts = null;
        this.emails.clear();
        this.phoneNumbers.clear();
        initAllContacts(context);
    }

    private Map<String, String> getNumberMapping(Context context) {
        if (this.numberMapping == null) {
            initQueryMap(context);
        }
        return this.numberMapping;
    }

    /**
     * Replaces any existing map and then fills it from every phone row in the provider.
     */
    private void initQueryMap(Context context) {
        this.numberMapping = new HashMap();
        Cursor cur = getCursorOfAllNumberInContacts(context);
        Log.v(TAG, "contact count: " + cur.getCount());
        while (cur.moveToNext()) {
            String stored = cur.getString(cur.getColumnIndex("number"));
            addNumberToCache(stored);
        }
        cur.close();
    }

    /**
     * Precondition: the map must already exist, since it stays null until getNumberMapping first
     * runs.
     */
    public void addNumberToCache(String stored){
        String normalized = NumberConverter.INSTANCE.normalizeNumber(stored);
        this.numberMapping.put(normalized, stored);
    }

    public void removeNumberFromCache(String stored){
        String normalized = NumberConverter.INSTANCE.normalizeNumber(stored);
        this.numberMapping.remove(normalized);
    }

    /**
     * num must already be normalized, because it is used directly as the map key.
     */
    private String getStoredNumber(Context context, String num) {

        return getNumberMapping(context).get(num);
    }

    /**
     * Returns null in two cases: the normalized number has no entry in the map, or the provider
     * has no row for the stored form. Otherwise the result is built from the first matching row.
     */
    public ContactInfo getContactInfo(Context context, String number) {
        String stored = getStoredNumber(context, NumberConverter.INSTANCE.normalizeNumber(number));
        ContactInfo contactInfo;
        if (stored == null) {
            Log.v(TAG, "No contact info for " + number);
            return null;
        }
        Cursor cur = getCursorByNumber(context,stored);

        if (cur.moveToFirst()) {
            Log.v(TAG, "contact info found for " + number);
            contactInfo = new ContactInfo();
            contactInfo.setNumber(number);
            contactInfo.setOrganization(retrieveOrganization(context, cur));
            contactInfo.setDisplayName(cur.getString(cur.getColumnIndex("display_name")));
            cur.close();
        }
        else{
            Log.d(TAG, "No contact info for " + number);
            cur.close();
            return null;
        }
        return contactInfo;
    }

    /**
     * Returns the company of the person's primary organization. It returns an empty string when
     * there is no organization id or when the organization row is missing.
     */
    private String retrieveOrganization(Context context, Cursor cursor){
        String orgId = cursor.getString(cursor.getColumnIndex(Contacts.People.PRIMARY_ORGANIZATION_ID));
        String organization = "";
        if(orgId != null){
            ContentResolver cr = context.getContentResolver();
             Cursor orgCursor = cr.query(Uri.withAppendedPath(Organizations.CONTENT_URI, orgId),
                    null,
                    null,
                    null,
                    null);
            if (orgCursor != null && orgCursor.moveToFirst()) {
                organization = orgCursor.getString(orgCursor.getColumnIndex(Organizations.COMPANY));
            }
            if (orgCursor != null) {
                orgCursor.close();
            }
        }
        return organization;
    }

    /**
     * If the map has no entry for the number, it queries with the normalized form itself. It
     * returns the person column of the first matching row, or NOT_FOUND when nothing matches.
     */
    public int getContactId(Context context, String number) {
        String convert = NumberConverter.INSTANCE.normalizeNumber(number);
        String stored = getNumberMapping(context).get(convert);
        if (stored == null) {
            Log.e(TAG, "Can't find number in number map: " + number);
            stored = convert;
        }
        Cursor cursor = getCursorByNumber(context,stored);
        int id = Constant.NOT_FOUND;
        if (cursor.moveToFirst()) {
            DebugUtils.printCursor(cursor);
            id = cursor.getInt(cursor.getColumnIndex("person"));

        }
        cursor.close();
        Log.v(TAG, "Find id for number " + number + ", " + stored + ", " + id);
        return id;
    }

    /**
     * The selection compares the number column exactly, which is why callers pass the stored form
     * instead of the normalized one.
     */
    private Cursor getCursorByNumber(Context context, String number){
        return context.getContentResolver().query(Contacts.Phones.CONTENT_URI, null, "number=?", new String[]{number}, null);
    }

    public Cursor getCursorOfAllNumberInContacts(Context context){
        return context.getContentResolver().query(Contacts.Phones.CONTENT_URI, null, null, null, null);
    }

    public Cursor getCursorOfAllContact(Context context){
        return context.getContentResolver().query(Contacts.People.CONTENT_URI, null, null, null, null);
    }

    /**
     * Uses managedQuery, so the activity handles the cursor's lifecycle.
     */
    public Cursor getManagedCursorOfAllNumberInContacts(Activity context){
        return context.managedQuery(Contacts.Phones.CONTENT_URI, null, null, null, null);
    }

    /**
     * Creates one Contact for each person with a non-empty name, keyed by _id, and then attaches
     * each e-mail and phone row by person id. Every such row must belong to a person from the
     * first query, because the map lookup result is dereferenced directly.
     */
    private void initAllContacts(Activity context){
        Map<Long, Contact> contactsMap = new HashMap();
        Cursor cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI,
                null,
                "name!=''",
                null,
                "name ASC");
        // Calls moveToFirst only when rows exist, so the do-while never reads from an empty
        // cursor.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nameIndex = cursor.getColumnIndex("name");
            int idIndex = cursor.getColumnIndex("_id");
            do {
                Contact item = new Contact();
                long personId = cursor.getLong(idIndex);
                item.setDisplayName(cursor.getString(nameIndex));
                item.setId(personId);
                contactsMap.put(personId, item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        getAllEmails(context);
        getAllPhoneNumbers(context);

        for(EMail email : emails){
            contactsMap.get(email.getPersonId()).addEmail(email);
        }
        for(PhoneNumber phoneNumber : phoneNumbers){
            contactsMap.get(phoneNumber.getPersonId()).addPhoneNumber(phoneNumber);
        }

        // The list order follows HashMap iteration, not the name ASC order of the query.
        this.contacts = new ArrayList(contactsMap.values());

    }

    /**
     * Selects contact methods of kind 1 that belong to named people. Each entry gets one of two
     * fixed labels, chosen by whether the is-primary column equals "1".
     */
    private void getAllEmails(Activity context){
        String[] PROJECTION = new String[]{
                ContactMethods._ID,
                ContactMethods.PERSON_ID,
                ContactMethods.KIND,
                ContactMethods.DATA,
                ContactMethods.ISPRIMARY,
                ContactMethods.TYPE
        };
        Cursor emailCursor = context.getContentResolver().query(ContactMethods.CONTENT_URI, PROJECTION,
                ContactMethods.KIND + "='1' AND name!=''",
                null,
                null);

        while(emailCursor.moveToNext()){
            String email = emailCursor.getString(emailCursor.getColumnIndex(ContactMethods.DATA));
            String isPrimary = emailCursor.getString(emailCursor.getColumnIndex(ContactMethods.ISPRIMARY));
            long personId = emailCursor.getLong(emailCursor.getColumnIndex(ContactMethods.PERSON_ID));

            EMail eMail =
                    new EMail(email,
                            "1".equals(isPrimary)? "\u79c1\u4eba" : "\u5de5\u4f5c",
                            personId);
            emails.add(eMail);
        }
        emailCursor.close();
    }

    /**
     * Removes separators from each number but does not normalize it, and keeps the phone type and
     * owning person id.
     */
    private void getAllPhoneNumbers(Activity context){
        Cursor numberCur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                null,
                "name!=''",
                null,
                null);
        while (numberCur.moveToNext()) {
            String number = numberCur.getString(numberCur
                    .getColumnIndex(Contacts.Phones.NUMBER));
            number = NumberConverter.stripSeparators(number);
            int type = numberCur.getInt(numberCur
                    .getColumnIndex(Contacts.Phones.TYPE));
            long personId = numberCur.getLong(numberCur.getColumnIndex(Contacts.Phones.PERSON_ID));
            phoneNumbers.add(new PhoneNumber(number, type, personId));
        }
        numberCur.close();
    }

    /**
     * Returns the numbers exactly as stored for the given person, or an empty list when the person
     * has no phone rows.
     */
    public List<String> getPhonesForPerson(Context context, String personId){
        List<String> phones = new ArrayList();
        Cursor numberCur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
                null, "person=?", new String[]{personId},
                null);
        while (numberCur.moveToNext()) {
            String number = numberCur.getString(numberCur
                    .getColumnIndex(Contacts.Phones.NUMBER));
            phones.add(number);
        }
        numberCur.close();
        return phones;
    }
}
