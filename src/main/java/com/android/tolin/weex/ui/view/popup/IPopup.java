/*
 * Contract for a view that can be shown and dismissed as a popup.
 */
package com.android.tolin.weex.ui.view.popup;

public interface IPopup {

    void show();

    void dismiss();
}
