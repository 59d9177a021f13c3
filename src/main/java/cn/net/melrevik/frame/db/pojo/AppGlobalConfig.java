/*
 * Mutable holder for app-wide settings: a font file reference, default storage and cache paths, a
 * plugin directory path, and two free-form config strings, gConfig and roleConfig. It has no logic
 * of its own, so values go in through the full constructor or the setters and come out through the
 * getters.
 */
package cn.net.melrevik.frame.db.pojo;

public class AppGlobalConfig {

    /**
     * Boxed so it can be null; the no-arg constructor leaves it and every other field null.
     */
    private Long id;

    private String localFontTTF;

    private String defaultFileStoragePath;

    private String defaultFileCacheStoragePath;

    private String pluginDirPath;

    private String gConfig;

    private String roleConfig;

    /**
     * Assigns the arguments in declaration order, so callers must pass the four path strings and
     * the two config strings in exactly this order; all are Strings, so a swap would still
     * compile.
     */
    public AppGlobalConfig(Long id, String localFontTTF, String defaultFileStoragePath, String defaultFileCacheStoragePath, String pluginDirPath, String gConfig, String roleConfig) {
        this.id = id;
        this.localFontTTF = localFontTTF;
        this.defaultFileStoragePath = defaultFileStoragePath;
        this.defaultFileCacheStoragePath = defaultFileCacheStoragePath;
        this.pluginDirPath = pluginDirPath;
        this.gConfig = gConfig;
        this.roleConfig = roleConfig;
    }

    public AppGlobalConfig() {
    }


    public String getLocalFontTTF() {
        return localFontTTF;
    }

    public void setLocalFontTTF(String localFontTTF) {
        this.localFontTTF = localFontTTF;
    }

    public String getDefaultFileStoragePath() {
        return defaultFileStoragePath;
    }

    public void setDefaultFileStoragePath(String defaultFileStoragePath) {
        this.defaultFileStoragePath = defaultFileStoragePath;
    }

    public String getDefaultFileCacheStoragePath() {
        return defaultFileCacheStoragePath;
    }

    public void setDefaultFileCacheStoragePath(String defaultFileCacheStoragePath) {
        this.defaultFileCacheStoragePath = defaultFileCacheStoragePath;
    }

    public String getPluginDirPath() {
        return pluginDirPath;
    }

    public void setPluginDirPath(String pluginDirPath) {
        this.pluginDirPath = pluginDirPath;
    }

    public String getGConfig() {
        return gConfig;
    }

    public void setGConfig(String gConfig) {
        this.gConfig = gConfig;
    }

    public String getRoleConfig() {
        return roleConfig;
    }

    public void setRoleConfig(String roleConfig) {
        this.roleConfig = roleConfig;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
