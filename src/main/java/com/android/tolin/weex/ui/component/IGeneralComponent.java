/*
 * Contract for components that take a "display" value and return whether they applied it.
 */
package com.android.tolin.weex.ui.component;

public interface IGeneralComponent {
    boolean setDisplay(String display);

}
