/*
 * Startup step that brings up the Weex SDK and then registers the app's own components and
 * modules. init builds an SDK config with a custom image adapter, swaps in a custom inspector
 * web-socket client and initializes the engine. It then installs a navigation-bar setter whose
 * methods all return false, and finally reads an XML resource that describes components and
 * modules. Each entry is loaded by class name and registered under its mapping. Failures are
 * logged per entry, so one bad entry does not stop the rest, while a parse failure ends
 * registration as a whole.
 */
package com.android.tolin.weex.init;

import android.net.Uri;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.frame.manager.InitManager;
import com.android.tolin.frame.model.WeexComponentRegisterBean;
import com.android.tolin.frame.utils.IOUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.android.tolin.weex.R;
import com.android.tolin.weex.WeexConfig;
import com.android.tolin.weex.adapter.CustomWebSocketClient;
import com.android.tolin.weex.adapter.ImageEngineAdapter;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.devtools.WeexInspector;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.thoughtworks.xstream.XStream;

import java.io.InputStream;
import java.util.List;

public class WeexInit extends AbsInit {
    private static final String TAG = "WeexInit";

    public WeexInit(InitManager initManager, BaseTolinApplication application) {
        super(initManager, application);
    }


    @Override
    public void init() {
        WeexConfig weexConfig = WeexCommonUtils.getApplication(application).getWeexConfig();
        // Debug setup is applied to the shared WeexConfig before the engine is initialized below.
        weexConfig.openDebug();
        weexConfig.getServerUrl();

        InitConfig.Builder initConfig = new InitConfig.Builder()
                .setImgAdapter(new ImageEngineAdapter());
        InitConfig config = initConfig.build();
        // The inspector client is replaced before initialize; the cast requires the application to
        // be a BaseTolinWeexApplication.
        WeexInspector.overrideWebSocketClient(new CustomWebSocketClient((BaseTolinWeexApplication) application));
        WXSDKEngine.initialize(application, config);
        // Every method returns false, which tells callers the setter did not handle the request;
        // WXCNavigateModule checks the push and pop results and falls back to its own navigation
        // when they are false.
        WXSDKEngine.setActivityNavBarSetter(new IActivityNavBarSetter() {

            @Override
            public boolean setNavBarLeftItem(String params) {
                return false;
            }

            @Override
            public boolean setNavBarRightItem(String params) {
                return false;
            }

            @Override
            public boolean setNavBarMoreItem(String params) {
                return false;
            }

            @Override
            public boolean clearNavBarLeftItem(String params) {
                return false;
            }

            @Override
            public boolean clearNavBarRightItem(String params) {
                return false;
            }

            @Override
            public boolean clearNavBarMoreItem(String params) {
                return false;
            }

            @Override
            public boolean setNavBarTitle(String params) {
                return false;
            }

            @Override
            public boolean push(String params) {
                return false;
            }

            @Override
            public boolean pop(String params) {
                return false;
            }
        });
        // Registration runs only after the engine has been initialized.
        registerTolinComponent();
    }

    /**
     * 从 raw 资源读取组件与模块的注册配置并注册到 weex
     */
    private void registerTolinComponent() {
        // Declared outside the try so that finally can close it; it is still null if opening the
        // resource throws.
        InputStream inputStream = null;
        try {
            inputStream = application.getResources().openRawResource(R.raw.weex_tolin_component);
            // Aliases map the XML element names and their hyphenated child tags onto the bean
            // classes and their camel-case fields.
            XStream xStream = new XStream();
            xStream.alias("weex-component-register", WeexComponentRegisterBean.class);
            xStream.alias("module", WeexComponentRegisterBean.ModuleBean.class);
            xStream.alias("component", WeexComponentRegisterBean.ComponentBean.class);
            xStream.aliasField("module-class", WeexComponentRegisterBean.ModuleBean.class, "moduleClass");
            xStream.aliasField("module-mapping", WeexComponentRegisterBean.ModuleBean.class, "moduleMapping");
            xStream.aliasField("deprecated", WeexComponentRegisterBean.ModuleBean.class, "deprecated");
            xStream.aliasField("component-class", WeexComponentRegisterBean.ComponentBean.class, "componentClass");
            xStream.aliasField("component-mapping", WeexComponentRegisterBean.ComponentBean.class, "componentMapping");
            xStream.aliasField("append-tree", WeexComponentRegisterBean.ComponentBean.class, "appendTree");
            xStream.aliasField("dom-object", WeexComponentRegisterBean.ComponentBean.class, "domObject");
            // deprecated is aliased once per bean class because aliasField applies to a single
            // class.
            xStream.aliasField("deprecated", WeexComponentRegisterBean.ComponentBean.class, "deprecated");
            // If this XML does not match the aliases, the outer catch logs the error and ends
            // registration.
            WeexComponentRegisterBean bean = (WeexComponentRegisterBean) xStream.fromXML(inputStream);
            List<WeexComponentRegisterBean.ComponentBean> componentBeans = bean.getComponents();
            List<WeexComponentRegisterBean.ModuleBean> moduleBeans = bean.getModules();
            // Components are registered before modules, and both loops skip null entries.
            if (!ListUtils.isEmpty(componentBeans)) {
                for (WeexComponentRegisterBean.ComponentBean componentBean : componentBeans) {
                    if (componentBean == null) continue;
                    String componentClass = componentBean.getComponentClass();
                    // Appending an empty string turns a null mapping into the text "null" instead
                    // of passing null to the engine.
                    String componentMapping = componentBean.getComponentMapping() + "";
                    boolean appendTree = componentBean.isAppendTree();
                    String domObject = componentBean.getDomObject();
                    boolean deprecated = componentBean.isDeprecated();
                    try {
                        // A deprecated entry is not registered; it is only logged as closed.
                        if (!deprecated) {
                            // Class.forName loads the class named in the XML; an unknown name
                            // throws, and the catch below limits the failure to this entry.
                            WXSDKEngine.registerComponent((Class) Class.forName(componentClass), appendTree, componentMapping);
                            // A DOM object class is registered under the same mapping only when
                            // one is named; if it fails to load, the component itself has already
                            // been registered.
                            if (!StringUtils.isEmpty(domObject))
                                WXSDKEngine.registerDomObject(componentMapping, (Class) Class.forName(domObject));
                        } else {
                            LoggerUtils.e(TAG, "register component： " + componentMapping + " closed");
                        }
                    } catch (Exception e) {
                        LoggerUtils.e(TAG, "register component： " + componentMapping + "  error!(exception msg:" + e.toString() + ")");
                    }
                }
            }
            if (!ListUtils.isEmpty(moduleBeans)) {
                for (WeexComponentRegisterBean.ModuleBean moduleBean : moduleBeans) {
                    if (moduleBean == null) continue;
                    String componentClass = moduleBean.getModuleClass();
                    // As with components, a null mapping becomes the text "null".
                    String moduleMapping = moduleBean.getModuleMapping() + "";
                    boolean deprecated = moduleBean.isDeprecated();
                    try {
                        if (!deprecated) {
                            // The unchecked cast only satisfies the compiler; this cast does not
                            // check that the class really extends WXModule.
                            WXSDKEngine.registerModule(moduleMapping, (Class<? extends com.taobao.weex.common.WXModule>) Class.forName(componentClass));
                        } else {
                            LoggerUtils.e(TAG, "register component： " + moduleMapping + " closed");
                        }
                    } catch (Exception e) {
                        LoggerUtils.e(TAG, "register module： " + moduleMapping + " error!(exception msg:" + e.toString() + ")");
                    }
                }
            }

        } catch (Exception e) {
            // A missing raw resource also ends here, and then nothing is registered.
            LoggerUtils.e(TAG, "register weex components and modules error!(exception msg:" + e.toString() + ")");
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or not.
            IOUtils.close(inputStream);
        }
    }

    /**
     * 设置前端调试环境
     *
     * @param enableLog     是否开启日志打印
     * @param debug         是否调试模式
     * @param serverAddress 调试服务器地址
     */
    private void initDebugEnvironment(boolean enableLog, boolean debug, final String serverAddress) {
        // Applies settings only in debug mode and only when the address is not the literal text
        // DEBUG_SERVER_HOST.
        if (debug && !"DEBUG_SERVER_HOST".equals(serverAddress)) {
            WXEnvironment.sDebugServerConnectable = enableLog;
            WXEnvironment.sRemoteDebugMode = debug;
            WXEnvironment.sRemoteDebugProxyUrl = "ws://" + Uri.parse(serverAddress).getHost() + ":8088/debugProxy/native";
        }
    }

}
