/*
 * Holds the title, text, uri and plugin id that each push content type inherits. It implements
 * Serializable, so subclasses can be serialized without declaring it themselves.
 */
package cn.net.melrevik.frame.bean.i;

import java.io.Serializable;

/**
 * Content shared by the push message types.
 */
public abstract class AbsBasePushMessage implements Serializable {
    private String title;
    private String text;
    private String uri;
    /**
     * Links the message to a plugin; it is stored as a plain string and not checked here.
     */
    private String pluginId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }
}
