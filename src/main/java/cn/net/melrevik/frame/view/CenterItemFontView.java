/*
 * A RelativeLayout whose only child is a centered LineFontTextView that shows an icon-font glyph
 * or plain text. Constructors first read the XML attributes into fields, then initView builds the
 * child from those fields, so initTypedArray must run before initView. The interface setters
 * change the child's color, text and size afterwards, and the background's color and corner
 * radius. Each setter needs the child to exist already. Background changes work only on a
 * GradientDrawable, or on the current GradientDrawable of a StateListDrawable.
 */
package cn.net.melrevik.frame.view;

import lib.font.view.res.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import cn.net.melrevik.frame.view.i.ICenterItemTTFIconView;

/**
 * @Class CenterItemFontView
 * @Description 二级布局 二级布局 高度 不能大于 一级布局.
 *              一级布局属性需要放在二级标签中设置,把二级标签放在一级标签，使其居中即可.
 */
public class CenterItemFontView extends RelativeLayout implements ICenterItemTTFIconView {

    private ColorStateList ttfColorStateList;
    private LineFontTextView fontTextView;
    private String fontIconName;
    private String ttfLibName;
    private CharSequence text;
    /**
     * This corner radius is reused whenever setBackColor(int) or setTTFBackRadius rounds the
     * background.
     */
    private float ttfBackRadius = 360.0f;
    /**
     * The size is in raw pixels and goes to setRawTextSize; it stays 10 unless the size attribute
     * is set.
     */
    private int textSize = 10;

    public CenterItemFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    @TargetApi(21)
    public CenterItemFontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Like the platform's four-argument View constructor, this form needs API 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        initTypedArray(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public CenterItemFontView(Context context) {
        this(context, null);
    }

    public CenterItemFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Sets the paint size directly in pixels, skipping TextView's unit scaling. A relayout is
     * requested only once the child has a layout, because before that the first measure will pick
     * up the size.
     */
    private void setRawTextSize(float size) {
        TextPaint textPaint = fontTextView.getPaint();
        if (size != textPaint.getTextSize()) {
            textPaint.setTextSize(size);
        }
        if (fontTextView.getLayout() != null) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * 初始化布局
     */
    private void initView(Context context) {
        fontTextView = new LineFontTextView(context);
        // -2 is WRAP_CONTENT; the child wraps its text and is centered in this layout.
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        fontTextView.setGravity(Gravity.CENTER);
        fontTextView.setLayoutParams(layoutParams);
        if (ttfColorStateList != null) {
            fontTextView.setTextColor(ttfColorStateList);
        }
        if (ttfLibName != null) {
            // ttfLibName is an asset path, and createFromAsset throws if that asset is missing.
            Typeface w = Typeface.createFromAsset(context.getAssets(), ttfLibName);
            this.fontTextView.setTypeface(w);
        }
        // fontIconName takes priority over text. It is parsed as HTML, so character entities in it
        // become the glyph characters.
        if (fontIconName != null) {
            fontTextView.setText(Html.fromHtml(fontIconName));
        } else if (text != null) {
            fontTextView.setText(text);
        }
        setRawTextSize(textSize);
        addView(fontTextView);
    }

    /**
     * XML配置 初始化
     */
    private void initTypedArray(Context c, AttributeSet set, int defStyleAttr, int defStyleRes) {
        // The styleable comes from lib.font.view.res.R, not the app's R.
        TypedArray arr = c.obtainStyledAttributes(set, R.styleable.CenterItemFontView, defStyleAttr, defStyleRes);
        // Only attributes actually set in XML or style are visited. The case numbers are raw
        // positions in the styleable array, so reordering its declared attributes changes which
        // field each number fills.
        int cout = arr.getIndexCount();
        for (int i = 0; i < cout; i++) {
            int attr = arr.getIndex(i);
            switch (attr) {
                case 1:
                    text = arr.getText(attr);
                    break;
                case 5:
                    ttfLibName = arr.getString(attr);
                    break;
                case 2:
                    fontIconName = arr.getString(attr);
                    break;
                case 0:
                    textSize = arr.getDimensionPixelSize(attr , 15);
                    break;
                case 4:
                    ttfColorStateList = arr.getColorStateList(attr);
                    break;
                case 3:
                    ttfBackRadius = arr.getFloat(attr, 360.0f);
                    break;
            }
        }
        // The TypedArray must be recycled after reading; it is not used past this point.
        arr.recycle();
    }

    @Override
    public void setFontTTFColor(int color) {
        fontTextView.setTextColor(color);
    }

    @Override
    public void setFontTTFIcon(String text) {
        fontTextView.setText(text);
    }

    @Override
    public void setFontTTFSize(float size) {
        // This size is in sp, unlike the raw pixel size applied during construction.
        fontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTypeface(Typeface typeface) {
        fontTextView.setTypeface(typeface);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void setBackColor(int color) {
        // Does nothing unless the background is a GradientDrawable, and a StateListDrawable is
        // ignored here. The drawable is replaced by a new one with only the color and
        // ttfBackRadius, so stroke or shape settings of the old one are lost.
        Drawable drawable = getBackground();
        if (drawable == null)
            return;
        if (drawable instanceof GradientDrawable) {
            GradientDrawable shapBack = new GradientDrawable();
            shapBack.setColor(color);
            shapBack.setCornerRadius(ttfBackRadius);
            setBackColor(shapBack);
            refreshDrawableState();
        }
    }

    @Override
    public void setBackColor(Drawable drawable) {
        // Below API 16 setBackground does not exist, and the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
            refreshDrawableState();
        }
    }

    @Override
    public void setFontTTFIcon(CharSequence text) {
        fontTextView.setText(text);
    }

    @Override
    public void setTTFBackRadius(float angle) {
        // The radius is stored even when there is no background, so a later setBackColor(int) uses
        // it.
        ttfBackRadius = angle;
        Drawable drawable = getBackground();
        if (drawable == null)
            return;
        if (drawable instanceof GradientDrawable) {
            // The existing drawable is changed in place and then set again as the background.
            GradientDrawable shapBack = (GradientDrawable) drawable;
            shapBack.setCornerRadius(ttfBackRadius);
            setBackColor(shapBack);
            refreshDrawableState();
        } else if (drawable != null && drawable instanceof StateListDrawable) {
            // Only the drawable for the current state is rounded; the state list stays as the
            // background.
            Drawable temp = ((StateListDrawable) drawable).getCurrent();
            if (temp != null && temp instanceof GradientDrawable) {
                GradientDrawable shapBack = (GradientDrawable) temp;
                shapBack.setCornerRadius(ttfBackRadius);
                invalidate();
                refreshDrawableState();
            }
        }
    }
}
