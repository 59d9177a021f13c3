/*
 * Object form of the Weex registration file: a list of components and a list of modules, each
 * entry naming a class, the name it is registered under, and flags. The classes have only getters,
 * so values arrive solely through the XML reader filling the fields.
 */
package com.android.tolin.frame.model;

import java.util.List;

/**
 * res/raw/weex_tolin_component.xml, read by XStream:
 * <pre>
 * &lt;weex-component-register&gt;
 *   &lt;components&gt;&lt;component&gt;&lt;component-class/&gt;&lt;component-mapping/&gt;&lt;append-tree/&gt;&lt;dom-object/&gt;&lt;deprecated/&gt;&lt;/component&gt;...&lt;/components&gt;
 *   &lt;modules&gt;&lt;module&gt;&lt;module-class/&gt;&lt;module-mapping/&gt;&lt;deprecated/&gt;&lt;/module&gt;...&lt;/modules&gt;
 * &lt;/weex-component-register&gt;
 * </pre>
 */
public class WeexComponentRegisterBean {
    /**
     * Null until the reader fills it; nothing here creates an empty list, so a caller iterating
     * either list checks for null first.
     */
    private List<ComponentBean> components;
    private List<ModuleBean> modules;

    public List<ComponentBean> getComponents() {
        return components;
    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    public static class ComponentBean {
        private String componentClass;
        private String componentMapping;
        /**
         * Primitive flags are false whenever nothing sets them.
         */
        private boolean appendTree;
        private String domObject;
        private boolean deprecated;

        public String getComponentClass() {
            return componentClass;
        }

        public String getComponentMapping() {
            return componentMapping;
        }

        public boolean isAppendTree() {
            return appendTree;
        }

        public String getDomObject() {
            return domObject;
        }

        public boolean isDeprecated() {
            return deprecated;
        }
    }

    /**
     * Module entries carry only a class, a mapping and the deprecated flag, with no tree or DOM
     * settings.
     */
    public static class ModuleBean {
        private String moduleClass;
        private String moduleMapping;
        private boolean deprecated;

        public String getModuleClass() {
            return moduleClass;
        }

        public String getModuleMapping() {
            return moduleMapping;
        }

        public boolean isDeprecated() {
            return deprecated;
        }
    }
}
