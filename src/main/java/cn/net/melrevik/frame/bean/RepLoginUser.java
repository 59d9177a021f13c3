/*
 * Holds a login reply: the IM token, the c_s_t string and the logged-in user's details as a
 * LoginUserBean. These are plain getters and setters with no checks.
 */
package cn.net.melrevik.frame.bean;

public class RepLoginUser implements BaseRepModel.Datas {

    private String imToken;
    private String c_s_t;
    private LoginUserBean userInfo;

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getC_s_t() {
        return c_s_t;
    }

    public void setC_s_t(String c_s_t) {
        this.c_s_t = c_s_t;
    }

    public LoginUserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginUserBean userInfo) {
        this.userInfo = userInfo;
    }

}
