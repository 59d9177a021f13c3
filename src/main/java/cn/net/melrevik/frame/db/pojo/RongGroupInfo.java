/*
 * Describes one chat group, with its ids, name, creator, creation time, image and background
 * color, and can be passed between Android components as a Parcel. writeToParcel and the protected
 * Parcel constructor must handle the same nine fields in the same order, and CREATOR is the hook
 * Android uses to call that constructor.
 */
package cn.net.melrevik.frame.db.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class RongGroupInfo implements Parcelable {

    private Long id;

    private String groupId;

    private String groupName;

    private String createUserId;

    private String createImId;

    private String appGroupId;

    /**
     * Boxed like id, so it may be null; that is why it is parcelled with writeValue rather than
     * writeLong.
     */
    private Long createTimes;

    private String groupImg;

    private String backColor;

    public RongGroupInfo(Long id, String groupId, String groupName, String createUserId, String createImId, String appGroupId, Long createTimes, String groupImg, String backColor) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.createUserId = createUserId;
        this.createImId = createImId;
        this.appGroupId = appGroupId;
        this.createTimes = createTimes;
        this.groupImg = groupImg;
        this.backColor = backColor;
    }

    public RongGroupInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateImId() {
        return createImId;
    }

    public void setCreateImId(String createImId) {
        this.createImId = createImId;
    }

    public String getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(String appGroupId) {
        this.appGroupId = appGroupId;
    }

    public Long getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(Long createTimes) {
        this.createTimes = createTimes;
    }

    public String getGroupImg() {
        return groupImg;
    }

    public void setGroupImg(String groupImg) {
        this.groupImg = groupImg;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the round trip, which
        // writeLong could not do for a Long.
        dest.writeValue(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.createUserId);
        dest.writeString(this.createImId);
        dest.writeString(this.appGroupId);
        dest.writeValue(this.createTimes);
        dest.writeString(this.groupImg);
        dest.writeString(this.backColor);
    }

    /**
     * Reads must mirror writeToParcel exactly: each readString takes the next string written, so
     * adding, removing or reordering a field on one side only shifts every later field.
     */
    protected RongGroupInfo(Parcel in) {
        // readValue returns Object, hence the cast; it gives back null when null was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.createUserId = in.readString();
        this.createImId = in.readString();
        this.appGroupId = in.readString();
        this.createTimes = (Long) in.readValue(Long.class.getClassLoader());
        this.groupImg = in.readString();
        this.backColor = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances, so it must stay
     * public, static and named this way.
     */
    public static final Creator<RongGroupInfo> CREATOR = new Creator<RongGroupInfo>() {
        @Override
        public RongGroupInfo createFromParcel(Parcel source) {
            return new RongGroupInfo(source);
        }

        // Returns an array of the requested size, filled with nulls.
        @Override
        public RongGroupInfo[] newArray(int size) {
            return new RongGroupInfo[size];
        }
    };
}
