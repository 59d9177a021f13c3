/*
 * Wraps one OkHttpClient that sends GET, POST, multipart upload and WebSocket requests, and passes
 * the same headers to downloads; these headers come from the application's HTTP options. Calls
 * started through enqueue are recorded in a two-level map keyed by the hash code of the INetwork
 * and then of the Call, and DESTORY or cancelContextCall take them out again and cancel them.
 * Synchronous requests, downloads and WebSockets are not recorded. newInstance hands out one
 * shared manager, while the public constructor builds a separate one with no context.
 */
package com.android.tolin.frame.network;

import android.content.Context;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.i.INetwork;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp requests of the app. Each asynchronous call is kept under the INetwork (screen, service)
 * that started it, so that screen can cancel its calls when it goes away.
 */
public class OkHttpManager {

    public enum ContentType {
        JSON("application/json; charset=utf-8"),
        HTML("text/html; charset=utf-8");

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        /**
         * Parses the text on each call; the charset part makes OkHttp encode string bodies as
         * UTF-8.
         */
        public MediaType getMediaType() {
            return MediaType.parse(value);
        }
    }

    private static OkHttpManager okHttpManager;

    private final Context context;
    private final OkHttpClient client;
    /**
     * Outer key is iNetwork.hashCode(), inner key call.hashCode(). Entries leave only through
     * DESTORY or cancelContextCall, so finished calls stay listed until one of them runs.
     */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Call>> contextCalls = new ConcurrentHashMap<>();

    /**
     * Only the first call's context counts; later calls get the same manager whatever they pass.
     */
    public static synchronized OkHttpManager newInstance(Context context) {
        if (okHttpManager == null) {
            okHttpManager = new OkHttpManager(context);
        }
        return okHttpManager;
    }

    /**
     * Without a context no application headers are sent.
     */
    public OkHttpManager() {
        this(null);
    }

    private OkHttpManager(Context context) {
        // Keeps the application context so the shared manager, held in a static field, refers to
        // no activity.
        this.context = context == null ? null : context.getApplicationContext();
        this.client = new OkHttpClient.Builder().build();
    }

    /**
     * Cancels every call that iNetwork started.
     */
    public static void DESTORY(OkHttpManager okHttpManager, INetwork iNetwork) {
        if (okHttpManager == null || iNetwork == null) {
            return;
        }
        // The whole inner map is removed first, so calls enqueued under the same INetwork
        // afterwards start a new map instead of joining the one being cancelled.
        ConcurrentHashMap<Integer, Call> calls = okHttpManager.contextCalls.remove(iNetwork.hashCode());
        if (calls == null) {
            return;
        }
        for (Call call : calls.values()) {
            // OkHttp ignores cancel on a call that has already finished, so completed entries do
            // no harm here.
            call.cancel();
        }
    }

    /**
     * Cancels the call (nothing happens if it has finished) and forgets it.
     */
    public void cancelContextCall(INetwork iNetwork, Call call) {
        if (call == null) {
            return;
        }
        // Cancelled before the lookup, so a call started without an INetwork is still stopped.
        call.cancel();
        if (iNetwork == null) {
            return;
        }
        ConcurrentHashMap<Integer, Call> calls = contextCalls.get(iNetwork.hashCode());
        if (calls != null) {
            calls.remove(call.hashCode());
        }
    }

    private Headers getHeaders() {
        Map<String, String> headers = null;
        // Headers are taken only when the stored context is a BaseTolinApplication that has HTTP
        // options; in every other case an empty header set is sent.
        if (context instanceof BaseTolinApplication && ((BaseTolinApplication) context).getHttpOptions() != null) {
            headers = ((BaseTolinApplication) context).getHttpOptions().getHeaders();
        }
        return Headers.of(headers == null ? new HashMap<String, String>() : headers);
    }

    private Request.Builder newBuilder(String url) {
        return new Request.Builder().url(url).headers(getHeaders());
    }

    private Call enqueue(INetwork iNetwork, Request request, Callback callback) {
        Call call = client.newCall(request);
        if (iNetwork != null) {
            ConcurrentHashMap<Integer, Call> calls = contextCalls.get(iNetwork.hashCode());
            if (calls == null) {
                calls = new ConcurrentHashMap<>();
                // Two threads may both find no map for the same INetwork; putIfAbsent keeps the
                // first one stored, and the other thread switches to it so neither call is lost.
                ConcurrentHashMap<Integer, Call> existing = contextCalls.putIfAbsent(iNetwork.hashCode(), calls);
                calls = existing != null ? existing : calls;
            }
            // Recorded before enqueue, so a DESTORY running at the same moment can already find
            // and cancel it.
            calls.put(call.hashCode(), call);
        }
        call.enqueue(callback);
        return call;
    }

    public Call requestAsyncGet(INetwork iNetwork, String url, Callback callback) {
        return enqueue(iNetwork, newBuilder(url).get().build(), callback);
    }

    public Call requestAsyncPost(INetwork iNetwork, String url, ContentType contentType, String body, Callback callback) {
        // A null body is sent as an empty body of the given content type.
        RequestBody requestBody = RequestBody.create(contentType.getMediaType(), body == null ? "" : body);
        return enqueue(iNetwork, newBuilder(url).post(requestBody).build(), callback);
    }

    public Response requestSyncGet(String url) throws IOException {
        // Blocks the calling thread and is not recorded for cancellation; the caller closes the
        // returned Response.
        return client.newCall(newBuilder(url).get().build()).execute();
    }

    public Response requestSyncPost(String url, ContentType contentType, String body) throws IOException {
        RequestBody requestBody = RequestBody.create(contentType.getMediaType(), body == null ? "" : body);
        return client.newCall(newBuilder(url).post(requestBody).build()).execute();
    }

    /**
     * Posts the files as multipart form parts named "file".
     */
    public Call uploadFile(String url, File[] files, ProgressReauestBody.ProgressRequestListener progressListener, AbsCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // Every part uses the form name "file" and the file's own name as its filename, sent
            // as application/octet-stream.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // The multipart body is handed to UploadHelper together with progressListener, and the
        // body it returns is the one posted.
        RequestBody body = UploadHelper.addProgressRequestListener(builder.build(), progressListener);
        // Recorded under callback.iNetwork, so the screen owning the callback can cancel the
        // upload with DESTORY.
        return enqueue(callback.iNetwork, newBuilder(url).post(body).build(), callback);
    }

    /**
     * Downloads url into saveFile; progress, the end and errors go to progressListener.
     */
    public Call downloadFileGet(String url, File saveFile, ProgressResponseBody.ProgressResponseListener progressListener) {
        // The helper is not given this manager's client, and the returned call is not recorded, so
        // DESTORY does not reach it.
        return new OkDownloadHelper(getHeaders(), url, saveFile, progressListener).startDownload(0);
    }

    public WebSocket webSocket(String url, WebSocketListener listener) {
        // Uses the shared client and the application headers; the socket is not recorded, so the
        // caller closes it.
        return client.newWebSocket(newBuilder(url).build(), listener);
    }
}
