/*
 * Plain holder linking a role and a user to a plugin id, with an optional attached Plugin object
 * beside the relation fields. Unlike Plugin and FavPlugin, it does not implement Serializable.
 */
package cn.net.melrevik.frame.db.pojo;

/**
 * Which plugins a user may use under a role (table TABLE_ROLE_PLUGIN).
 */
public class RolePlugin {

    private Long id;

    private String role;

    private String userId;

    private String pluginId;

    /**
     * Not a column: the plugin that BaseRolePluginDao.saveRun stores beside the relation row.
     */
    private Plugin plugin;

    /**
     * Leaves plugin null; the attached Plugin is only set through setPlugin, and the id may be
     * null for a relation row that is not yet stored.
     */
    public RolePlugin(Long id, String role, String userId, String pluginId) {
        this.id = id;
        this.role = role;
        this.userId = userId;
        this.pluginId = pluginId;
    }

    public RolePlugin() {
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

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }
}
