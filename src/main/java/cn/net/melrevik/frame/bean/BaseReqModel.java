/*
 * Generic request envelope that carries a typed datas payload alongside optional contact, group,
 * plugin and role fields. Every field is null until set, and none is checked here.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.io.Serializable;
import java.util.List;

/**
 * The envelope itself does not implement Serializable, even when T does, so only its payload can
 * go through Java serialization alone.
 */
public class BaseReqModel<T> {

    /**
     * Marker interface with no methods; extending Serializable lets implementing payloads go
     * through Java serialization, provided their fields can too.
     */
    public interface Datas extends Serializable {

    }

    private String c_s_t;
    /**
     * T is unbounded, so datas need not implement Datas.
     */
    private T datas;
    private List<RongUser> users;
    private List<RongGroupInfo> groups;
    private RongGroupInfo group;
    private String groupId;
    private List<Plugin> plugins;
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<Plugin> plugins) {
        this.plugins = plugins;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public RongGroupInfo getGroup() {
        return group;
    }

    public void setGroup(RongGroupInfo group) {
        this.group = group;
    }

    public List<RongGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<RongGroupInfo> groups) {
        this.groups = groups;
    }

    public List<RongUser> getUsers() {
        return users;
    }

    public void setUsers(List<RongUser> users) {
        this.users = users;
    }

    public String getC_s_t() {
        return c_s_t;
    }

    public void setC_s_t(String c_s_t) {
        this.c_s_t = c_s_t;
    }

    public T getDatas() {
        return datas;
    }

    public void setDatas(T datas) {
        this.datas = datas;
    }
}
