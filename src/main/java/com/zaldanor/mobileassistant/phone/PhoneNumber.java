package com.zaldanor.mobileassistant.phone;

/**
 * One number of a contact, with its Phones type (home, mobile, ...) and the owning person's id.
 */
public class PhoneNumber {

    private final String number;
    private final int type;
    private final long personId;

    public PhoneNumber(String number, int type, long personId) {
        this.number = number;
        this.type = type;
        this.personId = personId;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public long getPersonId() {
        return personId;
    }
}
