package com.zaldanor.mobileassistant.phone;

/**
 * What the address book knows of one number: the contact's name and organization.
 */
public class ContactInfo {

    private String number;
    private String displayName;
    private String organization;

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
