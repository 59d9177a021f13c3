/*
 * Extends RongUser with a list of child LoginRole entries. The list starts empty, and
 * setChildRoles keeps the caller's list rather than copying it.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.LoginRole;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginUserBean extends RongUser implements Serializable {

    private List<LoginRole> childRoles = new ArrayList<>();

    public List<LoginRole> getChildRoles() {
        return childRoles;
    }

    public void setChildRoles(List<LoginRole> childRoles) {
        this.childRoles = childRoles;
    }
}
