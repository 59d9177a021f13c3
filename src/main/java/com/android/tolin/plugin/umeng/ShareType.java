/*
 * Maps each kind of share to a string name and a numeric index, with lookups in both directions
 * that fall back to NONE when nothing matches.
 */
package com.android.tolin.plugin.umeng;

/***
 * @描述: 分享类型
 *
 */
public enum ShareType {

    NONE("none", 0),
    TEXT("text", 1),
    IMAGE("image", 2),
    VIDEO("video", 3),
    MUSIC("music", 4);

    private String name;
    private int index;

    /***
     *
     *@描述 : 通过 Index 获取 ShareType 信息
     *
     */
    public static ShareType getShareType(int index) {
        // Linear scan over the five constants; for example, index 2 returns IMAGE and index 9
        // returns NONE.
        for (ShareType s : ShareType.values()) {
            if (s != null && s.getIndex() == index) {
                return s;
            }
        }
        return ShareType.NONE;
    }

    /***
     *
     *@描述 :  通过名称获取 ShareType 信息
     *
     */
    public static ShareType getShareType(String name) {
        for (ShareType s : ShareType.values()) {
            // A null name matches no constant, because equals(null) is false, so NONE is returned.
            if (s != null && s.getName().equals(name)) {
                return s;
            }
        }
        return ShareType.NONE;
    }

    ShareType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Overloads rather than overrides Object.equals and compares only the index, so collections
     * still use the inherited identity equals.
     */
    public boolean equals(ShareType s) {
        if (s == null) {
            return false;
        }
        if (getIndex() == s.getIndex()) {
            return true;
        }
        return false;
    }
}
