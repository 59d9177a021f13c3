/*
 * Keeps an ordered list of FileBean entries shown as title rows, with the last entry treated as
 * the current one. Entries are appended with addItem, trimmed with removeLast or dropped with
 * clear or removeAll, and each change is followed by the matching RecyclerView notification. A tap
 * on a row reports that entry and its position through TitleOnclickListener.
 */
package com.android.tolin.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.frame.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件Title列表的适配器
 */
public class FileTitleAdapter extends RecyclerView.Adapter {

    private final TitleOnclickListener titleOnclickListener;
    private final LayoutInflater inflater;
    private RecyclerView recyclerView;
    private List<FileBean> datas = new ArrayList<>();

    public FileTitleAdapter(RecyclerView recyclerView, TitleOnclickListener titleOnclickListener) {
        this.recyclerView = recyclerView;
        this.titleOnclickListener = titleOnclickListener;
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    public List<FileBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the list without any notification; later adds and removals act on the new list.
     */
    public void setDatas(List<FileBean> datas) {
        this.datas = datas;
    }

    /**
     * 添加一条数据,并刷新
     */
    public void addItem(FileBean item) {
        datas.add(item);
        // The inserted index is the new last one, e.g. adding to 2 entries announces position 2.
        notifyItemInserted(datas.size() - 1);
    }

    /**
     * 清空全部数据,完全删除
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除最后一项
     */
    public void removeLast() {
        if (datas == null) {
            return;
        }
        // Expects at least one entry; e.g. with 3 entries lastPos is 2, that entry is removed and
        // the same index is announced as removed.
        int lastPos = getItemCount() - 1;
        datas.remove(lastPos);
        notifyItemRemoved(lastPos);
    }

    /**
     * 清除全部项目
     */
    public void removeAll() {
        if (datas == null) {
            return;
        }
        // The count is read before clearing because afterwards getItemCount returns 0 and the
        // announced removal range would be empty.
        int count = getItemCount();
        datas.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * 获取当前项
     */
    public FileBean getCurrItem() {
        // Returns null when there are no entries; otherwise the last one, e.g. the third of three.
        if (ListUtils.isEmpty(datas)) {
            return null;
        }
        return datas.get(datas.size() - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_manager_item_viewholder_file_manager_file_title,
                parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileBean fileBean = datas.get(position);
        TitleViewHolder _holder = (TitleViewHolder) holder;
        _holder.tvTitle.setText(fileBean.getName());

        _holder.llPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleOnclickListener != null) {
                    // The position passed is the one captured when the row was bound.
                    titleOnclickListener.onClickListener(fileBean, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout llPar;

        private final TextView tvTitle;

        public TitleViewHolder(View view) {
            super(view);
            llPar = (LinearLayout) view.findViewById(R.id.llPar);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    public interface TitleOnclickListener {
        void onClickListener(FileBean obj, int position);
    }
}
