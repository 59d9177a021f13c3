/*
 * Lets DiffUtil compare two School lists, matching entries by app group ID. Matched entries are
 * still reported as changed every time, so DiffUtil issues a change for each of them instead of
 * leaving it untouched.
 */
package cn.net.melrevik.frame.adapter.diff;

import android.support.v7.util.DiffUtil;

import cn.net.melrevik.frame.db.pojo.School;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;

import java.util.List;

/**
 * 切换学校通用差异
 */

public class SelectSchoolDiffUtil extends DiffUtil.Callback {

    private final List<? extends School> oldList;
    private final List<? extends School> newList;

    public SelectSchoolDiffUtil(List<? extends School> oldList,
                                List<? extends School> newList) {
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
    public boolean areItemsTheSame(int oldItemPosition,
                                   int newItemPosition) {
        // Positions come from DiffUtil within the sizes reported above, so a list counted as 0 is
        // never indexed here.
        School oldSchool = oldList.get(oldItemPosition);
        School newSchool = newList.get(newItemPosition);
        // A school whose ID StringUtils.isEmpty accepts matches nothing, not even another such
        // school, so those rows are removed and reinserted rather than moved.
        if (StringUtils.isEmpty(oldSchool.getAppGroupId()) || StringUtils.isEmpty(newSchool.getAppGroupId())) {
            return false;
        }
        return oldSchool.getAppGroupId().equals(newSchool.getAppGroupId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition,
                                      int newItemPosition) {
        return false;
    }

}
