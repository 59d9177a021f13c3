/*
 * Keeps one selected LabelFontView among its direct children, like a radio group. A
 * hierarchy-change listener records each added item in itemLists, gives it an id if it has none
 * and attaches one shared group listener; removal undoes both. When an item becomes checked, that
 * listener unchecks every other item by id. On attach, a pass keeps only the first checked item,
 * which covers items checked from XML before the group listener was set.
 */
package cn.net.melrevik.frame.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.tolin.frame.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LabelGroup extends LinearLayout {
    private static final String TAG = LabelGroup.class.getName();

    private boolean mProtectFromCheckedChange = false;
    private  int mCheckedId = View.NO_ID;
    private PassThroughHierarchyChangeListener mPassThroughListener;
    private LabelFontView.OnTolinCheckedChangeToGroupLinstener onTolinCheckedChangeToGroupLinstener;
    private ArrayList<LabelFontView> itemLists = new ArrayList<>();
    private boolean onlyOneFlag = false; //true表示已经选中了一个
    public LabelGroup(Context context) {
        super(context);
        init();
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Items checked in their constructors never reached the group listener, so the pass here
        // reduces the selection to one.
        travCheckChildView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(){
        onTolinCheckedChangeToGroupLinstener = new MOnTolinCheckedChangeToGroupLinstener();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        setOnHierarchyChangeListener(mPassThroughListener);
    }
    /**
     * 遍历子视图，只保留第一个选中的子视图，其余设为未选中
     */
    private void travCheckChildView(){
        boolean ickFg;
        for (LabelFontView item:itemLists){
            // A null entry ends the whole pass; it is not skipped.
            if(item == null) return;
             ickFg = item.isChecked();
            // Example: A unchecked, B checked, C checked: A stays unchecked, B sets the flag and
            // stays checked, C is unchecked.
            if(!ickFg||onlyOneFlag){
                item.setChecked(false);
            }else{
                onlyOneFlag = ickFg;
            }
        }
    }

    public ArrayList<LabelFontView> getItemLists(){
        return itemLists;
    }

    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct LabelFontView children are tracked; other children are laid out but
            // ignored.
            if (parent == LabelGroup.this && child instanceof LabelFontView) {

                int id = child.getId();

                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // The platform generator is used from API 17 on; older versions use the local
                    // counter.
                    id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                            View.generateViewId() : mGenerateViewId();
                    child.setId(id);
                }
                // Ids must differ between items, because the group listener tells siblings apart
                // by id alone.
                itemLists.add((LabelFontView) child);
                ((LabelFontView) child)
                        .setOnTolinCheckedChangeToGroupLinstener(onTolinCheckedChangeToGroupLinstener);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == LabelGroup.this && child instanceof LabelFontView) {

                LabelFontView childLabelFontView = (LabelFontView) child;
                // Detaching the group listener keeps a removed item from unchecking the group.
                childLabelFontView.setOnTolinCheckedChangeToGroupLinstener(null);
                itemLists.remove(childLabelFontView);
            }
        }
    }

    private class MOnTolinCheckedChangeToGroupLinstener implements LabelFontView.OnTolinCheckedChangeToGroupLinstener{

        @Override
        public void onCheckedChanged(LabelFontView labelView, boolean isChecked) {

            if (isChecked) {
                LoggerUtils.d(TAG, "选择中了一个-->checked-->" + labelView.getId() + "-->" + isChecked);
                for (LabelFontView item : itemLists) {
                    // Each uncheck goes through setChecked, so it also reaches that item's user
                    // listener.
                    if (item != null && item.getId() != labelView.getId()) {
                        item.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Generate a value suitable for use in {@link #setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     * @return a generated ID value
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Reads the counter, computes the next value and retries the compare-and-set if another thread
     * changed it. It returns the value read, so the first call gives 1; at 0x00FFFFFF that value
     * is returned and 1 is stored.
     */
    public static int mGenerateViewId(){
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
