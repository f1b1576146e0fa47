package com.zaldanor.mobileassistant.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.zaldanor.mobileassistant.access.db.ContactsManager;

/**
 * On a contacts change, marks the contact and dial tabs stale so that each reloads once.
 */
public class ContactContentObserver extends ContentObserver {

    public ContactContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        ContactsManager.INSTANCE.setContactActivityRefreshedAfterContactsChanged(false);
        ContactsManager.INSTANCE.setDialListRefreshedAfterContactsChanged(false);
    }
}
