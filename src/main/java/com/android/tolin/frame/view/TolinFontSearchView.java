/*
 * Builds a search box from an inflated layout that holds a search-icon text view, a clear-icon
 * text view and an edit field, styled from the TolinFontSearchView attributes. Each constructor
 * reads the attributes into fields first and only then inflates the layout and applies them,
 * because initView reads those fields. The clear icon shows only while the field has text, and
 * tapping it empties the field. One watcher, set through addTextChangedListener, receives every
 * text change after the clear icon's visibility has been updated.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.lib.R;

import java.lang.reflect.Field;

public class TolinFontSearchView extends RelativeLayout {

    /**
     * Read from the textCursorDrawable attribute as a color list; setCursorDrawableRes uses only
     * its default color, to tint the cursor.
     */
    ColorStateList mCursorDrawableRes;
    private CharSequence clearIcon;
    private CharSequence searchIcon;
    private ColorStateList searchIconColor;
    private ColorStateList clearIconColor;
    private ColorStateList textColor;
    ColorStateList textColorHint;
    /**
     * Replaced in initAttributes by the hint attribute, or by the library's search text when
     * StringUtils reports the attribute empty.
     */
    private String hint = "";
    /**
     * Holds a single outside listener, so a later addTextChangedListener call replaces it rather
     * than adding a second one. Setting null stops the forwarding.
     */
    private TextWatcher textWatcher;

    public TolinFontSearchView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
        initView(context);
    }

    public TolinFontSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
        initView(context);
    }

    public TolinFontSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
        initView(context);
    }

    public TolinFontSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Reads through the theme so styles and default style resources apply. The two icons and the
     * hint fall back to library string resources when StringUtils reports them empty. Colors left
     * unset stay null, and initView then keeps the layout's own colors.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TolinFontSearchView, defStyleAttr, defStyleRes);

        searchIconColor = typedArray.getColorStateList(R.styleable.TolinFontSearchView_searchIconColor);
        clearIconColor = typedArray.getColorStateList(R.styleable.TolinFontSearchView_clearIconColor);
        clearIcon = typedArray.getText(R.styleable.TolinFontSearchView_clearIcon);
        searchIcon = typedArray.getText(R.styleable.TolinFontSearchView_searchIcon);
        textColor = typedArray.getColorStateList(R.styleable.TolinFontSearchView_textColor);
        hint = typedArray.getString(R.styleable.TolinFontSearchView_hint);
        textColorHint = typedArray.getColorStateList(R.styleable.TolinFontSearchView_textColorHint);
        mCursorDrawableRes = typedArray.getColorStateList(R.styleable.TolinFontSearchView_textCursorDrawable);


        typedArray.recycle();
        if (StringUtils.isEmpty(searchIcon)) {
            searchIcon = context.getString(R.string.tolin_lib_search_icon);
        }
        if (StringUtils.isEmpty(clearIcon)) {
            clearIcon = context.getString(R.string.tolin_lib_cancel1);
        }
        if (StringUtils.isEmpty(hint)) {
            hint = context.getString(R.string.tolin_lib_search_text);
        }


    }

    private void initView(Context context) {

        // With a root and attachToRoot true, inflate returns this group itself, so the lookups
        // below search the freshly attached children.
        View view = LayoutInflater.from(context).inflate(R.layout.tolin_frame_layout_tolin_font_search_view, this, true);
        final TolinFontTextView tvSearchIcon = view.findViewById(R.id.tvSearchIcon);
        final TolinFontTextView tvClear = view.findViewById(R.id.tvClear);
        final AppCompatEditText etSearchText = view.findViewById(R.id.etSearchText);


        if (clearIconColor != null) {
            tvClear.setTextColor(clearIconColor);
        }
        if (searchIconColor != null) {
            tvSearchIcon.setTextColor(searchIconColor);
        }
        if (textColor != null) {
            etSearchText.setTextColor(textColor);
        }
        if (textColorHint != null) {
            etSearchText.setHintTextColor(textColorHint);
        }

        tvSearchIcon.setText(searchIcon);
        tvClear.setText(clearIcon);
        etSearchText.setHint(hint);
        setCursorDrawableRes(etSearchText);

        // INVISIBLE rather than GONE keeps the icon's layout space, so the row does not shift when
        // text appears.
        tvClear.setVisibility(INVISIBLE);
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field has text, setText("") empties it; that fires the watcher below,
                // which hides this icon again. When the field is already empty, only composing
                // text is dropped.
                if (StringUtils.isEmpty(etSearchText.getText().toString())) {

                    etSearchText.clearComposingText();

                } else {
                    etSearchText.setText("");
                }

            }
        });
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility is set only when it differs, so typing further characters leaves the
                // icon alone.
                if (!StringUtils.isEmpty(s)) {
                    if (tvClear.getVisibility() != VISIBLE) {
                        tvClear.setVisibility(VISIBLE);
                    }
                } else {
                    if (tvClear.getVisibility() == VISIBLE) {
                        tvClear.setVisibility(INVISIBLE);
                    }

                }
                // The outside listener runs after the icon update, so it already sees the icon's
                // new state.
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }

            }
        });


    }

    /**
     * Reads TextView's private mCursorDrawableRes and mEditor fields by reflection and loads that
     * cursor drawable. It tints the drawable with SRC_IN in the default color of the cursor color
     * list, then stores it as a one-element array in the editor's mCursorDrawable. Without a color
     * list, the drawable is stored untinted. Any exception, such as a field missing on some
     * platform version, is caught and ignored, and the cursor stays as it was.
     */
    private void setCursorDrawableRes(EditText editText) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int drawableId = f.getInt(editText);
            f = TextView.class.getDeclaredField("mEditor");
            f.setAccessible(true);
            Object editor = f.get(editText);
            f = editor.getClass().getDeclaredField("mCursorDrawable");
            f.setAccessible(true);
            Drawable drawable = editText.getContext().getResources().getDrawable(drawableId);
            Drawable cursor[] = {drawable};
            int color;
            if (mCursorDrawableRes != null) {
                color = mCursorDrawableRes.getDefaultColor();
                cursor[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            f.set(editor, cursor);
        } catch (Exception ignored) {
        }

    }


    /**
     * Does not register anything on the edit text; it only stores the watcher that the internal
     * listener forwards to.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        this.textWatcher = watcher;
    }
}
