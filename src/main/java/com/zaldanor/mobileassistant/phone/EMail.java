package com.zaldanor.mobileassistant.phone;

/**
 * One e-mail address of a contact, with its label and the owning person's id.
 */
public class EMail {

    private final String email;
    private final String emailType;
    private final long personId;

    public EMail(String email, String emailType, long personId) {
        this.email = email;
        this.emailType = emailType;
        this.personId = personId;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailType() {
        return emailType;
    }

    public long getPersonId() {
        return personId;
    }
}
