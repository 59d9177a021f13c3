/*
 * Sends string GET and POST requests and image loads through Volley, in two ways. The instance
 * methods use one lazily built queue per manager, whose HTTPS socket factory trusts only the
 * certificates supplied by AbsHttpOptions, optionally with a client PKCS12 key, or else the
 * platform defaults. They record each request under its caller's hash code, so a caller can cancel
 * one request or all of its own. The static methods share one default Volley queue across the
 * process and record nothing, so the cancel methods never reach them. Each string request clears
 * its queue's cache before being queued and gets the same retry policy.
 */
package com.android.tolin.frame.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.tolin.frame.i.IVolley;
import com.android.tolin.frame.utils.IOUtils;
import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.Buffer;

/**
 * 使用Android Volley 的网络辅助类
 */
public class VolleyManager {

    /**
     * Queue for the instance methods, built once by newSSLRequestQueue and guarded by this
     * object's monitor.
     */
    private RequestQueue volleyRequestQueue = null;
    /**
     * Outer key is the caller's hashCode(), inner key the request's hashCode(). Two distinct
     * objects with equal hash codes therefore share a slot, and the later one replaces the
     * earlier.
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Request>> activityVolleyHashMap
            = new ConcurrentHashMap<>();
    /**
     * Process-wide default queue, used only by the static helpers and created on first use.
     */
    private static RequestQueue requestQueue;
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    /**
     * May be null. Every instance path checks for null before use, and initSSLSocketFactory is
     * reached only when it is non-null.
     */
    private AbsHttpOptions absHttpOptions;

    public VolleyManager(AbsHttpOptions absHttpOptions) {
        this.absHttpOptions = absHttpOptions;
    }

    private void addVolleyRequest(IVolley iVolley, Request request) {
        if (request == null) {
            throw new RuntimeException("stringRequest is null");
        }
        ConcurrentHashMap<Integer, Request> requests = activityVolleyHashMap.get(iVolley.hashCode());
        // A missing map for this caller gets a fresh one; an empty one is reused.
        if (MapUtils.isEmpty(requests)) {
            requests = new ConcurrentHashMap<>();
            // putIfAbsent covers two threads that both find no map: the slower one adopts the map
            // the faster one stored, so no registered request is lost.
            ConcurrentHashMap<Integer, Request> existing = activityVolleyHashMap.putIfAbsent(iVolley.hashCode(), requests);
            requests = existing != null ? existing : requests;
        }
        requests.put(request.hashCode(), request);
    }

    /**
     * Returns the live map, not a copy, or null when the caller has registered nothing or was
     * cleared by cancelContextAllVolleyRequest.
     */
    public ConcurrentHashMap<Integer, Request> getCurrContextRequests(IVolley iVolley) {
        return activityVolleyHashMap.get(iVolley.hashCode());
    }

    private synchronized RequestQueue getRequestQueue(IVolley iVolley) {
        if (volleyRequestQueue == null) {
            volleyRequestQueue = newSSLRequestQueue(iVolley.getContext().getApplicationContext());
        }
        return volleyRequestQueue;
    }


    public void cancelVolleyRequest(IVolley iVolley, Request request) {
        if (request == null) {
            throw new RuntimeException("stringRequest is null");
        }
        // The map for iVolley may be missing; the request is still cancelled in that case.
        ConcurrentHashMap<Integer, Request> requests = getCurrContextRequests(iVolley);
        int hashCode = request.hashCode();
        // Cancelling first means the request stops even when it was never registered under this
        // caller.
        request.cancel();
        if (requests != null) {
            requests.remove(hashCode);
        }
    }

    public void cancelContextAllVolleyRequest(IVolley iVolley) {
        ConcurrentHashMap<Integer, Request> requests = getCurrContextRequests(iVolley);
        if (MapUtils.isEmpty(requests)) {
            return;
        }
        // ConcurrentHashMap iterators tolerate removal during the loop, so removing each entry
        // here does not throw.
        for (Map.Entry<Integer, Request> entry : requests.entrySet()) {
            entry.getValue().cancel();
            requests.remove(entry.getKey());
        }
        // Dropping the outer entry makes the next addVolleyRequest for this caller start a fresh
        // map.
        activityVolleyHashMap.remove(iVolley.hashCode());
    }

    public StringRequest createGetVolleyStringRequest(IVolley iVolley, String url, Response.Listener listener,
                                                      Response.ErrorListener errorListener) {
        // Headers come from the options when present, otherwise from AbsHttpOptions' default
        // header set.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (absHttpOptions == null) {
                    return AbsHttpOptions.getDefaultHeader();
                }
                return absHttpOptions.getHeaders();
            }
        };
        stringRequest.setRetryPolicy(getDefaultRetryPolicy());
        // The request is registered before it is queued, so a cancel issued right after this
        // method returns can find it. The first call here also builds the SSL queue, which may
        // throw if the certificate setup fails.
        addVolleyRequest(iVolley, stringRequest);
        RequestQueue requestQueue = getRequestQueue(iVolley);
        Cache cache = requestQueue.getCache();
        // Clearing the whole cache on every request keeps responses from being served from the
        // disk cache.
        cache.clear();
        requestQueue.add(stringRequest);
        return stringRequest;
    }

    public StringRequest createPostVolleyStringRequest(IVolley iVolley, String url, final String body,
                                                       Response.Listener listener, Response.ErrorListener errorListener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (absHttpOptions == null) {
                    return AbsHttpOptions.getDefaultHeader();
                }
                return absHttpOptions.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // An empty or null body falls back to Volley's default body from getParams(). A
                // non-empty body is encoded with the platform default charset.
                return body == null || body.isEmpty() ? super.getBody() : body.getBytes();
            }
        };
        stringRequest.setRetryPolicy(getDefaultRetryPolicy());
        addVolleyRequest(iVolley, stringRequest);
        RequestQueue requestQueue = getRequestQueue(iVolley);
        Cache cache = requestQueue.getCache();
        cache.clear();
        requestQueue.add(stringRequest);
        return stringRequest;
    }

    /**
     * Unlike the instance GET, this one also sends a body if one is given. A null or empty header
     * map falls back to Volley's own headers. The shared queue is returned, not the request, so
     * the caller can only cancel through the queue.
     */
    public static RequestQueue volleyHttpGet(final Context context, final Map<String, String> mapHeader, final String body,
                                             final String url, Response.Listener listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = getRequestQueueInstance(context);
        Cache cache = requestQueue.getCache();
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mapHeader == null || mapHeader.isEmpty() ? super.getHeaders() : mapHeader;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body == null || body.isEmpty() ? super.getBody() : body.getBytes();
            }
        };
        stringRequest.setRetryPolicy(getDefaultRetryPolicy());
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    public static RequestQueue volleyHttpPost(final Context context, final Map<String, String> mapHeader, final String body,
                                              final String url, Response.Listener listener, Response.ErrorListener errorListener) {
        RequestQueue requestQueue = getRequestQueueInstance(context);
        Cache cache = requestQueue.getCache();
        cache.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mapHeader == null || mapHeader.isEmpty() ? super.getHeaders() : mapHeader;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body == null || body.isEmpty() ? super.getBody() : body.getBytes();
            }
        };
        stringRequest.setRetryPolicy(getDefaultRetryPolicy());
        requestQueue.add(stringRequest);
        return requestQueue;
    }

    /**
     * A new ImageLoader and memory cache are built on every call, so cached bitmaps are reused
     * only within this one load. The result is shown through the ImageView listener with the
     * loading and error drawables.
     */
    public static RequestQueue volleyLoadImage(final Context context, final String url, final ImageView imageView,
                                               int maxWidth, int maxHeight, int loadingDrawableId, int errorDrawableId) {
        RequestQueue requestQueue = getRequestQueueInstance(context);
        int maxSize = 10 * 1024 * 1024;
        // The capacity is 10 * 1024 * 1024 = 10,485,760 in LruCache size units. sizeOf is not
        // overridden here.
        final LruCache<String, Bitmap> lruCache = new LruCache<>(maxSize);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String key, Bitmap value) {
                lruCache.put(key, value);
            }

            @Override
            public Bitmap getBitmap(String key) {
                return lruCache.get(key);
            }
        };
        ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, loadingDrawableId, errorDrawableId);
        // Scaling is requested only when both bounds are positive. For example, 200x0 loads the
        // image at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            imageLoader.get(url, listener, maxWidth, maxHeight);
        } else {
            imageLoader.get(url, listener);
        }
        return requestQueue;
    }

    /**
     * Both this and getRequestQueue lock this object, so the queue is built at most once per
     * manager.
     */
    private synchronized RequestQueue newSSLRequestQueue(Context context) {
        if (volleyRequestQueue == null) {
            // The disk cache lives in a t_volley folder under the app's cache directory.
            File cacheDir = new File(context.getCacheDir(), "t_volley");
            SSLSocketFactory socketFactory = null;
            if (Build.VERSION.SDK_INT < 9) {
                throw new RuntimeException("修改后的volley对SDK小于9的版本不再作支持！！！");
            }
            /** 判断是否导入证书串**/
            String certificateString = absHttpOptions == null ? null : absHttpOptions.importTrustCertificateString();
            /**非证书串**/
            Certificate privateKey;
            if (absHttpOptions == null) {
                // Without options there is no certificate to import.
            } else if (StringUtils.isEmpty(certificateString)) {
                absHttpOptions.setTrustCertificate(absHttpOptions.importTrustCertificate());
            } else {
                //进行证书串转换
                Buffer buffer = new Buffer();
                // The string is written as UTF-8 bytes into an okio Buffer and read back as an
                // InputStream, which becomes the certificate's content.
                buffer.writeUtf8(certificateString);
                InputStream inputStream = buffer.inputStream();
                privateKey = new Certificate();
                privateKey.setCipherStream(inputStream);
                absHttpOptions.setTrustCertificate(privateKey);
            }
            // The branch depends only on whether a trust certificate ended up set.
            // initSSLSocketFactory then repeats the same import before reading it.
            if (absHttpOptions == null || absHttpOptions.trustCertificate == null) {
                //未配置信任证书时使用系统默认的证书校验
                socketFactory = defaultTrustCertificate();
            } else {
                socketFactory = initSSLSocketFactory();
            }
            // The chosen factory may be null if defaultTrustCertificate failed. It is handed to
            // HurlStack unchanged.
            HurlStack hurlStack = new HurlStack(null, socketFactory);
            BasicNetwork network = new BasicNetwork(hurlStack);
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // The queue is started before it is published, so requests added by callers are
            // dispatched at once.
            queue.start();
            volleyRequestQueue = queue;
        }
        return volleyRequestQueue;
    }

    private SSLSocketFactory initSSLSocketFactory() {
        final String PASSWORD = "password"; // Any password will work.
        SSLContext sslContext = null;
        Certificate privateCertificate;
        InputStream caInput = null;
        Collection<? extends java.security.cert.Certificate> certificates;
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;
        final String PASSWORD_PRIVATE_PKCS12 = "PKCS12";
        try {
            sslContext = SSLContext.getInstance("TLS");
            String certificateString = absHttpOptions.importTrustCertificateString();
            if (StringUtils.isEmpty(certificateString)) {
                absHttpOptions.setTrustCertificate(absHttpOptions.importTrustCertificate());
            } else {
                //进行证书串转换
                Buffer buffer = new Buffer();
                buffer.writeUtf8(certificateString);
                InputStream inputStream = buffer.inputStream();
                privateCertificate = new Certificate();
                privateCertificate.setCipherStream(inputStream);
                absHttpOptions.setTrustCertificate(privateCertificate);
            }
            privateCertificate = absHttpOptions.trustCertificate;
            caInput = privateCertificate.getCipherStream();
            // 生成证书
            CertificateFactory cf = CertificateFactory
                    .getInstance("X.509");
            // Every certificate in the stream is read, so one input may hold several trusted
            // certificates.
            certificates = cf.generateCertificates(caInput);
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException(
                        "expected non-empty set of trusted certificates");
            }

            // A blank certificate password falls back to the fixed one. The same chars then open
            // the empty key store and initialise the key manager factory.
            char[] password = (StringUtils.isEmpty(privateCertificate.getPassword()) ? PASSWORD : privateCertificate.getPassword()).toCharArray();
            KeyStore keyStore = newEmptyKeyStore(password);
            int index = 0;
            // Aliases are the running index, so three certificates are stored as 0, 1 and 2.
            for (java.security.cert.Certificate ca2 : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, ca2);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManagers = tmf.getTrustManagers();

            // Anything other than exactly one X509 trust manager stops the setup before the
            // context is initialised.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            // A non-null result switches to mutual TLS. Its password must not be null here, since
            // it is read both to load the PKCS12 store and to unlock its keys.
            Certificate certificate = absHttpOptions.importPrivateKey();
            if (certificate != null) {
                //加载PKCS12私钥，用于双向认证
                keyStore = KeyStore.getInstance(PASSWORD_PRIVATE_PKCS12);
                InputStream keyInput = certificate.getCipherStream();
                try {
                    keyStore.load(keyInput, certificate.getPassword().toCharArray());
                } finally {
                    // The key stream is closed even if loading fails. The failure then reaches the
                    // outer catch.
                    IOUtils.close(keyInput);
                }
                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, certificate.getPassword().toCharArray());
                keyManagers = kmf.getKeyManagers();
                sslContext.init(keyManagers,
                        trustManagers, new SecureRandom());
            } else {
                //未包含私钥只验证服务端证书
                sslContext.init(null,
                        trustManagers, new SecureRandom());
            }
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            // Any failure in the setup surfaces as an unchecked exception, which reaches the
            // caller through newSSLRequestQueue.
            throw new RuntimeException(ex);
        } finally {
            // The trust certificate stream is closed on both success and failure.
            IOUtils.close(caInput);
        }
    }


    /**
     * 使用系统默认信任证书的X509校验
     *
     * @return <p>需信任指定证书的请使用{@link #initSSLSocketFactory()}</p>
     */
    private SSLSocketFactory defaultTrustCertificate() {
        // Returns null instead of throwing when the TLS context cannot be created.
        SSLSocketFactory ssf = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");

            /* 初始化，使用系统默认的TrustManager */
            sc.init(null, null, new SecureRandom());
            ssf = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssf;
    }


    /**
     * 生成空的证书内存
     */
    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            // A null stream makes load create an empty store of the platform's default type,
            // filled in by the caller.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null; // By convention, 'null' creates an empty key
            // store.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> getHeadMap() {
        Map<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Content-Type", "application/json;charset=UTF-8");
        return mapHeader;
    }

    @NonNull
    private static RetryPolicy getDefaultRetryPolicy() {
        // 5000 ms timeout, one retry, multiplier 1.0. The first try waits 5000 ms and the retry
        // waits 5000 + 5000 * 1.0 = 10000 ms.
        return new DefaultRetryPolicy(5000, 1, 1.0f);
    }

    /**
     * Synchronized on the class, so concurrent first calls from any instance still create just one
     * shared queue.
     */
    private static synchronized RequestQueue getRequestQueueInstance(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
