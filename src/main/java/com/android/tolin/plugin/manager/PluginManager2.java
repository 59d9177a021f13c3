/*
 * An empty class with no fields or methods.
 */
package com.android.tolin.plugin.manager;

public class PluginManager2 {
}
