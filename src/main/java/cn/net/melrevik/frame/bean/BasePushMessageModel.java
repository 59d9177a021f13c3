package cn.net.melrevik.frame.bean;

/**
 * A push payload: whom it is for (app group, user), its type ("1" notification, "2" message) and
 * the content of that type (an AbsBasePushMessage subclass).
 */
public class BasePushMessageModel<T> {
    private String appGroupId;
    private String userId;
    private String type;
    private T content;

    public String getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(String appGroupId) {
        this.appGroupId = appGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
