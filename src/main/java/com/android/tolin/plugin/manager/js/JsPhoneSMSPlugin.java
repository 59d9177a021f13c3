/*
 * Gives JavaScript three phone actions: placing a call directly, sending a text through
 * SmsManager, or opening the messaging app with a prefilled body.
 */
package com.android.tolin.plugin.manager.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.manager.js.i.IJsPhoneSMSApi;

import java.util.Iterator;

/**
 * 接口描述 SMS
 * type  系统  native
 */

public class JsPhoneSMSPlugin extends BaseJsPlugin implements IJsPhoneSMSApi {


    public JsPhoneSMSPlugin(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
    }



    @Override
    public void callPhone(String phoneNumber) {
        // ACTION_CALL places the call at once instead of showing the dialer, and NEW_TASK lets the
        // call screen start in its own task.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public String sendSMSFromNative(String toTel, String content) {
        // long messages are split into several parts
        SmsManager sMgr = SmsManager.getDefault();

        // divideMessage splits text longer than one SMS into parts. Each part is sent as its own
        // message with no sent or delivery intents, so the "1" below is returned without any send
        // result.
        Iterator<String> iterator = sMgr.divideMessage(content).iterator();

        while (iterator.hasNext()) {
            String msg = iterator.next();
            sMgr.sendTextMessage(toTel, null, msg, null, null);
        }

        return "1";
    }

    @Override
    public void sendSMSFromSystem(String toTel, String content) {
        // A number that fails isGlobalPhoneNumber is ignored silently, and no app opens.
        if (PhoneNumberUtils.isGlobalPhoneNumber(toTel)) {

            // mobile number
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:" + toTel));
            intent.putExtra("sms_body", content);
            getActivity().startActivity(intent);

        }
    }


}
