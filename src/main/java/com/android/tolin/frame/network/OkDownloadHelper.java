/*
 * Downloads a URL into a file and can resume a partial download. Each startDownload sends a GET
 * with a Range header starting at a byte offset. The client's interceptor wraps the body in a
 * ProgressResponseBody with the listener, and save copies the stream into a memory-mapped region
 * of the file. pause cancels the current call and keeps the file, so a later startDownload can
 * continue from an offset. Errors from the request, from a non-2xx status or from writing are all
 * reported through onDownloadError.
 */
package com.android.tolin.frame.network;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkDownloadHelper {
    private Call call;
    private final File saveFile;
    private final String downUrl;
    private final Headers headers;
    private final OkHttpClient client;
    private final ProgressResponseBody.ProgressResponseListener progressListener;


    public OkDownloadHelper (Headers headers, String downUrl, File saveFile, ProgressResponseBody.ProgressResponseListener progressListener){
        this.saveFile = saveFile;
        this.downUrl = downUrl;
        this.headers = headers;
        this.client = getProgressClient(progressListener);
        this.progressListener = progressListener;
    }


    /**
     * Maps file bytes startPoint to startPoint + contentLength - 1 and copies the body into them;
     * with startPoint 1000 and a 500-byte body, bytes 1000 to 1499 are written and earlier bytes
     * are left as they are.
     */
    private void save(Call call, Response response,long startPoint) throws IOException {
        ResponseBody responseBody = response.body();
        InputStream is = responseBody.byteStream();//在这里完成下载

        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            saveFile.isDirectory();
            FileUtils.makeDirs(saveFile.getPath());
            // Mode rwd opens the file without truncating it and writes content changes
            // synchronously to the storage device.
            randomAccessFile = new RandomAccessFile(saveFile, "rwd");
            fileChannel = randomAccessFile.getChannel();

            long contentLength = responseBody.contentLength();

            // A body of unknown length reports -1, which fails here because the mapped region
            // needs a fixed size.
            if(contentLength <= 0){
                throw new IOException("body contentLength <=0");
            }

            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, startPoint, contentLength);

            // Reads in chunks of up to 1 MiB; each chunk goes at the buffer's current position,
            // which advances from startPoint.
            byte[] buffer = new byte[1024 * 1024];
            int len = -1;

            while ((len = is.read(buffer)) != -1) {
                mappedByteBuffer.put(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Unless the call was paused, this deletes the whole file, including bytes saved
            // earlier, so a failed resume restarts from zero.
            if (!call.isCanceled()) {
                FileUtils.removeFile(saveFile.getPath());
            }
            // The wrapped exception reaches onResponse in startDownload, which passes it to
            // onDownloadError.
            throw new IOException(e);
        } finally {
            IOUtils.close(fileChannel);
            IOUtils.close(is);
            IOUtils.close(randomAccessFile);
        }
    }

    /**
     * Cancels only the most recent call started by startDownload.
     */
    public void pause(){
        if(call != null){
            call.cancel();
        }
    }




    /**
     * Replaces the stored call, so a later pause cancels this one.
     */
    public Call startDownload(final long startPoint){
        this.call = newGetCall(startPoint);
        this.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp also reports a cancelled call here, so pause leads to onDownloadError.
                if(progressListener != null){
                    progressListener.onDownloadError( call, e);
                }
            }


            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if(response.isSuccessful()){
                        // 206 means the server honoured the range, so the data goes at startPoint.
                        // Any other success code, such as 200 from a server that ignored the
                        // range, carries the whole file, so it is written from 0.
                        save(call, response,response.code() == 206 ? startPoint : 0);
                    }else {
                        // Closing releases the unread body and its connection.
                        response.close();
                        if(progressListener != null){
                            progressListener.onDownloadError(call,new IOException("stats code:"+response.code()));
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if(progressListener != null){
                        progressListener.onDownloadError( call, e);
                    }
                }

            }
        });

        return call;
    }

    private Call newGetCall(long startPoint){

        Map<String,String> tempHeader = new HashMap<>();
        // Asks for everything from startPoint to the end; bytes=0- requests the whole file.
        tempHeader.put("RANGE","bytes="+startPoint+"-");

        Headers headerTemp = AbsHttpOptions.addHeader(headers,tempHeader);

        Request  request = new Request.Builder()
                .url(downUrl)
                .headers(headerTemp)
                .get()
                .build();

        Call  call = client.newCall(request);
        return call;
    }


    /**
     * Each call builds a new client whose application interceptor replaces every response body
     * with a ProgressResponseBody that wraps the original body together with the listener.
     */
    public static OkHttpClient getProgressClient(final ProgressResponseBody.ProgressResponseListener progressListener){

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {


                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                })
                .build();

        return okHttpClient;
    }
}
