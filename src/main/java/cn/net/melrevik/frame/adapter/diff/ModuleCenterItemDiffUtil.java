/*
 * Supplies DiffUtil with the sizes of two untyped lists, counting a list that ListUtils.isEmpty
 * accepts as size 0. Both comparison callbacks return false, so DiffUtil never matches an old item
 * to a new one. The result is every old row removed and every new row inserted.
 */
package cn.net.melrevik.frame.adapter.diff;

import android.support.v7.util.DiffUtil;

import com.android.tolin.frame.utils.ListUtils;

import java.util.List;

public class ModuleCenterItemDiffUtil extends DiffUtil.Callback {

    private final List<Object> oldList;
    private final List<Object> newList;

    public ModuleCenterItemDiffUtil(List<Object> oldList,
                                    List<Object> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return ListUtils.isEmpty(oldList) ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return ListUtils.isEmpty(newList) ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

}
