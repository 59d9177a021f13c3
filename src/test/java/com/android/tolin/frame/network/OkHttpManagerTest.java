/*
 * Exercises OkHttpManager against a local HttpServer on an OS-chosen port of 127.0.0.1. The server
 * echoes the request path and the X-App header and answers 404 only for /missing. Before each
 * test, the manager's static singleton is cleared by reflection so that newInstance builds one for
 * the current application. The test expects a finished call to come back through the INetwork
 * screen's cancelCall, and DESTORY on that screen to cancel calls still running. Results arrive on
 * OkHttp's threads, so every wait is a latch or poll with a time limit.
 */
package com.android.tolin.frame.network;

import com.android.tolin.frame.i.INetwork;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.tolin.frame.TestTolinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class OkHttpManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Calls handed back through the screen's cancelCall; filled on OkHttp's thread and polled by
     * the test.
     */
    private final List<Call> released = new ArrayList<>();
    private final INetwork screen = new INetwork() {
        @Override
        public void cancelCall(INetwork iCall, Call call) {
            released.add(call);
        }
    };

    @Before
    public void startServer() throws Exception {
        // the process-wide manager of an earlier test's application is not this test's
        java.lang.reflect.Field shared = OkHttpManager.class.getDeclaredField("okHttpManager");
        shared.setAccessible(true);
        shared.set(null, null);
        // Port 0 lets the OS pick a free port; base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Only /missing gets 404, the case the download test expects to see reported as an
                // error.
                int code = path.equals("/missing") ? 404 : 200;
                // For example, a GET of /ok sent with the application's headers yields "path=/ok
                // app=tolin"; an absent header would show as "app=null".
                byte[] body = ("path=" + path + " app=" + exchange.getRequestHeaders().getFirst("X-App")).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Collects what AbsCallback hands on, on OkHttp's thread. */
    private class Recorder extends AbsCallback {
        /**
         * Counted down once by either response or failure, so await returns on the first outcome.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String body;
        IOException error;
        Call failed;

        Recorder() {
            super(screen);
        }

        @Override
        protected void response(Call call, Response response) throws Exception {
            // Joins status code and body text, e.g. "200 path=/ok app=tolin".
            body = response.code() + " " + response.body().string();
            done.countDown();
        }

        @Override
        protected void failure(Call call, IOException e) {
            error = e;
            // Keeps the failed call so the cancel test can check isCanceled on it.
            failed = call;
            done.countDown();
        }
    }

    private OkHttpManager manager() {
        return OkHttpManager.newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getAnswerReachesTheCallbackWithAppHeadersAndTheCallIsReleased() throws Exception {
        Recorder recorder = new Recorder();
        Call call = manager().requestAsyncGet(screen, base + "/ok", recorder);
        // await returns false after 10 s without a callback, failing the test instead of hanging
        // it.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("200 path=/ok app=tolin", recorder.body);
        // The call may be handed back after the callback has run, so poll up to 100 times at 20 ms
        // (2 s) until something is released.
        for (int i = 0; i < 100 && released.isEmpty(); i++) Thread.sleep(20);
        assertEquals(1, released.size());
        assertEquals(call, released.get(0));
    }

    @Test
    public void unreachableServerIsReportedAsFailure() throws Exception {
        // Nothing listens on the port any more, so the POST can only end in failure.
        server.stop(0);
        Recorder recorder = new Recorder();
        manager().requestAsyncPost(screen, base + "/ok", OkHttpManager.ContentType.JSON, "{}", recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.error != null);
    }

    @Test
    public void downloadSavesTheBodyAndReportsAnotherCodeAsError() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.txt");
        // Two downloads, each counting down once: on progress reported as done, or on a download
        // error.
        final CountDownLatch finished = new CountDownLatch(2);
        final List<String> errors = new ArrayList<>();
        ProgressResponseBody.ProgressResponseListener listener = new ProgressResponseBody.ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                if (done) finished.countDown();
            }

            @Override
            public void onDownloadError(Call call, IOException e) {
                errors.add(e.getMessage());
                finished.countDown();
            }
        };
        manager().downloadFileGet(base + "/file", target, listener);
        manager().downloadFileGet(base + "/missing", new File(target.getParentFile(), "missing.txt"), listener);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Gives the downloads a moment more after the latch before the error list and the written
        // file are read.
        Thread.sleep(100);
        // Exactly one error, from /missing; the /file download reported none.
        assertEquals("[stats code:404]", errors.toString());
        assertEquals("path=/file app=tolin", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void destroyingTheScreenCancelsItsCalls() throws Exception {
        // Swap in a server that waits 3 s before answering, longer than the 2 s wait below, so the
        // call is still running when the screen is destroyed.
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ignored) {
                }
                // A length of -1 sends headers with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        Recorder recorder = new Recorder();
        manager().requestAsyncGet(screen, "http://127.0.0.1:" + server.getAddress().getPort() + "/slow", recorder);
        OkHttpManager.DESTORY(manager(), screen);
        // A failure within 2 s can only come from cancellation, since the server answers after 3
        // s.
        assertTrue(recorder.done.await(2, TimeUnit.SECONDS));
        assertTrue(recorder.failed.isCanceled());
    }
}
