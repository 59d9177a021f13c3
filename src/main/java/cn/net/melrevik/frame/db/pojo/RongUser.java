/*
 * Mutable holder for a user record with thirteen fields, all strings except the Long id. Besides
 * getters and setters, it implements Parcelable by hand. writeToParcel writes the fields one by
 * one, and the protected Parcel constructor reads them back in the same sequence. CREATOR is the
 * hook Android uses to rebuild single instances and arrays from a Parcel. Adding a field means
 * adding it to the full constructor, writeToParcel and the Parcel constructor at the same position
 * in each.
 */
package cn.net.melrevik.frame.db.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User record (table TABLE_RONG_USER): the login user, contacts and group members. It can also be
 * passed between Android components as a Parcel.
 */
public class RongUser implements Parcelable {

    private Long id;
    private String role;
    private String userId;
    private String imId;
    private String photoImg;
    private String name;
    /**
     * Age is held as text, so no numeric check or conversion happens here.
     */
    private String age;
    private String describe;
    private String email;
    private String roleName;
    private String backColor;
    private String appGroupId;
    private String uri;

    /**
     * Argument order must follow the field order, the same as the DAO's column order.
     */
    public RongUser(Long id, String role, String userId, String imId, String photoImg, String name, String age, String describe, String email, String roleName, String backColor, String appGroupId, String uri) {
        // Values are stored as given; nothing is trimmed, checked or copied.
        this.id = id;
        this.role = role;
        this.userId = userId;
        this.imId = imId;
        this.photoImg = photoImg;
        this.name = name;
        this.age = age;
        this.describe = describe;
        this.email = email;
        this.roleName = roleName;
        this.backColor = backColor;
        this.appGroupId = appGroupId;
        this.uri = uri;
    }

    public RongUser() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getPhotoImg() {
        return photoImg;
    }

    public void setPhotoImg(String photoImg) {
        this.photoImg = photoImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(String appGroupId) {
        this.appGroupId = appGroupId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in RongUser(Parcel); subclasses append their own
        // fields after these.
        dest.writeValue(this.id);
        // writeString accepts null, so an unset string field travels as null rather than failing.
        dest.writeString(this.role);
        dest.writeString(this.userId);
        dest.writeString(this.imId);
        dest.writeString(this.photoImg);
        dest.writeString(this.name);
        dest.writeString(this.age);
        dest.writeString(this.describe);
        dest.writeString(this.email);
        dest.writeString(this.roleName);
        dest.writeString(this.backColor);
        dest.writeString(this.appGroupId);
        dest.writeString(this.uri);
    }

    /**
     * Protected so that a subclass's Parcel constructor can call it first and then read the extra
     * values it wrote after the base ones.
     */
    protected RongUser(Parcel in) {
        // readValue pairs with the writeValue above, which records the value's type, so a null id
        // comes back as null; a primitive readLong could not carry that.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.role = in.readString();
        this.userId = in.readString();
        this.imId = in.readString();
        this.photoImg = in.readString();
        this.name = in.readString();
        this.age = in.readString();
        this.describe = in.readString();
        this.email = in.readString();
        this.roleName = in.readString();
        this.backColor = in.readString();
        this.appGroupId = in.readString();
        this.uri = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a RongUser and newArray to size typed arrays, for
     * example when a list is unparcelled. A subclass needs its own CREATOR, or it comes back as a
     * plain RongUser.
     */
    public static final Creator<RongUser> CREATOR = new Creator<RongUser>() {
        @Override
        public RongUser createFromParcel(Parcel source) {
            return new RongUser(source);
        }

        @Override
        public RongUser[] newArray(int size) {
            // Returns an array of nulls of the given length for the framework to fill.
            return new RongUser[size];
        }
    };
}
