/*
 * Wraps a response body so that reading its content through source() also reports the running byte
 * count, the total length and the end of the stream to an optional listener.
 */
package com.android.tolin.frame.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports how many bytes have been read.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressResponseListener {
        void onResponseProgress(long bytesRead, long contentLength, boolean done);

        void onDownloadError(Call call, IOException e);
    }

    private final ResponseBody responseBody;
    private final ProgressResponseListener progressListener;
    /**
     * Created on first use and then reused, so every caller reads from one buffer and adds to one
     * running total.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing; that same read reports done as
                    // true.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // If reads of a 10000-byte body return 8192, 1808 and then -1, the
                        // listener sees (8192, 10000, false), (10000, 10000, false), then (10000,
                        // 10000, true); contentLength() is -1 when the length is unknown.
                        progressListener.onResponseProgress(totalBytesRead, contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
