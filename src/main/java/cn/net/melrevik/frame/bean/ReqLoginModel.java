package cn.net.melrevik.frame.bean;

/**
 * Body of the login call.
 */
public class ReqLoginModel {
    private String userId;
    private String pwd;
    // Getui client id of this device, so pushes can reach it
    private String gtClientId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getGtClientId() {
        return gtClientId;
    }

    public void setGtClientId(String gtClientId) {
        this.gtClientId = gtClientId;
    }
}
