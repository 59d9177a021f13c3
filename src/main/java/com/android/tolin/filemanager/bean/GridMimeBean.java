package com.android.tolin.filemanager.bean;

import java.io.Serializable;

/**
 * One category cell of the file manager grid: its name, the file extensions it gathers, and its
 * icon glyph and colour. It travels to GridFileListActivity as an intent extra.
 */
public class GridMimeBean implements Serializable {
    private String gridName;
    private String[] types;
    private String icon;
    private int backColor;

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String[] getTypes() {
        return types;
    }

    public void setTypes(String[] types) {
        this.types = types;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
