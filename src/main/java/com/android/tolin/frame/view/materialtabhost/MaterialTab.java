/*
 * Builds a tab view in code: a vertical LinearLayout holding either an ImageView or a TextView
 * that takes the spare height, above a 2 dp indicator strip. The tab host drives it through
 * package-private setters, and every colour or state change goes through showIndicator, which
 * recolours the strip from the active flag. select keeps the previous state, so the listener hears
 * selected, reselected or unselected once for each change.
 */
package com.android.tolin.frame.view.materialtabhost;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a TolinMaterialTabHost: a text or an icon above a line, drawn in the indicator
 * colour while the tab is selected and in the accent colour otherwise.
 */
public class MaterialTab {
    private final LinearLayout view;
    private final TextView text;
    private final ImageView icon;
    private final View indicator;
    private MaterialTabListener listener;
    private int position;
    private boolean active;
    private boolean indicatorDisabled;
    /**
     * Strip colour while selected; black until the host sets one.
     */
    private int indicatorColor = Color.BLACK;
    private int accentColor = Color.TRANSPARENT;

    MaterialTab(Context context, boolean hasIcon) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // Zero height with weight 1 lets the content fill whatever height the indicator leaves.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1);
        contentParams.gravity = Gravity.CENTER;
        // Exactly one of icon and text is non-null, fixed at construction; the setters for the
        // other kind do nothing.
        if (hasIcon) {
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            text = null;
            view.addView(icon, contentParams);
        } else {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            icon = null;
            view.addView(text, contentParams);
        }
        indicator = new View(context);
        // 2 dp in pixels, truncated; at density 1.5 the strip is 3 px.
        int indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        view.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
    }

    View getView() {
        return view;
    }

    public void setText(CharSequence charSequence) {
        if (text != null) {
            text.setText(charSequence);
        }
    }

    public void setTextColor(int color) {
        if (text != null) {
            text.setTextColor(color);
        }
    }

    void setTextSizePx(float size) {
        // Sizes of zero or less are ignored, so 0 keeps the TextView's default size.
        if (text != null && size > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    void setTypeface(Typeface typeface) {
        if (text != null) {
            text.setTypeface(typeface);
        }
    }

    void setIconColor(int color) {
        // TRANSPARENT acts as "no tint": the icon keeps its own colours.
        if (icon != null && color != Color.TRANSPARENT) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    void setIndicatorColor(int color) {
        this.indicatorColor = color;
        showIndicator();
    }

    void setAccentColor(int color) {
        this.accentColor = color;
        showIndicator();
    }

    private void showIndicator() {
        // Disabling hides the strip but keeps its space, so the content does not shift.
        indicator.setVisibility(indicatorDisabled ? View.INVISIBLE : View.VISIBLE);
        indicator.setBackgroundColor(active ? indicatorColor : accentColor);
    }

    public ImageView getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void disableIndicator(boolean disable) {
        this.indicatorDisabled = disable;
        showIndicator();
    }

    public void setTabListener(MaterialTabListener listener) {
        this.listener = listener;
    }

    boolean isActive() {
        return active;
    }

    /**
     * Marks the tab selected or not and tells its listener.
     */
    void select(boolean selected) {
        // The previous state decides which callback fires: selecting an active tab is a reselect,
        // and deselecting an inactive one reports nothing.
        boolean wasActive = active;
        active = selected;
        showIndicator();
        // The strip is updated before the listener check, so tabs without a listener still show
        // their state.
        if (listener == null) {
            return;
        }
        if (selected) {
            if (wasActive) {
                listener.onTabReselected(this);
            } else {
                listener.onTabSelected(this);
            }
        } else if (wasActive) {
            listener.onTabUnselected(this);
        }
    }
}
