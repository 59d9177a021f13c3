/*
 * A text view that draws its text centered, in a typeface loaded from the asset
 * lib_fonts/iconfont.ttf. Construction first stores the context and applies that typeface in
 * initGlobal. The constructors that take attributes may then replace the typeface with a font_ttf
 * asset and set font_text as the text. The typeface in place before that replacement is
 * remembered, so resetSystemDefaultTypeface can restore it.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.view.i.IIconFontTextView;
import com.android.tolin.lib.R;

public class TolinFontTextView extends AppCompatTextView implements IIconFontTextView {
    /**
     * Must be set before setUserDefaultTypeface runs, because that method reads it to reach the
     * assets.
     */
    private Context context;

    /**
     * Stays null with the one-argument constructor, which never calls initAttributes.
     */
    private Typeface systemDefaultTypeface;

    public TolinFontTextView(Context context) {
        super(context);
        initGlobal(context);

    }

    public TolinFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlobal(context);
        initAttributes(context, attrs, 0, 0);
    }

    public TolinFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGlobal(context);
        initAttributes(context, attrs, defStyleAttr, 0);

    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TolinFontTextView, defStyleAttr, defStyleRes);
        String ttfPath = typedArray.getString(R.styleable.TolinFontTextView_font_ttf);
        String ttfText = typedArray.getString(R.styleable.TolinFontTextView_font_text);
        // Captured after initGlobal, so it holds the iconfont typeface that was already applied,
        // not the platform default.
        systemDefaultTypeface = getTypeface();
        if (!StringUtils.isEmpty(ttfPath)) {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttfPath);
            setTypeface(typeface);

        }
        if (!StringUtils.isEmpty(ttfText)) {
            setTTFText(ttfText);
        }
        typedArray.recycle();

    }

    @Override
    public void setTTFTypeface(String tffTypefaceFilePath) {
        // Loads from a file system path, whereas the font_ttf attribute path is read from assets.
        Typeface typeface = Typeface.createFromFile(tffTypefaceFilePath);
        setTypeface(typeface);
    }


    public void resetSystemDefaultTypeface() {
        setTypeface(systemDefaultTypeface);
    }

    public Typeface getSystemDefaultTypeface() {
        return systemDefaultTypeface;
    }

    @Override
    public void setTTFText(String text) {
        setText(text);
    }

    @Override
    public void setTTFText(CharSequence text) {
        setText(text);
    }


    private void initGlobal(Context context) {
        this.context = context;
        Typeface typeface = setUserDefaultTypeface();
        if (typeface != null) {
            this.setTypeface(typeface);
        }

        setGravity(Gravity.CENTER);
    }


    /**
     * ++--------------------------------------------------------------------------------------------------------------------++
     * || 修改这个方法就是修改通用字体路径啊卧槽！ ||
     * || Modify this method is to modify the common font path, oh shit! ||
     * ++--------------------------------------------------------------------------------------------------------------------++
     */
    protected Typeface setUserDefaultTypeface() {
        Typeface typeface = null;

        // Creates a new Typeface on each call, including each call made through
        // getUserDefaultTypeface.
        typeface = Typeface.createFromAsset(context.getAssets(), "lib_fonts/iconfont.ttf");


        return typeface;
    }

    public Typeface getUserDefaultTypeface() {
        return setUserDefaultTypeface();

    }


}
