/*
 * Shows a plugin entry built from one inflated layout, centered in this view: a glyph drawn in a
 * custom font on a shaped background, a name label, a red hint badge and a delete area. Styled
 * attributes are first read into fields, and initView then inflates the layout and applies them.
 * After that, the setters act directly on the child views. The color and radius setters only
 * change a GradientDrawable background, and any background change needs API 16 or higher.
 */
package cn.net.melrevik.frame.view;

import frame.res.attr.values.AttrRes;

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
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.view.i.IPluginFontIconView;

/**
 * app插件菜单view
 */


public class PluginFontView extends RelativeLayout implements IPluginFontIconView {


    private Context context;
    private TextView tvPName;
    private RelativeLayout rlRedPar;
    private TextView tvRedHint;
    private RelativeLayout rlDelete;
    private LineFontTextView iftv;
    private RelativeLayout rlTtfPar;

    private CharSequence pluginName;
    //ttf字体库名字
    private String ttfLibName;
    //ttf字体图标
    private String fontIconName;
    /**
     * Raw visibility value; the default 0 equals View.VISIBLE.
     */
    private int redVisibility = 0;

    private Drawable ttfBackDrawable;

    /**
     * Passed to GradientDrawable.setShape, so 0 gives a rectangle.
     */
    private int ttfBackShape;

    /**
     * Reused by setBackColor(int) and updated by setTTFBackRadius.
     */
    private float ttfBackRadius;

    private ColorStateList ttfColorStateList;

    private ColorStateList tvNameColorStateList;

    public PluginFontView(Context context) {
        // The shorter constructors chain into the three-argument one with null attributes and
        // style 0.
        this(context, null);
    }

    public PluginFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context, attrs, defStyleAttr, 0);
        initView(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PluginFontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTypedArray(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View rootView = inflate(context, R.layout.item_plugin_icon_view,null);
        rlDelete = rootView.findViewById(R.id.rlDelete);
        rlRedPar = rootView.findViewById(R.id.rlRedPar);
        tvRedHint = rootView.findViewById(R.id.tvRedHint);
        rlTtfPar = rootView.findViewById(R.id.rlTtfPar);
        iftv = rootView.findViewById(R.id.iftv);
        tvPName = rootView.findViewById(R.id.tvPName);
        // Without a name attribute the label is hidden; setViewText shows it again.
        if(pluginName==null){
            tvPName.setVisibility(GONE);
        }else{
            tvPName.setVisibility(VISIBLE);
            tvPName.setText(pluginName);
        }
        // Passed on unchanged, so the attribute must hold a View visibility constant.
        rlRedPar.setVisibility(redVisibility);
        if(ttfLibName!=null){
            iftv.setTTFTypeface(ttfLibName);
        }
        if(fontIconName!=null){
            // Parsed as HTML, so character references in the attribute become glyph characters.
            Spanned spanned = Html.fromHtml(fontIconName);
            iftv.setText(spanned);
        }
        if(ttfColorStateList!=null){
            iftv.setTextColor(ttfColorStateList);
        }
        if(ttfBackDrawable!=null){
            // Below API 16 the background from the attributes is not applied.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                rlTtfPar.setBackground(ttfBackDrawable);
            }
        }
        Drawable drawable = rlTtfPar.getBackground();
        if(drawable!=null){
            // Radius and shape are applied only when the background is a state list whose current
            // item is a GradientDrawable; that item then becomes the container background in place
            // of the state list.
            if(drawable instanceof StateListDrawable){
                StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                Drawable current = stateListDrawable.getCurrent();
                if(current!=null&&current instanceof GradientDrawable){
                    GradientDrawable gradientDrawable = (GradientDrawable) current;
                    gradientDrawable.setCornerRadius(ttfBackRadius);
                    gradientDrawable.setShape(ttfBackShape);
                    setBackColor(gradientDrawable);
                }
            }
        }

        // Centers the inflated content within this layout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        rootView.setLayoutParams(layoutParams);
        addView(rootView);
    }
    
    private void initTypedArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Only attributes that have a value are visited; each case value is an index into the
        // styleable array, and unset indices keep the field defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,AttrRes.Styleable.PluginFontView,defStyleAttr,defStyleRes);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i){
            int attr =  typedArray.getIndex(i);//获取属性
            switch (attr){
                case 0:
                    pluginName =  typedArray.getText(attr);
                    break;
                case 1:
                    fontIconName =  typedArray.getString(attr);
                    break;
                case 2:
                    redVisibility = typedArray.getInt(attr,0);
                    break;
                case 3:
                    ttfBackDrawable =  typedArray.getDrawable(attr);
                    break;
                case 5:
                    ttfBackShape = typedArray.getInteger(attr, 0);
                    break;
                case 4:
                    ttfBackRadius = typedArray.getFloat(attr, 0);
                    break;
                case 6:
                    ttfColorStateList = typedArray.getColorStateList(attr);
                    break;
                case 7://初始化字体图标默认值
                    // Font library name, later passed to setTTFTypeface.
                    ttfLibName = typedArray.getString(attr);
                    break;
            }
        }
        typedArray.recycle();//注意回收
    }
    @Override
    public void setFontTTFColor(int color) {
        iftv.setTextColor(color);
    }

    @Override
    public void setFontTTFIcon(String tTF) {
        iftv.setText(tTF);
    }

    @Override
    public void setFontTTFIcon(CharSequence tTF) {
        iftv.setText(tTF);
    }

    public void setTypeface(Typeface typeface) {
        iftv.setTypeface(typeface);
    }

    /**
     * Builds a new GradientDrawable from the color and the stored radius and shape; nothing
     * changes when the background is missing or is not a GradientDrawable, for example a state
     * list.
     */
    @Override
    public void setBackColor(int color) {
        Drawable drawable = rlTtfPar.getBackground();
        if(drawable==null) return;
        if(drawable instanceof GradientDrawable){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(ttfBackRadius);
            gradientDrawable.setShape(ttfBackShape);
            setBackColor(gradientDrawable);
        }
    }

    @Override
    public void setBackColor(Drawable drawable) {
        // Below API 16 this does nothing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            rlTtfPar.setBackground(drawable);
            rlTtfPar.refreshDrawableState();
        }
    }

    @Override
    public void setViewText(String viewText) {
        tvPName.setVisibility(VISIBLE);
        tvPName.setText(viewText);
    }

    @Override
    public void setViewTextColor(int color) {
        tvPName.setTextColor(color);
    }

    @Override
    public void setViewTextColor(ColorStateList colorStateList) {
        tvNameColorStateList = colorStateList;
        tvPName.setTextColor(tvNameColorStateList);
    }

    @Override
    public void setRedVisibility(int visibility) {
        redVisibility = visibility;
        rlRedPar.setVisibility(visibility);
    }

    @Override
    public void setRedHintText(String redText) {
        tvRedHint.setText(redText);
    }

    /**
     * The radius is stored even if the background cannot take it, so a later setBackColor(int)
     * uses it; a GradientDrawable background is changed in place and set again.
     */
    @Override
    public void setTTFBackRadius(float radius) {
        ttfBackRadius = radius;
        Drawable drawable = rlTtfPar.getBackground();
        if(drawable==null) return;
        if(drawable instanceof GradientDrawable){
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setCornerRadius(ttfBackRadius);
            setBackColor(gradientDrawable);
        }
    }

    public void setDeleteVisibility(int visibility){
        rlDelete.setVisibility(visibility);
    }

    /**
     * Gives callers the delete container; this class sets no listener on it.
     */
    public RelativeLayout getRlDelete(){
        return rlDelete;
    }
    public RelativeLayout getRlTtfPar(){ return rlTtfPar;}
}
