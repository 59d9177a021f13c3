/*
 * Reads the display name and number of every phone entry from the contacts provider into a list of
 * maps.
 */
package com.android.tolin.frame.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsUtils {

    /**
     * The phone's contacts, one {"name", "phone"} map per number.
     */
    public static List<HashMap<String, String>> getContactsList(Context context) {
        List<HashMap<String, String>> contacts = new ArrayList<>();
        // The projection fixes the column order: index 0 is the name, 1 the number. A contact with
        // two numbers gives two maps.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                contacts.add(contact);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
