/*
 * Builds a checkable tab item from an inflated layout holding a font-glyph icon, a name label and
 * a hidden message-count badge. Styled attributes are read into fields before the layout is
 * inflated, so the first glyph comes from them. Checking the item refreshes the drawable state,
 * which swaps the icon between its unchecked and checked glyphs and recolors icon and name. It
 * then notifies a user listener and a separate group listener. A click checks the item, or fires
 * the refresh listener if the item is already checked.
 */
package cn.net.melrevik.frame.view;

import frame.res.attr.values.AttrRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.view.i.ILabelItemIconView;

public class LabelFontView extends RelativeLayout implements View.OnClickListener,Checkable,ILabelItemIconView{
    private static final String TAG = LabelFontView.class.getName();
    private Context context;
    private TextView tvMsgCount;
    private RelativeLayout rlMsgPar;
    private LineFontTextView tvNavIcon;
    private TextView tvNavName;

    private ColorStateList mColorStateList;
    private Drawable mDrawable;
    private boolean mChecked=false, initChecked = false;
    /**
     * Merged into the drawable state while checked, so the color state list can match the checked
     * state.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private CharSequence defaultText = "";//初次显示字体
    private String checkedFontTTF = "";
    /**
     * Glyph shown while checked; it stays null until a setLabelIconCheckedFont overload runs, and
     * a checked item then shows empty icon text.
     */
    private CharSequence checkedFontTTFCharSequence;
    private BaseFragment bindCurrFragment;
    private BaseActivity bindCurrActivity;
    /**
     * Set by a parent LabelGroup so that checking this item unchecks its siblings; it is kept
     * apart from the user listener so both get called.
     */
    private OnTolinCheckedChangeToGroupLinstener onTolinCheckedChangeToGroupLinstener;
    private OnTolinCheckedChangeListener onCheckedChangeListener;
    private OnClickRefreshListener onClickRefreshListener;

    public LabelFontView(Context context) {
        super(context);
        initTypedArray(context,null,0,0);
        initView(context);
    }

    public LabelFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context,attrs,0,0);
        initView(context);
    }

    public LabelFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypedArray(context,attrs,defStyleAttr, 0);
        initView(context);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A checked state from XML is applied inside the constructor, before any listener can be
        // set, so the user listener gets that state here once the view is attached.
        if(initChecked){
            if(onCheckedChangeListener!=null){//xml中默认选中时通知选中监听
                onCheckedChangeListener.onCheckedChanged(this,mChecked);
            }
        }
    }

    @SuppressLint("NewApi")
    public LabelFontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTypedArray(context,attrs,defStyleAttr, defStyleRes);
        initView(context);
    }
    private void initTypedArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Only attributes that have a value are visited, and each case value is an index into the
        // styleable array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,AttrRes.Styleable.LabelFontView,defStyleAttr,defStyleRes);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i){
            int attr =  typedArray.getIndex(i);//获取属性
            switch (attr){
                case 0:
                   // If index 0 resolves to no drawable, the default selector is used; if index 0
                   // is absent, mDrawable stays null and drawableStateChanged never recolors or
                   // swaps the glyph.
                   Drawable drawable = typedArray.getDrawable(attr);
                    if(drawable==null){
                        drawable = ContextCompat.getDrawable(context,R.drawable.selector_bg_view_labelview_default);
                    }
                    setDrawable(drawable);
                    break;
                case 2:
                    ColorStateList colorStateList = typedArray.getColorStateList(attr);
                    if(colorStateList!=null){
                        setTextColorStateList(colorStateList);
                    }
                    break;
                case 3:
                    defaultText = typedArray.getText(attr);
                    break;
                case 1:
                    boolean isChecked = typedArray.getBoolean(attr,false);
                    // This runs before initView, so the refresh in setChecked reaches
                    // drawableStateChanged while tvNavIcon is still null; the null checks there
                    // cover this.
                    initChecked = isChecked;
                    setChecked(isChecked);
                    break;
            }
        }
        typedArray.recycle();//注意回收
    }

    private void setDrawable(Drawable drawable){
        mDrawable = drawable;
    }
    private void setTextColorStateList(ColorStateList colorStateList){
        mColorStateList = colorStateList;
    }

    private void initView(Context context){
        this.context = context;
        // Only existing LinearLayout params are replaced, with zero width and weight 1, so items
        // in a horizontal row share its width equally.
        if(getLayoutParams() instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
            setLayoutParams(linearLayout);
        }
        View rootView = inflate(context, R.layout.item_label_activity_main,null);
        tvNavIcon = rootView.findViewById(R.id.tvNavIcon);
        tvNavName = rootView.findViewById(R.id.tvNavName);
        tvMsgCount = rootView.findViewById(R.id.tvMsgCount);
        rlMsgPar = rootView.findViewById(R.id.rlMsgPar);
        rlMsgPar.setVisibility(GONE);
        if(defaultText!=null&&!defaultText.equals("")){
            setLableIconTTF((String) defaultText);
        }

        addView(rootView);
        setOnClickListener(this);
    }
    /**
     * Stores the glyph as the unchecked icon; the state refresh lets drawableStateChanged choose
     * between it and the checked glyph.
     */
    @Override
    public void setLableIconTTF(String tTF) {
        defaultText = tTF;
        tvNavIcon.setText(tTF);
        tvNavIcon.refreshDrawableState();
    }

    @Override
    public void setLabelIconCheckedFont(String ttf) {
        // Null or empty input is ignored and the previous checked glyph is kept.
        if (ttf != null && !ttf.isEmpty()) {
            checkedFontTTF = ttf;
            checkedFontTTFCharSequence = ttf;
        }
    }



    /**
     * Unlike the String overload, this one accepts null and stores it as the checked glyph.
     */
    @Override
    public void setLabelIconCheckedFont(CharSequence checkedFont) {
        this.checkedFontTTFCharSequence = checkedFont;
    }

    @Override
    public void setLabelTypeface(String fileName) {
        tvNavIcon.setTTFTypeface(fileName);
    }

    @Override
    public void setLableIconTTF(CharSequence tTF) {
        defaultText = tTF;
        tvNavIcon.setText(tTF);
        tvNavIcon.refreshDrawableState();
    }

    /**
     * Can be overwritten by drawableStateChanged when a stateful drawable and a color state list
     * are both set; the same holds for setLabelTextColor.
     */
    @Override
    public void setLabelIconTTFColor(@ColorInt int color) {
        tvNavIcon.setTextColor(color);
    }

    @Override
    public void setNavText(String navName) {
        tvNavName.setText(navName);
    }

    @Override
    public void setLabelTextColor(@ColorInt int color) {
        tvNavName.setTextColor(color);
    }

    @Override
    public void setLabelRedDotColor(@ColorInt int color) {
        tvMsgCount.setTextColor(color);
    }

    /**
     * Adds a delta to the count the badge shows, so the badge text must be blank or an integer.
     */
    @Override
    public void addLabelRedDotMsgCount(int msgCount) {
        String s = tvMsgCount.getText().toString().trim();
        int sc = 0;
        if(s!=null&&!s.isEmpty()){
            sc = Integer.valueOf(s);
        }
        // Example: badge shows 3 and msgCount is -5, so the sum is -2; the badge is hidden and its
        // text set to 0. With 3 and +2 the badge shows 5.
        msgCount= sc+msgCount;
        if(msgCount>0){
            setLabelRedDotVisibility(View.VISIBLE);
        }else{
            setLabelRedDotVisibility(View.GONE);
            msgCount =0;
        }
        tvMsgCount.setText(msgCount+"");
    }

    

    /**
     * 设置消息点
     */
    public void setLabelRedDotMsgCount(int msgCount) {
        // For zero or less the badge is only hidden and its text is left unchanged.
        if(msgCount > 0){
            tvMsgCount.setText(msgCount+"");
            setLabelRedDotVisibility(View.VISIBLE);
        }
        else
        {
            setLabelRedDotVisibility(View.GONE);
        }
    }

    @Override
    public void setLabelRedDotVisibility(int visibility) {
        rlMsgPar.setVisibility(visibility);
        tvMsgCount.setVisibility(visibility);
    }

    @Override
    public void setOnCheckedChangeListener(OnTolinCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    @Override
    public void setLabelColorStateList(ColorStateList colorStateList) {
        // Null is ignored; the state refresh applies the new list through drawableStateChanged.
        if(colorStateList == null) return;
        mColorStateList = colorStateList;
        refreshDrawableState();
    }

    @Override
    public void bindCurrFragment(BaseFragment currFragment) {
        bindCurrFragment = currFragment;
    }

    @Override
    public BaseFragment getBindFragment() {
        return bindCurrFragment;
    }

    @Override
    public void bindCurrActivity(BaseActivity currActivity) {
        bindCurrActivity = currActivity;
    }

    @Override
    public BaseActivity getBindActivity() {
        return bindCurrActivity;
    }

    @Override
    public void addOnClickRefreshListener(OnClickRefreshListener listener){
        this.onClickRefreshListener = listener;
    }


    public void setOnTolinCheckedChangeToGroupLinstener(OnTolinCheckedChangeToGroupLinstener onTolinCheckedChangeToGroupLinstener){
        this.onTolinCheckedChangeToGroupLinstener = onTolinCheckedChangeToGroupLinstener;
    }

    /**
     * Acts only on a real change, so the group's sibling unchecking cannot loop back: an item that
     * is already unchecked ignores setChecked(false).
     */
    @Override
    public void setChecked(boolean isChecked){
        if (mChecked != isChecked) {
            mChecked = isChecked;
            refreshDrawableState();
            if(onCheckedChangeListener!=null){
                onCheckedChangeListener.onCheckedChanged(this,mChecked);
            }
            // The group listener runs after the user listener; on a check it unchecks every
            // sibling, and each sibling notifies its own listeners in turn.
            if(onTolinCheckedChangeToGroupLinstener!=null){
                onTolinCheckedChangeToGroupLinstener.onCheckedChanged(this,mChecked);
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into the
        // free space.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {

            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Every update below needs a stateful mDrawable; this class uses it only as this gate and
        // to hold the state.
        if (mDrawable != null && mDrawable.isStateful()) {
            mDrawable.setState(getDrawableState());
            if(mColorStateList != null&&tvNavIcon!=null&&tvNavName!=null){
                // A color of 0 (transparent) is used when no entry in the list matches the current
                // state.
                tvNavIcon.setTextColor(mColorStateList.getColorForState(getDrawableState(), 0));
                tvNavName.setTextColor(mColorStateList.getColorForState(getDrawableState(), 0));
            }
            if(tvNavIcon == null){
                return;
            }
            if(mChecked){
                tvNavIcon.setText(checkedFontTTFCharSequence);
            }else{
                tvNavIcon.setText(defaultText);
            }
        }
    }
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
    /**
     * Clicking a checked item fires the refresh listener, and setChecked(true) then does nothing;
     * clicking an unchecked item checks it and, through the group, unchecks the others.
     */
    @Override
    public void onClick(View v) {
        if(mChecked&&onClickRefreshListener!=null){
            onClickRefreshListener.onClickRefreshListener();
        }
        setChecked(true);
    }
    /**
     * User callback for each real checked change, and for items checked in XML once on attach.
     */
    public interface OnTolinCheckedChangeListener{
        void onCheckedChanged(LabelFontView labelView, boolean isChecked);
    }
    public interface OnTolinCheckedChangeToGroupLinstener{
        void onCheckedChanged(LabelFontView labelView, boolean isChecked);
    }
    public interface OnClickRefreshListener{
        void onClickRefreshListener();
    }
}
