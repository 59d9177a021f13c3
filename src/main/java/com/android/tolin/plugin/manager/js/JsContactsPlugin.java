/*
 * Returns the device contact list to JavaScript as one JSON string.
 */
package com.android.tolin.plugin.manager.js;

import android.os.Handler;

import com.android.tolin.frame.utils.ContactsUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.manager.js.i.IJsContactsApi;
import com.google.gson.Gson;

public class JsContactsPlugin extends BaseJsPlugin implements IJsContactsApi {



    public JsContactsPlugin(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
    }



    @Override
    public String getContactsList() {
       // ContactsUtils reads the contacts using the plugin's context, and Gson serializes the
       // whole result, so the page receives it in a single return value.
       return new Gson().toJson(ContactsUtils.getContactsList(getContext()));
    }
}
