/*
 * Wraps a list of RongUser records. The list starts empty rather than null, and setUsers replaces
 * it as given.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.ArrayList;
import java.util.List;

/** 用户接口 返回 潜在IM群组的用户列表
 */
public class RepRongUser implements BaseRepModel.Datas {
    private List<RongUser> users;

    public RepRongUser() {
        this.users = new ArrayList<>();
    }

    public List<RongUser> getUsers() {
        return users;
    }

    public void setUsers(List<RongUser> users) {
        this.users = users;
    }
}
