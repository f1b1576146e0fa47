/*
 * Holds one address-book entry in memory: an id, a display name, a contact count and ordered lists
 * of e-mail and phone-number objects. Entries are filled through the setters and the add methods.
 * The other methods derive views from the lists, either as arrays that keep list order or as sets
 * that drop duplicate strings, with a separate filter for numbers whose type is the platform's
 * mobile phone type.
 */
package com.zaldanor.mobileassistant.phone;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Contact {

    private long id;
    private String displayName;
    private int contactTimes;

    /**
     * Both lists start empty so the add methods work on a new instance. The list setters replace
     * these references and the getters hand out the live lists, so changes made through a returned
     * list change the contact.
     */
    private List<EMail> emails = new ArrayList<EMail>();
    private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

    public Contact() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        // A null name is stored as an empty string, so getDisplayName returns null only if this
        // setter was never called.
        if (displayName != null) {
            this.displayName = displayName;
        } else {
            this.displayName = "";
        }

    }

    public int getContactTimes() {
        return contactTimes;
    }

    public void setContactTimes(int contactTimes) {
        this.contactTimes = contactTimes;
    }


    public List<EMail> getEmails() {
        return emails;
    }

    public void setEmails(List<EMail> emails) {
        this.emails = emails;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<PhoneNumber> getMobilePhoneNumbers() {
        List<PhoneNumber> result = new LinkedList<PhoneNumber>();
        for (PhoneNumber number : phoneNumbers) {
            // Compares against the mobile type constant of the platform's contacts provider;
            // numbers of any other type are left out.
            if (number.getType() == Phone.TYPE_MOBILE) {
                result.add(number);
            }
        }
        return result;
    }

    public String[] getArrayNumbers() {
        String[] result = new String[phoneNumbers.size()];
        int i = 0;
        for (PhoneNumber number : phoneNumbers) {
            result[i++] = number.getNumber();
        }
        return result;
    }

    public Set<String> getSetNumbers() {
        Set<String> results = new HashSet<String>();
        for (PhoneNumber number : phoneNumbers) {
            results.add(number.getNumber());
        }
        return results;
    }

    public String[] getArrayMails() {
        String[] result = new String[emails.size()];
        int i = 0;
        for (EMail mail : emails) {
            result[i++] = mail.getEmail();
        }
        return result;
    }

    public Set<String> getSetMails() {
        Set<String> results = new HashSet<String>();
        for (EMail mail : emails) {
            results.add(mail.getEmail());
        }
        return results;
    }

    public String[] getArrayMobileNumbers() {
        List<PhoneNumber> list = getMobilePhoneNumbers();

        String[] result = new String[list.size()];
        int i = 0;
        for (PhoneNumber pn : list) {
            result[i++] = pn.getNumber();
        }
        return result;
    }

    public void addEmail(EMail mail) {
        this.emails.add(mail);
    }

    public void addPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumbers.add(phoneNumber);
    }
}
