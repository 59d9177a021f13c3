/*
 * Base frame for list content. Every constructor calls init, which asks the subclass for its
 * content view through initView and fills the frame with it. The subclass is expected to store its
 * TRecyclerView through setRecyclerView while building that view, so getRecyclerView has a value
 * once construction ends.
 */
package com.android.tolin.weex.ui.view.list2;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.ui.component.list.TRecyclerView;

public abstract class AbsBaseContentLayout extends FrameLayout implements IContentLayout {


    protected TRecyclerView recyclerView;

    public AbsBaseContentLayout(@NonNull Context context) {
        super(context);
        init(context);

    }

    public AbsBaseContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsBaseContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AbsBaseContentLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr, @StyleRes int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);

        init(context);
    }

    /**
     * Runs inside the constructor, before any subclass field initializers, so initView must not
     * depend on fields the subclass initializes itself; a null view leaves the frame empty.
     */
    private void init(Context context) {
        View view = initView(context);
        if (view == null) {
            return;
        }
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    public void setRecyclerView(TRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public TRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
