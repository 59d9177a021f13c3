/*
 * Base Volley error callback that keeps the Context given at construction; onErrorResponse returns
 * at once when that Context is null and otherwise does nothing more.
 */
package cn.net.melrevik.frame.volley;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class AbsVolleyErrorListener implements Response.ErrorListener {

	private final static String TAG = AbsVolleyErrorListener.class.getSimpleName();
	private final Context context;

	public AbsVolleyErrorListener(Context context){
		this.context = context;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		if (context == null)
			return;

	}

}
