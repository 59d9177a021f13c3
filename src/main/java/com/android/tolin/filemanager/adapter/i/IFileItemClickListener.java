/*
 * Callback for a tap or a long press on a file item, given the item and its list position.
 */
package com.android.tolin.filemanager.adapter.i;

import com.android.tolin.filemanager.bean.FileBean;

public interface IFileItemClickListener {

    void onClickListener(FileBean fileBean,int position);

    void onLongClickListener(FileBean fileBean,int position);

}
