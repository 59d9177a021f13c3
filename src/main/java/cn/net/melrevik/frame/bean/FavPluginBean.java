/*
 * Pairs a FavPlugin with a selection flag for one list row.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.db.pojo.FavPlugin;

public class FavPluginBean {

    private FavPlugin favPlugin;
    private boolean isSelected;

    public FavPlugin getFavPlugin() {
        return favPlugin;
    }

    public void setFavPlugin(FavPlugin favPlugin) {
        this.favPlugin = favPlugin;
    }

    /**
     * Returns the primitive flag boxed, so it is never null and defaults to false.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
