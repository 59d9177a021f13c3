package cn.net.melrevik.frame.db.pojo;

import java.io.Serializable;

/**
 * A favourite plugin of a user under a role (table TABLE_FAV_PLUGIN). Rows with no userId are
 * the frame's defaults per role, which BaseFavPluginDao copies to each user.
 */
public class FavPlugin implements Serializable {

    private Long id;

    private String pluginId;

    private String role;

    private String userId;

    /**
     * Place in the user's favourite list.
     */
    private int position;

    /**
     * 1 for a favourite that came from the frame's defaults.
     */
    private int def;

    /**
     * Not a column: the plugin row, filled in by the queries.
     */
    private Plugin plugin;

    public FavPlugin(Long id, String pluginId, String role, String userId, int position, int def) {
        this.id = id;
        this.pluginId = pluginId;
        this.role = role;
        this.userId = userId;
        this.position = position;
        this.def = def;
    }

    public FavPlugin() {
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDef() {
        return def;
    }

    public void setDef(int def) {
        this.def = def;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }
}
