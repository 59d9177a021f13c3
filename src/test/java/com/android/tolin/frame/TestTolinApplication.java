/*
 * Supplies a minimal application for the Robolectric tests. Its init manager appends no init
 * steps. Its intercept parser answers with the public consumeEvents field, read anew on each
 * event, so a test can flip it between two dispatches. Its HTTP options add an X-App header to the
 * default headers and return null for the trust certificate string, the trust certificate and the
 * private key.
 */
package com.android.tolin.frame;

import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.frame.intercept.BaseEventIntercept;
import com.android.tolin.frame.intercept.BaseInterceptParser;
import com.android.tolin.frame.manager.InitManager;
import com.android.tolin.frame.network.AbsHttpOptions;
import com.android.tolin.frame.network.Certificate;

import java.util.Map;

/**
 * The smallest BaseTolinApplication: no init steps, one intercept parser that consumes events
 * while {@link #consumeEvents} is set, default headers plus "X-App".
 */
public class TestTolinApplication extends BaseTolinApplication {
    public boolean consumeEvents;

    @Override
    protected InitManager registerInitManager() {
        return new InitManager(this) {
            @Override
            protected AbsInit[] appendInit() {
                return new AbsInit[0];
            }
        };
    }

    @Override
    protected BaseInterceptParser registerIntercept() {
        return new BaseInterceptParser() {
            @Override
            public boolean handleInterceptAction(BaseEventIntercept eventIntercept) {
                return consumeEvents;
            }
        };
    }

    @Override
    protected AbsHttpOptions httpOptions() {
        return new AbsHttpOptions() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getDefaultHeader();
                // The "tolin" value is what OkHttpManagerTest's echo server sends back as
                // "app=tolin", so changing it changes that test's expected bodies.
                headers.put("X-App", "tolin");
                return headers;
            }

            @Override
            public String importTrustCertificateString() {
                return null;
            }

            @Override
            public Certificate importTrustCertificate() {
                return null;
            }

            @Override
            public Certificate importPrivateKey() {
                return null;
            }
        };
    }
}
