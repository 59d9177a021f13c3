/*
 * Shows a directory's entries as RecyclerView rows, each with a name, an icon, and either a child
 * count for directories or a formatted size for files. A shared isSelect flag switches every row
 * between a browsing layout and a checkbox layout. It also decides whether a tap goes to the click
 * or the long-click callback of IFileItemClickListener. setSelectState only records the flag and
 * informs the OnSelectStateListener, so rows change only when they are next bound and callers must
 * refresh the adapter after switching. FileViewHolder is public and is reused by the search
 * results adapter.
 */
package com.android.tolin.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.adapter.i.IFileItemClickListener;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.util.FileUtils;
import com.android.tolin.frame.view.TolinFontCheckBox;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for the rows; setDatas swaps it without notifying, so a refresh call must
     * follow any replacement.
     */
    private List<FileBean> datas;
    private final IFileItemClickListener IFileItemClickListener;
    private final RecyclerView recyclerView;
    private final LayoutInflater inflater;
    /**
     * True while in multi-select mode; it is read at bind time and again each time a row is
     * tapped.
     */
    private boolean isSelect;
    private OnSelectStateListener stateListener;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<FileBean> getDatas() {
        return datas;
    }

    public void setDatas(List<FileBean> datas) {
        this.datas = datas;
    }

    public void setSelectState(boolean isSelect) {
        this.isSelect = isSelect;
        if (stateListener != null) {
            stateListener.onSelectState(isSelect);
        }
    }

    /**
     * Empties the current list in place, so a list obtained earlier from getDatas is emptied as
     * well, then redraws every row.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setOnSelectStateListener(OnSelectStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The inflater is taken from the RecyclerView's context once and reused for every row.
     */
    public FileListAdapter(RecyclerView recyclerView,
                           IFileItemClickListener IFileItemClickListener) {
        this.recyclerView = recyclerView;
        this.IFileItemClickListener = IFileItemClickListener;
        datas = new ArrayList<>();
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_manager_item_viewholder_file_manager_file,
                parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Every view's state is set explicitly in both branches because holders are recycled between
     * positions and would otherwise keep the previous row's visibility, text or icon.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileBean fileBean = datas.get(position);
        FileViewHolder _holder = (FileViewHolder) holder;
        _holder.fileName.setText(fileBean.getName());
        FileBean.FileType fileType = fileBean.getFileType();
        if (isSelect) {
            _holder.cbSelect.setVisibility(View.VISIBLE);
            _holder.dir_enter_image.setVisibility(View.GONE);
            _holder.cbSelect.setChecked(fileBean.isChecked());
        } else {
            // Binding outside select mode clears the bean's checked flag, so a row bound here
            // starts unchecked when select mode is entered again.
            fileBean.setChecked(false);
            _holder.cbSelect.setVisibility(View.GONE);
            _holder.dir_enter_image.setVisibility(View.VISIBLE);
        }

        if (fileType == FileBean.FileType.directory) {
            _holder.fileChildCount.setVisibility(View.VISIBLE);
            // The text is the child count followed by a suffix string resource, e.g. 12 directly
            // followed by that suffix.
            _holder.fileChildCount.setText(fileBean.getChildCount()
                    + recyclerView.getContext().getString(R.string.file_manager_file_item_des_xiang));
            _holder.fileSize.setVisibility(View.GONE);
        } else {
            _holder.fileChildCount.setVisibility(View.GONE);
            _holder.fileSize.setVisibility(View.VISIBLE);
            _holder.fileSize.setText(FileUtils.sizeToChange(fileBean.getSize()));
            // Files never show the enter arrow in either mode; directories show it only outside
            // select mode.
            _holder.dir_enter_image.setVisibility(View.GONE);
        }
        // 根据不同的类型, 显示不同的ICON
        Glide.clear(_holder.fileIcon);
        // Glide.clear above cancels any load started for the holder's previous row, so a late
        // thumbnail cannot replace the icon set here; only image files load their own content as
        // the icon.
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
                if (FileListAdapter.this.IFileItemClickListener != null) {
                    // In select mode a tap is routed to onLongClickListener, so the listener
                    // receives taps and long presses the same way while selecting; the position
                    // passed is the one captured at bind time.
                    if (isSelect) {
                        FileListAdapter.this.IFileItemClickListener.onLongClickListener(fileBean, position);
                    } else {
                        FileListAdapter.this.IFileItemClickListener.onClickListener(fileBean, position);
                    }
                }
            }
        });

        // Returning true marks the long press as consumed; with no listener it returns false and
        // leaves the event to the view.
        _holder.rlItemPar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (FileListAdapter.this.IFileItemClickListener != null) {
                    FileListAdapter.this.IFileItemClickListener.onLongClickListener(fileBean, position);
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

    /**
     * Looks up the row's child views once when the holder is created, so binding only sets their
     * content.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final TolinFontCheckBox cbSelect;
        public final RelativeLayout rlItemPar;
        public final ImageView fileIcon;
        public final TextView fileName;
        public final TextView fileChildCount;
        public final TextView fileSize;
        public final ImageView dir_enter_image;

        public FileViewHolder(View view) {
            super(view);
            cbSelect = (TolinFontCheckBox) view.findViewById(R.id.cbSelect);
            rlItemPar = (RelativeLayout) view.findViewById(R.id.rlItemPar);
            fileIcon = (ImageView) view.findViewById(R.id.fileIcon);
            fileName = (TextView) view.findViewById(R.id.fileName);
            fileChildCount = (TextView) view.findViewById(R.id.fileChildCount);
            fileSize = (TextView) view.findViewById(R.id.fileSize);
            dir_enter_image = (ImageView) view.findViewById(R.id.dir_enter_image);
        }
    }

    /**
     * Called from setSelectState with the new flag, whether or not its value changed.
     */
    public interface OnSelectStateListener {
        void onSelectState(boolean state);
    }
}
