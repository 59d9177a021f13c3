/*
 * A check box whose text is drawn with an icon font from assets, with optional separate texts for
 * the checked and unchecked states. Every constructor applies the default font, centres the text
 * and installs an internal listener. On each check change that listener sets the state text and
 * then calls any listener set by callers. The attribute-reading constructors also take an optional
 * font file, an initial text and the two state texts.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.lib.R;

public class TolinFontCheckBox extends AppCompatCheckBox {

    private Context context;
    private Typeface systemDefaultTypeface;
    /**
     * The caller's listener; it is called after the state text has been applied.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener defaultOnCheckedChangeListener;
    private String checkTrueText ;
    private String checkFalseText ;

    public TolinFontCheckBox(Context context) {
        // This constructor reads no attributes, so systemDefaultTypeface and both state texts stay
        // null.
        super(context);
        initGlobal(context);
    }

    public TolinFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlobal(context);
        initAttributes(context, attrs, 0, 0);
    }

    public TolinFontCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGlobal(context);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Only the listener is stored; super is not called, so the internal listener set in
        // initGlobal stays installed.
        onCheckedChangeListener = listener;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TolinFontCheckBox, defStyleAttr, defStyleRes);
        String cbFontPath = typedArray.getString(R.styleable.TolinFontCheckBox_cb_font_ttf);
        String cbFontText = typedArray.getString(R.styleable.TolinFontCheckBox_cb_font_text);
        checkTrueText = typedArray.getString(R.styleable.TolinFontCheckBox_font_text_check_true);
        checkFalseText = typedArray.getString(R.styleable.TolinFontCheckBox_font_text_check_false);

        // This holds the typeface in effect after initGlobal, which is the font from
        // setUserDefaultTypeface whenever that returned one.
        systemDefaultTypeface = getTypeface();
        if (!StringUtils.isEmpty(cbFontPath))
            setTypeface(Typeface.createFromAsset(context.getAssets(), cbFontPath));
        if (!StringUtils.isEmpty(cbFontText))
            setTTFText(cbFontText);
        typedArray.recycle();

        // The text for the initial check state replaces cb_font_text when that state's text is not
        // empty.
        setStateTTFText(isChecked());
    }

    private void initGlobal(Context context) {
        this.context = context;
        // setUserDefaultTypeface runs from the constructor, so a subclass override runs before the
        // subclass's own fields are initialised.
        Typeface userDefault = setUserDefaultTypeface();
        if (userDefault != null)
            setTypeface(userDefault);

        setGravity(Gravity.CENTER);

        defaultOnCheckedChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setStateTTFText(isChecked);
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        };
        // The listener is set through super because the overridden setter only stores its
        // argument.
        super.setOnCheckedChangeListener(defaultOnCheckedChangeListener);
    }

    private void setStateTTFText(boolean isChecked) {
        if (isChecked) {
            if (!StringUtils.isEmpty(checkTrueText))
                setTTFText(checkTrueText);
        } else {
            // An empty state text leaves the current text in place.
            if (!StringUtils.isEmpty(checkFalseText))
                setTTFText(checkFalseText);
        }
    }

    protected Typeface setUserDefaultTypeface() {
        // Each call loads the asset again and returns a new Typeface, and getUserDefaultTypeface
        // does the same.
        return Typeface.createFromAsset(context.getAssets(), "lib_fonts/iconfont.ttf");
    }

    public Typeface getUserDefaultTypeface() {
        return setUserDefaultTypeface();
    }

    public void resetSystemDefaultTypeface() {
        setTypeface(systemDefaultTypeface);
    }

    public Typeface getSystemDefaultTypeface() {
        return systemDefaultTypeface;
    }

    public void setTTFText(CharSequence charSequence) {
        setText(charSequence);
    }
}
