/*
 * Holds the global configuration as a tree of serializable beans. At the top is a Gconfig with app
 * flags and launch images, plus one RoleConfig per role whose Config describes tab labels, the
 * home page, the personal center and service pages. The classes carry no logic: they only store
 * values through getters and setters, and callers walk the tree from the top-level getters down to
 * the leaf items. List fields start as empty ArrayLists, while object fields and boxed numbers
 * start as null. Setters keep the reference they are given without copying it.
 */
package cn.net.melrevik.frame.bean;

import cn.net.melrevik.frame.bean.i.IHomeItem;
import cn.net.melrevik.frame.bean.i.IHomeLayout;
import cn.net.melrevik.frame.db.pojo.Plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局参数配置
 */

public class AppGlobalConfigBean implements Serializable {

    /**
     * Launch-screen assets, each image kept both as a reference string and as a Base64 string. The
     * two fields of a pair are set independently, so either may be null while the other is filled.
     */
    public static class Launch implements Serializable {

        private String splashImg;
        private String splashImgBase64;
        private String logo;
        private String logoBase64;

        public String getSplashImg() {
            return splashImg;
        }

        public void setSplashImg(String splashImg) {
            this.splashImg = splashImg;
        }

        public String getSplashImgBase64() {
            return splashImgBase64;
        }

        public void setSplashImgBase64(String splashImgBase64) {
            this.splashImgBase64 = splashImgBase64;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getLogoBase64() {
            return logoBase64;
        }

        public void setLogoBase64(String logoBase64) {
            this.logoBase64 = logoBase64;
        }
    }

    /**
     * Runtime flags for the app; every numeric field is a boxed Integer, so unboxing one that was
     * never set throws NullPointerException.
     */
    public static class App implements Serializable {

        /**
         * Their values 0 and 1 match the two appMode values listed beside that field; nothing in
         * this class links the constants to it.
         */
        public static final int UnMustLoginMode = 0;
        public static final int MustLoginMode = 1;

        /**
         * Starts at 1, so an App built without a value here allows online reading, while the other
         * Integer fields start as null.
         */
        private Integer isOnLineRead = 1; // 是否允许在线阅读,1 : 允许在线阅读， 0 : 只允许 离线阅读
        private String appGroupId; // 云校通学校组ID
        private Integer appRunMode; // app 运行模式   0 : 普通模式, 1 : 默认模式
        private Integer serverPageOnline;
        /**
         * Held as a String, so versions compare as text unless the caller parses them.
         */
        private String configVersion; // 参数配置版本
        private Integer appMode;           // app 服务器模式 0、普通模式、1、强制登录模式（不能直接进入app主页）

        public Integer getServerPageOnline() {
            return serverPageOnline;
        }

        public void setServerPageOnline(Integer serverPageOnline) {
            this.serverPageOnline = serverPageOnline;
        }

        public String getConfigVersion() {
            return configVersion;
        }

        public void setConfigVersion(String configVersion) {
            this.configVersion = configVersion;
        }

        public Integer getAppMode() {
            return appMode;
        }

        public void setAppMode(Integer appMode) {
            this.appMode = appMode;
        }

        public Integer getIsOnLineRead() {
            return isOnLineRead;
        }

        public void setIsOnLineRead(Integer isOnLineRead) {
            this.isOnLineRead = isOnLineRead;
        }

        public String getAppGroupId() {
            return appGroupId;
        }

        public void setAppGroupId(String appGroupId) {
            this.appGroupId = appGroupId;
        }

        public Integer getAppRunMode() {
            return appRunMode;
        }

        public void setAppRunMode(Integer appRunMode) {
            this.appRunMode = appRunMode;
        }
    }

    // 模块详情
    public static class FavItem implements IHomeItem, Serializable {

        /**
         * One favorite module entry. Like HomeHeader, Row and DynItem it implements IHomeItem, so
         * an IHomeItem-typed list can mix it with them. pluginId is called unique by its comment,
         * but nothing here enforces that.
         */
        private String uri;
        private String pluginId;    // 唯一ID
        private String name;        // 名字
        private String fontIcon;    // icon 32位
        private String fontColor;   // icon 颜色
        private String backColor;   // icon 背景颜色
        /**
         * backlog and count are separate boxed counts; neither is derived from the other here, and
         * both stay null until set.
         */
        private Integer backlog;    // 小红点数字后台返回
        private Long lastTimes;     // 最晚审核时间
        private Integer count;      // 待办数量

        private String userId;      // 冗余字段

        /**
         * Set by whoever builds the list, not computed from the entry's place in Favorite's
         * favItems, so it can go stale if that list is reordered.
         */
        private Integer position;   // 父类传递位置

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Long getLastTimes() {
            return lastTimes;
        }

        public void setLastTimes(Long lastTimes) {
            this.lastTimes = lastTimes;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getPosition() {
            return position;
        }

        public void setPosition(Integer position) {
            this.position = position;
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

        public Integer getBacklog() {
            return backlog;
        }

        public void setBacklog(Integer backlog) {
            this.backlog = backlog;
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

    }

    // 常用模块
    public static class Favorite implements IHomeLayout, Serializable {

        /**
         * rowCount and count are stored beside favItems but not computed from it; a count of 8
         * with five items stays 8 until a setter changes it.
         */
        private Integer rowCount;
        private Integer count;
        /**
         * Starts as an empty list, so getFavItems returns non-null unless setFavItems was given
         * null; the setter keeps the caller's list itself.
         */
        private List<FavItem> favItems = new ArrayList<>();

        public Integer getRowCount() {
            return rowCount;
        }

        public void setRowCount(Integer rowCount) {
            this.rowCount = rowCount;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public List<FavItem> getFavItems() {
            return favItems;
        }

        public void setFavItems(List<FavItem> favItems) {
            this.favItems = favItems;
        }
    }

    // 全局配置
    public static class Gconfig implements Serializable {

        /**
         * Both parts start null, so getApp().getAppMode() throws NullPointerException unless an
         * App was set first.
         */
        private App app;
        private Launch launch;

        public App getApp() {
            return app;
        }

        public void setApp(App app) {
            this.app = app;
        }

        public Launch getLaunch() {
            return launch;
        }

        public void setLaunch(Launch launch) {
            this.launch = launch;
        }
    }

    // 首页头部
    public static class HomeHeader implements IHomeItem, IHomeLayout, Serializable {

        /**
         * Implements both IHomeItem and IHomeLayout, so it can be held in either kind of list.
         * Like Launch it keeps the image as a string and as Base64 independently.
         */
        private String headerImg;
        private String headerImgBase64;
        private String uri;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public void setHeaderImg(String headerImg) {
            this.headerImg = headerImg;
        }

        public String getHeaderImgBase64() {
            return headerImgBase64;
        }

        public void setHeaderImgBase64(String headerImgBase64) {
            this.headerImgBase64 = headerImgBase64;
        }
    }

    /**
     * One cell of a dynamic home row. itemType is a boxed Integer, so code that switches on it
     * must handle null, which is what an unset Row returns.
     */
    public static class Row implements IHomeItem, Serializable {

        private String uri;
        private String name;
        private String pluginId;   // 自定义控件 id
        private String pluginInfo; // 自定义控件参数
        private String flagColor;
        private String img;             // 图片路径
        private Integer itemType;       // 用于 Type 选择

        public Integer getItemType() {
            return itemType;
        }

        public void setItemType(Integer itemType) {
            this.itemType = itemType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }

        public String getPluginInfo() {
            return pluginInfo;
        }

        public void setPluginInfo(String pluginInfo) {
            this.pluginInfo = pluginInfo;
        }

        public String getFlagColor() {
            return flagColor;
        }

        public void setFlagColor(String flagColor) {
            this.flagColor = flagColor;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Groups Row cells under one itemType. The row list starts empty, and each Row carries its own
     * itemType, which this class does not keep in step with the group's value.
     */
    public static class DynItem implements IHomeItem, Serializable {

        private List<Row> row = new ArrayList<>();
        private Integer itemType;

        public Integer getItemType() {
            return itemType;
        }

        public void setItemType(Integer itemType) {
            this.itemType = itemType;
        }

        public List<Row> getRow() {
            return row;
        }

        public void setRow(List<Row> row) {
            this.row = row;
        }
    }

    /**
     * Ordered list of DynItem groups; the list starts empty, and setDynItems stores the caller's
     * list without copying.
     */
    public static class DynLayoutI implements IHomeLayout, Serializable {

        private List<DynItem> dynItems = new ArrayList<>();

        public List<DynItem> getDynItems() {
            return dynItems;
        }

        public void setDynItems(List<DynItem> dynItems) {
            this.dynItems = dynItems;
        }
    }

    /**
     * Home page made of three independent parts: header, favorites and dynamic layout. Each starts
     * null and may be set or left null on its own, so a page can lack any of them.
     */
    public static class HomeContent implements Serializable {

        private HomeHeader homeHeader;
        private Favorite favorite;
        private DynLayoutI dynLayout;

        public HomeHeader getHomeHeader() {
            return homeHeader;
        }

        public void setHomeHeader(HomeHeader homeHeader) {
            this.homeHeader = homeHeader;
        }

        public Favorite getFavorite() {
            return favorite;
        }

        public void setFavorite(Favorite favorite) {
            this.favorite = favorite;
        }

        public DynLayoutI getDynLayout() {
            return dynLayout;
        }

        public void setDynLayout(DynLayoutI dynLayout) {
            this.dynLayout = dynLayout;
        }
    }

    /**
     * One tab label with a name, a uri and two icon and colour pairs prefixed c and d. The
     * accessors capitalise the prefix, so JavaBeans introspection names the properties CFontIcon
     * and so on while the fields are cFontIcon. Mappers that work by field name and those that
     * work by accessor name will therefore see different keys.
     */
    public static class LabelTab implements Serializable {

        private String name;
        private String uri;
        private String cFontIcon;
        private String cFontColor;
        private String dFontIcon;
        private String dFontColor;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDFontIcon() {
            return dFontIcon;
        }

        public void setDFontIcon(String dFontIcon) {
            this.dFontIcon = dFontIcon;
        }

        public String getDFontColor() {
            return dFontColor;
        }

        public void setDFontColor(String dFontColor) {
            this.dFontColor = dFontColor;
        }

        public String getCFontIcon() {
            return cFontIcon;
        }

        public void setCFontIcon(String cFontIcon) {
            this.cFontIcon = cFontIcon;
        }

        public String getCFontColor() {
            return cFontColor;
        }

        public void setCFontColor(String cFontColor) {
            this.cFontColor = cFontColor;
        }
    }

    // Item 详细数据
    public static class CenterItem implements Serializable {

        private String pluginId;    // id
        private String fontIcon;    // 图标样式
        private String fontColor;   // 字体 颜色 : ffffffff
        /**
         * Primitive int, unlike the boxed fields around it, so an item never given a margin reads
         * 0 instead of null.
         */
        private int margTop;        // 距离顶部 px
        /**
         * Boxed Integer, so a check such as visArrow == 1 unboxes it and throws
         * NullPointerException when it was never set.
         */
        private Integer visArrow;   // >
        private String itemName;    // Item 名字
        private String uri;         // Item 跳转链接
        private String backColor;

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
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

        public int getMargTop() {
            return margTop;
        }

        public void setMargTop(int margTop) {
            this.margTop = margTop;
        }

        public Integer getVisArrow() {
            return visArrow;
        }

        public void setVisArrow(Integer visArrow) {
            this.visArrow = visArrow;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    // 个人中心
    public static class CenterContent implements Serializable {

        /**
         * Rows kept in list order; starts empty, and FixCenterItem instances can be stored here
         * too because they extend CenterItem.
         */
        private List<CenterItem> centerItems = new ArrayList<>();

        public List<CenterItem> getCenterItems() {
            return centerItems;
        }

        public void setCenterItems(List<CenterItem> centerItems) {
            this.centerItems = centerItems;
        }
    }

    // 功能内部组件
    public static class ServerHeader implements Serializable {

        /**
         * Same three fields as HomeHeader but without its IHomeItem and IHomeLayout interfaces, so
         * it cannot be placed in lists typed by those.
         */
        private String headerImg;
        private String headerImgBase64;
        private String uri;

        public String getHeaderImg() {
            return headerImg;
        }

        public void setHeaderImg(String headerImg) {
            this.headerImg = headerImg;
        }

        public String getHeaderImgBase64() {
            return headerImgBase64;
        }

        public void setHeaderImgBase64(String headerImgBase64) {
            this.headerImgBase64 = headerImgBase64;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Pairs a pluginId with a Plugin object. The two are set separately and nothing checks that
     * the Plugin matches that ID; plugin stays null until set.
     */
    public static class ServerPluginItem implements Serializable {

        private String pluginId;
        private Plugin plugin;

        public Plugin getPlugin() {
            return plugin;
        }

        public void setPlugin(Plugin plugin) {
            this.plugin = plugin;
        }

        public String getPluginId() {
            return pluginId;
        }

        public void setPluginId(String pluginId) {
            this.pluginId = pluginId;
        }
    }

    /**
     * Body of one service page: a title and flag colour over a list of plugin items. rowCount and
     * count are stored values, not computed from datas. datas starts empty and is replaced by
     * reference when set.
     */
    public static class SerContent implements Serializable {

        private String flagColor;
        private String title;
        private Integer rowCount;
        private Integer count;
        private List<ServerPluginItem> datas = new ArrayList<>();

        public String getFlagColor() {
            return flagColor;
        }

        public void setFlagColor(String flagColor) {
            this.flagColor = flagColor;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getRowCount() {
            return rowCount;
        }

        public void setRowCount(Integer rowCount) {
            this.rowCount = rowCount;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public List<ServerPluginItem> getDatas() {
            return datas;
        }

        public void setDatas(List<ServerPluginItem> datas) {
            this.datas = datas;
        }
    }

    /**
     * One service page, header plus body. It implements BaseRepModel.Datas, so it can be passed
     * wherever that type is expected, and Config keeps a list of them.
     */
    public static class ServerContent implements BaseRepModel.Datas, Serializable {

        private ServerHeader serverHeader;
        private SerContent content;

        public ServerHeader getServerHeader() {
            return serverHeader;
        }

        public void setServerHeader(ServerHeader serverHeader) {
            this.serverHeader = serverHeader;
        }

        public SerContent getContent() {
            return content;
        }

        public void setContent(SerContent content) {
            this.content = content;
        }
    }

    // 配置
    public static class Config implements Serializable {

        /**
         * The two lists start empty, while centerContent and homeContent start null, so a Config
         * with no home part returns null from getHomeContent rather than an empty page.
         */
        private List<LabelTab> labelTab = new ArrayList<>();
        private CenterContent centerContent;
        private HomeContent homeContent;
        private List<ServerContent> serverContent = new ArrayList<>();

        public List<LabelTab> getLabelTab() {
            return labelTab;
        }

        public void setLabelTab(List<LabelTab> labelTab) {
            this.labelTab = labelTab;
        }

        public CenterContent getCenterContent() {
            return centerContent;
        }

        public void setCenterContent(CenterContent centerContent) {
            this.centerContent = centerContent;
        }

        public HomeContent getHomeContent() {
            return homeContent;
        }

        public void setHomeContent(HomeContent homeContent) {
            this.homeContent = homeContent;
        }

        public List<ServerContent> getServerContent() {
            return serverContent;
        }

        public void setServerContent(List<ServerContent> serverContent) {
            this.serverContent = serverContent;
        }
    }

    /**
     * Configuration for one role. configText and config are set independently, so replacing one
     * leaves the other as it was.
     */
    public static class RoleConfig implements Serializable {

        private String role;
        private String configText;  // 配置的字符串
        private Config config;      // 配置项目的具体内容

        public String getConfigText() {
            return configText;
        }

        public void setConfigText(String configText) {
            this.configText = configText;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }
    }

    /**
     * gconfig starts null and roleConfig starts as an empty list; nothing here prevents two
     * entries with the same role string.
     */
    private Gconfig gconfig;
    private List<RoleConfig> roleConfig = new ArrayList<>();

    public Gconfig getGconfig() {
        return gconfig;
    }

    public void setGconfig(Gconfig gconfig) {
        this.gconfig = gconfig;
    }

    public List<RoleConfig> getRoleConfig() {
        return roleConfig;
    }

    /**
     * Stores the given list directly, so later changes the caller makes to that list show through
     * getRoleConfig.
     */
    public void setRoleConfig(List<RoleConfig> roleConfig) {
        this.roleConfig = roleConfig;
    }
}
