/*
 * Plain serializable holder for one login-role row: a role code, its display name, the user it
 * belongs to and a database id. It has no logic; the full constructor takes id, role, roleName and
 * userId in that order, and the empty one leaves all four null for the setters to fill.
 */
package cn.net.melrevik.frame.db.pojo;

import java.io.Serializable;

/**
 * A role the login user may take (table TABLE_LOGIN_ROLE), as sent in the login reply's
 * childRoles.
 */
public class LoginRole implements Serializable {

    /**
     * Boxed Long, so it can stay null where a primitive could not.
     */
    private Long id;

    private String role;

    private String roleName;

    private String userId;

    public LoginRole(Long id, String role, String roleName, String userId) {
        this.id = id;
        this.role = role;
        this.roleName = roleName;
        this.userId = userId;
    }

    public LoginRole() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
