package com.android.tolin.frame.view.materialtabhost;

/**
 * Told when a tab of a TolinMaterialTabHost becomes selected, is selected again or loses selection.
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
