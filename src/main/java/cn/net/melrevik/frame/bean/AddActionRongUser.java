package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.RongUser;

/**
 * An action button in the group member grid: type 1 adds members, type 2 removes them.
 */
public class AddActionRongUser extends RongUser {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
