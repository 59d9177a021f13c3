/*
 * Wraps another request body and, while OkHttp writes it, counts the bytes passing through a
 * forwarding sink, reporting the running total to an optional listener after each write.
 */
package com.android.tolin.frame.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports how many bytes have been written.
 */
public class ProgressReauestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressReauestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before writing so every report uses the same total; when the wrapped body
        // reports -1 (length unknown), done never becomes true.
        final long contentLength = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Forwards first and counts afterwards, so a reported total never exceeds what has
                // been passed on.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (progressListener != null) {
                    // For a 10000-byte body written as 8192 and then 1808 bytes, the listener gets
                    // (8192, 10000, false) and then (10000, 10000, true).
                    progressListener.onRequestProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        });
        requestBody.writeTo(bufferedSink);
        // The buffered sink holds the tail of the body; without this flush those bytes would never
        // reach the wrapped sink or be reported.
        bufferedSink.flush();
    }
}
