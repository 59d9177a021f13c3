/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a row of dots, the current one in the
 * fill colour.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class WXCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private int pageColor = 0xFFFFFFFF;
    private int fillColor = 0xFF00FF00;

    public WXCircleIndicator(Context context) {
        super(context);
    }

    /**
     * The number of dots; a slider gives it, and without one there are none.
     */
    public int getCount() {
        return 0;
    }

    public int getRealCurrentItem() {
        return current;
    }

    public void setRealCurrentItem(int item) {
        current = item;
        invalidate();
    }

    public void setPageColor(int color) {
        pageColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = getCount();
        float radius = getHeight() / 4f;
        float start = (getWidth() - (n * 3 - 1) * radius * 2) / 2 + radius;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == current ? fillColor : pageColor);
            canvas.drawCircle(start + i * radius * 6, getHeight() / 2f, radius, paint);
        }
    }
}
