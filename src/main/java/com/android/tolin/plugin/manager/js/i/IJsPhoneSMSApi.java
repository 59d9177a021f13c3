package com.android.tolin.plugin.manager.js.i;

/**
 * Phone call and SMS calls a page's script may make.
 */
public interface IJsPhoneSMSApi {

    void callPhone(String phoneNumber);

    /** Sends through SmsManager; returns "1". */
    String sendSMSFromNative(String toTel, String content);

    /** Opens the system SMS app with the text filled in. */
    void sendSMSFromSystem(String toTel, String content);
}
