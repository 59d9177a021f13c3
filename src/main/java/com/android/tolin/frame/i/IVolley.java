/*
 * Declares Volley GET and POST string requests (POST also takes a json string); each takes an
 * IVolley and listeners and returns the StringRequest. Requests can be cancelled by IVolley or one
 * by one.
 */
package com.android.tolin.frame.i;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public interface IVolley {
    Context getContext();

    StringRequest requestVolleyGet(IVolley iVolley, String url, Response.Listener<String> listener, Response.ErrorListener errorListener);

    StringRequest requestVolleyPost(IVolley iVolley, String url, String json, Response.Listener<String> listener, Response.ErrorListener errorListener);

    void cancelContextAllVolleyRequest(IVolley iVolley);

    void cancelVolleyRequest(Request... args);
}
