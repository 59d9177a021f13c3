package com.android.tolin.plugin.manager.js.i;

/**
 * Contacts calls a page's script may make.
 */
public interface IJsContactsApi {

    /** The phone's contacts as JSON. */
    String getContactsList();
}
