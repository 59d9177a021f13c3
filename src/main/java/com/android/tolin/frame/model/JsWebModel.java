package com.android.tolin.frame.model;

/**
 * The answer sent back to the page: the js function id and the content.
 */
public class JsWebModel {
    private String jsFuntionId;
    private Object content;

    public String getJsFuntionId() {
        return jsFuntionId;
    }

    public void setJsFuntionId(String jsFuntionId) {
        this.jsFuntionId = jsFuntionId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
