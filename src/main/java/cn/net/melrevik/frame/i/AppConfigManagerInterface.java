/*
 * Deprecated lookup of an IConfig configuration object by its name.
 */
package cn.net.melrevik.frame.i;

@Deprecated
public interface AppConfigManagerInterface {

	IConfig getConfig(String configName);
}
