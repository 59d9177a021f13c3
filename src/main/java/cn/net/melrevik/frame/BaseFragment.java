/*
 * Base fragment for Weex-backed screens. It holds an optional bound LabelFontView, and when none
 * is bound it takes the label from the nearest parent BaseFragment. On destroy it removes itself
 * from RongInit's group listeners if it implements IRongNotifyAction.
 */
package cn.net.melrevik.frame;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import cn.net.melrevik.frame.i.IBaseFragment;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.rong.i.IRongNotifyAction;
import cn.net.melrevik.frame.view.LabelFontView;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.weex.BaseWeexFragment;

@SuppressLint("ParcelCreator")
public class BaseFragment extends BaseWeexFragment implements IBaseFragment{
    /**
     * Set by bindCurrLabelItem or copied from a parent on lookup; stays null when neither provides
     * one.
     */
    private LabelFontView labelItem = null;

    @Override
    public void onDestroy() {
        if (this instanceof IRongNotifyAction){
            RongInit.newInstance(getContext()).removeGroupActionListener((GroupNotifyActionListener) this);
        }
        super.onDestroy();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    @Override
    public void bindCurrLabelItem(LabelFontView label) {
        this.labelItem = label;
    }

    @Override
    public LabelFontView getCurrLabelItem() {
        // Looks up one level at a time. The parent's own getCurrLabelItem recurses through its
        // ancestors, and a found label is cached here so later calls skip the walk.
        if (this.labelItem==null){
            Fragment parentFragment = getParentFragment();
            if (parentFragment!=null) {
                if (parentFragment instanceof BaseFragment) {
                    this.labelItem = ((BaseFragment) parentFragment).getCurrLabelItem();
                }
            }
        }
        return this.labelItem;
    }

    @Override
    public BaseActivity getTActivity() {
        // Requires the hosting activity to extend BaseActivity, otherwise the cast throws.
        return (BaseActivity) super.getTActivity();
    }
}
