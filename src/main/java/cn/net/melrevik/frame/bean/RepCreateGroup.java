/*
 * Wraps a group's RongGroupInfoBean as a Datas payload; group stays null until set.
 */
package cn.net.melrevik.frame.bean;

public class RepCreateGroup implements BaseRepModel.Datas {

    private RongGroupInfoBean group;

    public RongGroupInfoBean getGroup() {
        return group;
    }

    public void setGroup(RongGroupInfoBean group) {
        this.group = group;
    }

}
