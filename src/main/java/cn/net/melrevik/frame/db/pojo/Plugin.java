/*
 * Mutable holder for one plugin row. It keeps the plugin's identity, its display styling (font
 * glyph, colours, icon image), where it opens (uri, online and download URLs), and its version,
 * cache and type values. It has no behaviour beyond getters and setters, and nothing is validated:
 * whatever a caller passes is what the fields hold.
 */
package cn.net.melrevik.frame.db.pojo;

import java.io.Serializable;

/**
 * Plugin record (table TABLE_PLUGIN). Serializable because config beans and favourites that hold
 * a Plugin are serialized and cloned.
 */
public class Plugin implements Serializable {

    /**
     * Database row id, boxed so it can be null on a Plugin built with the empty constructor;
     * pluginId is the separate string key that FavPlugin and RolePlugin hold in their own pluginId
     * fields.
     */
    private Long id;

    private String pluginId;

    private String name;

    /**
     * Glyph text for the icon font; fontColor and backColor beside it are also kept as plain
     * strings, and nothing here parses or checks them.
     */
    private String fontIcon;

    private String fontColor;

    private String backColor;

    private String uri;

    /**
     * 1 marks a plugin the server has withdrawn.
     */
    private int deprecated;

    private String iconImg;

    private String version;

    private String downloadUrl;

    private String onlineUrl;

    private String details;

    /**
     * Plain int that this class does not restrict; it is 0 unless set.
     */
    private int cache;

    private String type;

    /**
     * Argument order must follow the field order, the same as the DAO's column order.
     */
    public Plugin(Long id, String pluginId, String name, String fontIcon, String fontColor, String backColor, String uri, int deprecated, String iconImg, String version, String downloadUrl, String onlineUrl, String details, int cache, String type) {
        // Each argument is stored unchanged, with no null or range checks, so a null string simply
        // stays null.
        this.id = id;
        this.pluginId = pluginId;
        this.name = name;
        this.fontIcon = fontIcon;
        this.fontColor = fontColor;
        this.backColor = backColor;
        this.uri = uri;
        this.deprecated = deprecated;
        this.iconImg = iconImg;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.onlineUrl = onlineUrl;
        this.details = details;
        this.cache = cache;
        this.type = type;
    }

    /**
     * Leaves every reference field null and both int fields 0, so a fresh Plugin is not marked
     * withdrawn, since only 1 carries that meaning.
     */
    public Plugin() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFontIcon() {
        return fontIcon;
    }

    public void setFontIcon(String fontIcon) {
        this.fontIcon = fontIcon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the raw int; callers test for 1 themselves, and any other value is not the withdrawn
     * mark.
     */
    public int getDeprecated() {
        return deprecated;
    }

    public void setDeprecated(int deprecated) {
        this.deprecated = deprecated;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
