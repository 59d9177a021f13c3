/*
 * Records one plugin's download and install progress: its cache version, plugin id, zip save path,
 * unzip path, a download id, and a state stored as a plain int. The nested PluginCacheState enum
 * gives those ints meaning, with getValue turning a state into the int to store and getType
 * turning a stored int back into a state.
 */
package cn.net.melrevik.frame.db.pojo;

public class PluginCache {

    public enum PluginCacheState {
        //无
        NONE("none", 0),
        //插件安装完成
        PLUGIN_SETUP_COMPLETE("plugin_setup_complete", 1),
        //插件下载启动
        PLUGIN_DOWNLOAD_START("plugin_download_start", 2),
        //插件暂停
        PLUGIN_DOWNLOAD_PAUSE("plugin_download_pause", 3),
        //插件下载中
        PLUGIN_DOWNLOADING("plugin_downloading", 4),
        //插件下载完成
        PLUGIN_DOWNLOAD_COMPLETE("plugin_download_complete", 5),
        //插件等待下载
        PLUGIN_DOWNLOAD_PENDING("plugin_download_pending", 6),
        //插件下载异常
        PLUGIN_DOWNLOAD_ERROR("plugin_download_error", 7),
        //安装插件
        PLUGIN_SETUPING("plugin_setuping", 8);

        /**
         * typeName is the readable label returned by getName; index is the number that actually
         * goes into the int state field.
         */
        private String typeName;
        private int index;

        /**
         * @param typeName 状态名称
         * @param index    状态值
         */
        PluginCacheState(String typeName, int index) {
            this.typeName = typeName;
            this.index = index;
        }

        /**
         * 获取类型值
         */
        public String toString() {
            // Returns the number, not the name: PLUGIN_DOWNLOADING.toString() is "4", so string
            // concatenation or logging prints the digit.
            return String.valueOf(this.index);
        }

        public String getName() {
            return typeName;
        }

        public int getValue() {
            return index;
        }

        /**
         * Scans values() in declaration order and returns the first state whose index matches; the
         * indexes are all distinct, so at most one can. Any unknown number falls back to NONE:
         * getType(5) gives PLUGIN_DOWNLOAD_COMPLETE, while getType(9) or getType(-1) gives NONE,
         * the same result as getType(0).
         */
        public static PluginCacheState getType(int index) {
            for (PluginCacheState c : PluginCacheState.values()) {
                if (c.getValue() == index) {
                    return c;
                }
            }
            return NONE;
        }
    }


    private Long id;

    /**
     * 缓存版本
     **/
    private String cacheVersion;

    /**
     * 缓存插件ID
     **/
    private String pluginId;

    /**
     * 解压路径
     **/
    private String unZipPath;

    /**
     * ZIP保存路径
     */
    private String savePath;

    /**
     * 下载状态
     */
    private int state;

    /**
     * 下载ID
     */
    private long downId;

    public PluginCache(Long id, String cacheVersion, String pluginId, String unZipPath, String savePath, int state, long downId) {
        this.id = id;
        this.cacheVersion = cacheVersion;
        this.pluginId = pluginId;
        this.unZipPath = unZipPath;
        this.savePath = savePath;
        this.state = state;
        this.downId = downId;
    }

    public PluginCache() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int without checking it against PluginCacheState; read it back through
     * PluginCacheState.getType.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Primitive, so an object built with the no-arg constructor reports 0 here rather than null.
     */
    public long getDownId() {
        return downId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }
}
