/*
 * Abstract application base that supplies the WeexConfig and registers a WeexInitManager for
 * start-up initialisation.
 */
package com.android.tolin.weex;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.weex.manager.WeexInitManager;

public abstract class BaseTolinWeexApplication extends BaseTolinApplication {

    /**
     * 返回各种配置类
     *
     * @return
     */
    public abstract WeexConfig getWeexConfig();

    /**
     * 注册初始化管理器
     *
     * @return
     */
    @Override
    protected WeexInitManager registerInitManager() {
        // Anonymous manager built around this application; appendInit returns an empty array, so
        // no extra initialisers are added.
        return new WeexInitManager(this) {

            /**
             * 设置自己添加的其他的init
             * @return
             */
            @Override
            protected AbsInit[] appendInit() {
                return new AbsInit[0];
            }
        };
    }
}
