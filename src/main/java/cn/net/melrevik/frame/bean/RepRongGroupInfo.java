/*
 * Holds a list of RongGroupInfoBean entries. The list starts empty rather than null, and setGroups
 * replaces it as given.
 */
package cn.net.melrevik.frame.bean;

import java.util.ArrayList;
import java.util.List;

public class RepRongGroupInfo implements BaseRepModel.Datas {
    private List<RongGroupInfoBean> groups;

    public RepRongGroupInfo() {
        this.groups = new ArrayList<>();
    }

    public List<RongGroupInfoBean> getGroups() {
        return groups;
    }

    public void setGroups(List<RongGroupInfoBean> groups) {
        this.groups = groups;
    }

}
