/*
 * Plain holder for one user-to-group link. It keeps the app's userId, the separate imId and the
 * groupId, plus a nullable database id. It has no logic; the constructors and setters store values
 * unchecked.
 */
package cn.net.melrevik.frame.db.pojo;

/**
 * Membership of a user in an IM group (table TABLE_RONG_GROUP_USER_RELATION).
 */
public class RongGroupUser {

    private Long id;

    private String userId;

    private String imId;

    private String groupId;

    /**
     * Arguments go in field order: id, userId, imId, groupId.
     */
    public RongGroupUser(Long id, String userId, String imId, String groupId) {
        this.id = id;
        this.userId = userId;
        this.imId = imId;
        this.groupId = groupId;
    }

    public RongGroupUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
