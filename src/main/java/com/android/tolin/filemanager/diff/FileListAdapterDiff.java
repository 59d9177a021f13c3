/*
 * Tells DiffUtil how a file list changed between two FileBean lists. A list's size counts as 0
 * when ListUtils.isEmpty reports it empty. Items are matched on name and path, and their contents
 * are never treated as equal.
 */
package com.android.tolin.filemanager.diff;

import android.support.v7.util.DiffUtil;

import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.frame.utils.ListUtils;

import java.util.List;

/**
 * @ describe: 文件列表Diff
 **/
public class FileListAdapterDiff  extends DiffUtil.Callback {

    private  final List<FileBean> oldList;
    private final List<FileBean> newList;

    public FileListAdapterDiff(List<FileBean> oldList, List<FileBean> newList){
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return ListUtils.isEmpty(oldList)?0:oldList.size();
    }

    @Override
    public int getNewListSize() {
        return ListUtils.isEmpty(newList)?0:newList.size();
    }


    /**
     * 比较新旧集合的名称和路径是否相等
     * @param oldItemPosition
     * @param newItemPosition
     * @return
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Both name and path must be equal; for example, the same name in two folders gives two
        // distinct items.
        FileBean oldFile = oldList.get(oldItemPosition);
        FileBean newFile = newList.get(newItemPosition);
        if(oldFile.getName().equals(newFile.getName())&&oldFile.getPath().equals(newFile.getPath())){
            return true;
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every matched item is reported as changed and rebound, picking up any
        // new size or child count.
        return false;
    }
}
