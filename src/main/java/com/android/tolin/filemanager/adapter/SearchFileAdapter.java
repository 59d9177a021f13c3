/*
 * Lists file search results with the same row layout and FileViewHolder as FileListAdapter, but
 * always in browsing mode. No checkbox is shown, and taps and long presses go straight to the
 * matching IFileItemClickListener callbacks. Results can be appended one at a time with addItem or
 * replaced with setDatas, and neither notifies the RecyclerView. clear empties the list and
 * refreshes it.
 */
package com.android.tolin.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.adapter.i.IFileItemClickListener;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.util.FileUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFileAdapter extends RecyclerView.Adapter {
    private List<FileBean> datas;
    private final RecyclerView recyclerView;
    private final LayoutInflater inflater;
    private IFileItemClickListener IFileItemClickListener;

    public List<FileBean> getDatas() {
        return datas;
    }

    public void setDatas(List<FileBean> datas) {
        this.datas = datas;
    }

    /**
     * Appends to the end without notifying, so the caller must notify the RecyclerView before the
     * new result appears, e.g. once after a batch of additions.
     */
    public void addItem(FileBean fileBean) {
        datas.add(fileBean);
    }

    public SearchFileAdapter(RecyclerView recyclerView, IFileItemClickListener IFileItemClickListener) {
        this.recyclerView = recyclerView;
        this.IFileItemClickListener = IFileItemClickListener;
        datas = new ArrayList<>();
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_manager_item_viewholder_file_manager_file, parent, false);
        // The holder class comes from FileListAdapter so onBindViewHolder can cast to it; both
        // adapters rely on the same view ids in this layout.
        return new FileListAdapter.FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileBean fileBean = datas.get(position);
        FileListAdapter.FileViewHolder _holder = (FileListAdapter.FileViewHolder) holder;
        _holder.fileName.setText(fileBean.getName());
        FileBean.FileType fileType = fileBean.getFileType();
        // Selection never applies here, so the checkbox is always hidden; the arrow shown here is
        // hidden again below for anything that is not a directory.
        _holder.cbSelect.setVisibility(View.GONE);
        _holder.dir_enter_image.setVisibility(View.VISIBLE);
        if (fileType == FileBean.FileType.directory) {
            _holder.fileChildCount.setVisibility(View.VISIBLE);
            // Child count followed by a suffix string resource, as in the file list rows.
            _holder.fileChildCount.setText(fileBean.getChildCount()
                    + recyclerView.getContext().getString(R.string.file_manager_file_item_des_xiang));
            _holder.fileSize.setVisibility(View.GONE);
        } else {
            _holder.fileChildCount.setVisibility(View.GONE);
            _holder.fileSize.setVisibility(View.VISIBLE);
            _holder.fileSize.setText(FileUtils.sizeToChange(fileBean.getSize()));
            _holder.dir_enter_image.setVisibility(View.GONE);
        }
        // Clearing Glide first cancels a load still pending from the holder's previous row, so
        // only image results end up with a loaded thumbnail.
        Glide.clear(_holder.fileIcon);
        if (fileType == FileBean.FileType.directory) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_dir);
        } else if (fileType == FileBean.FileType.music) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_music);
        } else if (fileType == FileBean.FileType.video) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_video);
        } else if (fileType == FileBean.FileType.txt) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_txt);
        } else if (fileType == FileBean.FileType.zip) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_zip);
        } else if (fileType == FileBean.FileType.image) {
            Glide.with(_holder.itemView.getContext())
                    .load(new File(fileBean.getPath()))
                    .into(_holder.fileIcon);
        } else if (fileType == FileBean.FileType.apk) {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_apk);
        } else {
            _holder.fileIcon.setImageResource(R.drawable.file_icon_other);
        }

        _holder.rlItemPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchFileAdapter.this.IFileItemClickListener != null) {
                    // The position passed is the one captured when the row was bound.
                    SearchFileAdapter.this.IFileItemClickListener.onClickListener(fileBean, position);
                }
            }
        });

        _holder.rlItemPar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (SearchFileAdapter.this.IFileItemClickListener != null) {
                    // Returning true consumes the long press; without a listener false leaves it
                    // to the view.
                    SearchFileAdapter.this.IFileItemClickListener.onLongClickListener(fileBean, position);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
