/*
 * Holds the signed-in account's mode, token strings and user id, plus a linked RongUser object.
 */
package cn.net.melrevik.frame.db.pojo;

public class LoginUser {

    /**
     * Candidate values for userType; of the two, only GUESTMODE is used here, as the default.
     */
    public static final String ADMINMODE = "admin";

    public static final String GUESTMODE = "guest";

    private Long id;

    /**
     * Starts as GUESTMODE only with the no-arg constructor; the full constructor overwrites it
     * with whatever is passed, null included.
     */
    private String userType = GUESTMODE;

    private String imToken;

    private String cst;

    private String userId;

    /**
     * Neither constructor sets this; it stays null until setLoginUser is called.
     */
    private RongUser loginUser;

    public LoginUser() {
    }

    public LoginUser(Long id, String userType, String imToken, String cst, String userId) {
        this.id = id;
        this.userType = userType;
        this.imToken = imToken;
        this.cst = cst;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RongUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(RongUser loginUser) {
        this.loginUser = loginUser;
    }
}
