/*
 * Keeps MaterialTab objects in a list and lays their views side by side in one horizontal
 * LinearLayout inside this scroll view. Colours, text size and a non-null typeface set on the host
 * are stored and pushed to every tab already added. newTab copies the stored values into each tab
 * it creates, so tabs made before or after a setter look alike. addTab numbers each tab by its
 * index in the list and wires its click to setSelectedNavigationItem. That method clears selection
 * on the other active tabs, selects the target and scrolls so the target sits in the middle of the
 * visible width.
 */
package com.android.tolin.frame.view.materialtabhost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs sharing the width. Tapping a tab, or setSelectedNavigationItem, selects it; the
 * first tab added starts selected.
 */
public class TolinMaterialTabHost extends HorizontalScrollView implements ITextTTF {
    /**
     * The scroll view's only child; every tab view goes in here, so padding set on it spaces the
     * whole row.
     */
    private final LinearLayout layout;
    /**
     * A tab's index in this list equals its position, which setSelectedNavigationItem uses both to
     * look the tab up and to compare against.
     */
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int textColor = Color.BLACK;
    private int iconColor = Color.TRANSPARENT;
    private int indicatorColor = Color.BLACK;
    private int accentColor = Color.TRANSPARENT;
    /**
     * Stays 0 until setTextSizePx is called, and newTab hands that 0 to new tabs as it is.
     */
    private float textSizePx;
    private Typeface typeface;

    public TolinMaterialTabHost(Context context) {
        this(context, null);
    }

    public TolinMaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the layout to the host width when the tabs are narrower, so the
        // weighted tabs share the full width instead of shrinking.
        setFillViewport(true);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Space in dp before the first and after the last tab.
     */
    public void setLeftOrRightSpace(int left, int right) {
        // Converts dp to pixels and truncates, e.g. 3 dp at density 1.5 gives 4.5, cast to 4 px.
        float density = getResources().getDisplayMetrics().density;
        layout.setPadding((int) (left * density), 0, (int) (right * density), 0);
    }

    /**
     * Hides (true) or shows the selection indicator of every tab added so far.
     */
    public void disableIndicator(boolean disable) {
        // Tabs added later are not touched, as newTab doesn't copy this flag.
        for (MaterialTab tab : tabs) tab.disableIndicator(disable);
    }

    public MaterialTab newTab(boolean hasIcon) {
        MaterialTab tab = new MaterialTab(getContext(), hasIcon);
        tab.setTextColor(textColor);
        tab.setTextSizePx(textSizePx);
        tab.setIconColor(iconColor);
        tab.setIndicatorColor(indicatorColor);
        tab.setAccentColor(accentColor);
        if (typeface != null) {
            tab.setTypeface(typeface);
        }
        return tab;
    }

    public void addTab(final MaterialTab tab) {
        // The position is the list size before adding, e.g. the third tab gets 2, so it matches
        // its list index.
        tab.setPosition(tabs.size());
        tabs.add(tab);
        View view = tab.getView();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than capturing it, so a renumbering by
                // notifyDataSetChanged is followed.
                setSelectedNavigationItem(tab.getPosition());
            }
        });
        // Width 0 with weight 1 gives each tab an equal share: four tabs in a 1000 px row get 250
        // px each.
        layout.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Only the first tab is selected here; later tabs start unselected until tapped or chosen
        // by position.
        if (tabs.size() == 1) {
            tab.select(true);
        }
    }

    /**
     * Selects the tab at position (the others lose selection); out of range does nothing.
     */
    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        for (MaterialTab tab : tabs) {
            // Only tabs currently active are told to deselect; the target itself is not deselected
            // first.
            if (tab.getPosition() != position && tab.isActive()) {
                tab.select(false);
            }
        }
        MaterialTab selected = tabs.get(position);
        selected.select(true);
        View view = selected.getView();
        // Centres the tab: with the host 1000 px wide and a 200 px tab at left 1200, this gives
        // 1200 - 400 = 800, so the tab shows from 400 to 600.
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
    }

    /**
     * Lays the tabs out again after they changed.
     */
    public void notifyDataSetChanged() {
        for (int i = 0; i < tabs.size(); i++) {
            // Resets each position to its list index so click handlers and
            // setSelectedNavigationItem agree with the order.
            tabs.get(i).setPosition(i);
        }
        layout.requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        for (MaterialTab tab : tabs) {
            tab.setTextColor(color);
        }
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        for (MaterialTab tab : tabs) {
            tab.setIconColor(color);
        }
    }

    public void setTextSizePx(float size) {
        this.textSizePx = size;
        for (MaterialTab tab : tabs) {
            tab.setTextSizePx(size);
        }
    }

    /**
     * Background of the tab row.
     */
    public void setPrimaryColor(int color) {
        // Colours the host view itself rather than each tab, so it isn't stored for newTab.
        setBackgroundColor(color);
    }

    /**
     * Colour of the line under the selected tab.
     */
    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        for (MaterialTab tab : tabs) {
            tab.setIndicatorColor(color);
        }
    }

    /**
     * Colour of the line under the tabs that are not selected.
     */
    public void setAccentColor(int color) {
        this.accentColor = color;
        for (MaterialTab tab : tabs) {
            tab.setAccentColor(color);
        }
    }

    @Override
    public void setTypeface(Typeface tfTab) {
        // Stored even when null; newTab then skips it, while existing tabs receive the null.
        this.typeface = tfTab;
        for (MaterialTab tab : tabs) {
            tab.setTypeface(tfTab);
        }
    }
}
