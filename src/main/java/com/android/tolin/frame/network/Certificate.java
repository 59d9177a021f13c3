package com.android.tolin.frame.network;

import java.io.InputStream;

/**
 * A certificate or PKCS12 key given as a stream, with its password.
 */
public class Certificate {
    private InputStream cipherStream;
    private String password;

    public InputStream getCipherStream() {
        return cipherStream;
    }

    public void setCipherStream(InputStream cipherStream) {
        this.cipherStream = cipherStream;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
