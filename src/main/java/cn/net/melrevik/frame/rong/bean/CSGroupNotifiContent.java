/*
 * Payload of a group-change notice: the app-side group id, the group's basic info, the users
 * affected, and an int action code that GroupAction turns into a named change. It travels as JSON
 * through Gson inside CSGroupNotifyMessageContent, and as a Parcel between Android components. For
 * the Parcel, writeToParcel and the Parcel constructor must keep the same field order.
 */
package cn.net.melrevik.frame.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.ArrayList;
import java.util.List;

public class CSGroupNotifiContent implements Parcelable {

    private String appGroupId;
    private RongGroupInfo group;//群基本信息
    /**
     * Starts empty, but setUsers or unparcelling can replace it with null.
     */
    private List<RongUser> users = new ArrayList<>();//相关用户
    /**
     * Raw change code; decode it with GroupAction.getGroupAction, so 1 gives DELETE_USER and 3
     * gives DELETE_GROUP.
     */
    private int action;


    public String getAppGroupId() {
        return appGroupId;
    }


    public void setAppGroupId(String appGroupId) {
        this.appGroupId = appGroupId;
    }


    public RongGroupInfo getGroup() {
        return group;
    }


    public void setGroup(RongGroupInfo group) {
        this.group = group;
    }


    public List<RongUser> getUsers() {
        return users;
    }


    public void setUsers(List<RongUser> users) {
        this.users = users;
    }


    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order (action, appGroupId, group, users) must match
        // the Parcel constructor exactly.
        dest.writeInt(this.action);
        dest.writeString(this.appGroupId);
        dest.writeParcelable(this.group, flags);
        dest.writeTypedList(this.users);
    }

    public CSGroupNotifiContent() {
    }

    protected CSGroupNotifiContent(Parcel in) {
        this.action = in.readInt();
        this.appGroupId = in.readString();
        this.group = in.readParcelable(RongGroupInfo.class.getClassLoader());
        // A users list that was null when written comes back null here rather than empty.
        this.users = in.createTypedArrayList(RongUser.CREATOR);
    }

    public static final Creator<CSGroupNotifiContent> CREATOR = new Creator<CSGroupNotifiContent>() {
        @Override
        public CSGroupNotifiContent createFromParcel(Parcel source) {
            return new CSGroupNotifiContent(source);
        }

        @Override
        public CSGroupNotifiContent[] newArray(int size) {
            return new CSGroupNotifiContent[size];
        }
    };

    //群变化的标识状态
    public enum GroupAction {
        NONE(0),
        DELETE_USER(1),//群中有人被删除
        ADD_USER(2),//群中有人被添加
        DELETE_GROUP(3),//群删除
        MODIFI_GROUP_INFO(4);//群修改基本信息
        private int value;

        private GroupAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the constants; a code with no match, such as 7 or -1, yields NONE
         * instead of throwing.
         */
        public static GroupAction getGroupAction(int value) {
            for (GroupAction groupAction : values()) {
                if (groupAction.getValue() == value) {
                    return groupAction;
                }
            }
            return NONE;
        }
    }
}
