/*
 * Holds the group records of a group reply. The list starts empty rather than null until setGroups
 * replaces it.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.RongGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class RepRongGroup implements BaseRepModel.Datas {
    private List<RongGroupInfo> groups;

    public RepRongGroup() {
        this.groups = new ArrayList<>();
    }

    public List<RongGroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<RongGroupInfo> groups) {
        this.groups = groups;
    }
}
