/*
 * Base for per-request HTTP options: subclasses supply the headers and the certificate material.
 * Static helpers build a default User-Agent header and merge extra headers into an OkHttp Headers
 * object.
 */
package com.android.tolin.frame.network;

import com.android.tolin.frame.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public abstract class AbsHttpOptions {



    protected Certificate trustCertificate;


    public void setTrustCertificate(Certificate certificate){
        this.trustCertificate = certificate;
    }

    /**
     * 获取头部信息，由子类实现
     */
    public abstract Map<String,String> getHeaders();

    public static Map<String,String> getDefaultHeader(){
        Map<String,String> header = new HashMap<>();
        header.put("User-Agent","Android");
        return header;
    }


    /**
     * Rebuilds the headers through a HashMap, so repeated names in headers collapse to one value
     * and header order is lost. An entry in header replaces an existing value only when the name
     * matches exactly, because HashMap keys are case-sensitive. When MapUtils.isEmpty reports
     * header empty, headers is returned as it is.
     */
    public  static Headers addHeader(Headers headers,Map<String,String> header){

        if(MapUtils.isEmpty(header)){
            return headers;
        }
        int hSize = headers.size();
        Map<String,String> tempMap = new HashMap<>();
        for(int i = 0;i < hSize;i++){
            tempMap.put(headers.name(i),headers.value(i));
        }

        for(Map.Entry<String,String> entry:header.entrySet()){
            if(entry == null){
                continue;
            }
            tempMap.put(entry.getKey(),entry.getValue());
        }
        return Headers.of(tempMap);
    }


    public abstract String importTrustCertificateString();

    public abstract Certificate importTrustCertificate();

    public abstract Certificate importPrivateKey();
}
