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

import okhttp3.aa;
import okhttp3.e;
import okhttp3.f;
import okhttp3.r;
import okhttp3.s;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

/**
 * Resumes a download by requesting bytes from startPoint onward and writing them into saveFile at
 * that same offset.
 */
public class OkDownloadHelper {
    private e call;
    private final File saveFile;
    private final String downUrl;
    private final r headers;
    private final v client;
    private final ProgressResponseBody.ProgressResponseListener progressListener;


    public OkDownloadHelper (r headers, String downUrl, File saveFile, ProgressResponseBody.ProgressResponseListener progressListener){
        this.saveFile = saveFile;
        this.downUrl = downUrl;
        this.headers = headers;
        this.client = getProgressClient(progressListener);
        this.progressListener = progressListener;
    }


    private void save(z response,long startPoint) throws IOException {
        aa responseBody = response.g();
        InputStream is = responseBody.byteStream();//在这里完成下载

        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            saveFile.isDirectory();
            FileUtils.makeDirs(saveFile.getPath());
            randomAccessFile = new RandomAccessFile(saveFile, "rwd");
            fileChannel = randomAccessFile.getChannel();

            long contentLength = responseBody.contentLength();

            // An unknown length is -1. The mapping needs a positive size, so a non-positive length
            // is rejected.
            if(contentLength <= 0){
                throw new IOException("body contentLength <=0");
            }

            // Maps the region from startPoint for contentLength bytes; startPoint 1000 and length
            // 500 cover bytes 1000 to 1499. A length above Integer.MAX_VALUE makes map throw
            // IllegalArgumentException. A body longer than contentLength throws
            // BufferOverflowException.
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, startPoint, contentLength);

            byte[] buffer = new byte[1024 * 1024];
            int len = -1;

            while ((len = is.read(buffer)) != -1) {
                mappedByteBuffer.put(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // This deletes the whole file, including bytes saved earlier, so a failed resume
            // restarts from zero.
            FileUtils.removeFile(saveFile.getPath());
            throw new IOException(e);
        } finally {
            // Runs on success and on failure, closing the channel, stream and file.
            IOUtils.close(fileChannel);
            IOUtils.close(is);
            IOUtils.close(randomAccessFile);
        }
    }

    /**
     * No offset is stored here; the caller must pass the saved byte count to startDownload to
     * resume.
     */
    public void pause(){
        if(call != null){
            call.b();
        }
    }




    public e startDownload(final long startPoint){
        // Each start replaces the stored call, so pause only acts on the latest one.
        this.call = newGetCall(startPoint);
        this.call.a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if(progressListener != null){
                    progressListener.onDownloadError( call, e);
                }
            }


            @Override
            public void onResponse(e call, z response) {
                try {
                    if(response.c()){
                        save(response,startPoint);
                    }else {
                        if(progressListener != null){
                            progressListener.onDownloadError(call,new IOException("stats code:"+response.b()));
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

    private e newGetCall(long startPoint){

        Map<String,String> tempHeader = new HashMap<>();
        // For example, startPoint 2048 gives "bytes=2048-", meaning from byte 2048 to the end.
        // Keys are compared case-sensitively, so an existing "Range" header stays alongside
        // "RANGE".
        tempHeader.put("RANGE","bytes="+startPoint+"-");

        r headerTemp = AbsHttpOptions.addHeader(headers,tempHeader);

        x  request = new x.a()
                .a(downUrl)
                .a(headerTemp)
                .a()
                .b();

        e  call = client.a(request);
        return call;
    }


    public static v getProgressClient(final ProgressResponseBody.ProgressResponseListener progressListener){

        v okHttpClient = new v.a()
                .a(new s() {


                    @Override
                    public z intercept(s.a chain) throws IOException {
                        z originalResponse = chain.a(chain.a());
                        return originalResponse.h()
                                .a(new ProgressResponseBody(originalResponse.g(), progressListener))
                                .a();
                    }
                })
                .a();

        return okHttpClient;
    }
}
