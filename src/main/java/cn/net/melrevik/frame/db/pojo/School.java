/*
 * Plain record for a school entry: a numeric id, a display name, an app group id, a server string
 * and an index string, with no behaviour beyond accessors.
 */
package cn.net.melrevik.frame.db.pojo;

public class School {

    private Long id;

    private String name;

    private String appGroupId;

    private String server;

    private String indexStr;

    /**
     * Arguments are taken in declaration order; four of them are Strings, so swapping two still
     * compiles.
     */
    public School(Long id, String name, String appGroupId, String server, String indexStr) {
        this.id = id;
        this.name = name;
        this.appGroupId = appGroupId;
        this.server = server;
        this.indexStr = indexStr;
    }

    /**
     * Leaves every field null, id included.
     */
    public School() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppGroupId() {
        return appGroupId;
    }

    public void setAppGroupId(String appGroupId) {
        this.appGroupId = appGroupId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }
}
