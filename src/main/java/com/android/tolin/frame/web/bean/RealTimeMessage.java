/*
 * Message value sent to the JS side, pairing a channel type taken from an IRTC with a string
 * payload, serialised by toJson.
 */
package com.android.tolin.frame.web.bean;

import com.android.tolin.frame.web.i.IRTC;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 定义的实时消息类【在这里是响应js请求和实时通道消息】
 *
 */
public class RealTimeMessage {

    private IRTC irtc;//实时通道消息类型
    private String content;//消息内容
    private int type;// 消息类型

    /**
     * Only way to create one; the type is copied from iRtc.getType() at this moment, so iRtc must
     * be non-null.
     */
    public static RealTimeMessage obtain(IRTC iRtc, String content) {
        RealTimeMessage message = new RealTimeMessage();
        message.setIrtc(iRtc);
        message.setType(iRtc.getType());
        message.setContent(content);
        return message;
    }

    private RealTimeMessage() {
    }


    public IRTC getIrtc() {
        return irtc;
    }

    public void setIrtc(IRTC irtc) {
        this.irtc = irtc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * Only type and content are written, e.g. type 1 and content "2" give
     * {"type":1,"content":"2"}.
     */
    public String toJson() {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", getType());
        jsonObject.addProperty("content", getContent());
        return jsonObject.toString();
    }


}
