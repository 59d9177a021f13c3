/*
 * Shows one grid cell per file category, each with a colored font icon, a name and a total size,
 * and fills in the file count and size from a background scan. Binding starts an RxJava Observable
 * on the io scheduler that looks up the category's files, emits that list, then emits their summed
 * size. The main-thread consumer tells the two emissions apart by type and updates the cell. The
 * holder keeps the scan's Disposable so a rebind can cancel the earlier scan for that cell, and
 * tapping a cell opens GridFileListActivity with the category bean.
 */
package com.android.tolin.filemanager.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.activity.GridFileListActivity;
import com.android.tolin.filemanager.bean.GridMimeBean;
import com.android.tolin.filemanager.util.FileUtils;
import com.android.tolin.filemanager.view.FileManagerBaseFontTextView;
import com.android.tolin.frame.utils.FontViewUtils;
import com.android.tolin.frame.utils.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridMimeAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private final Activity activity;
    private final RecyclerView recyclerView;

    /**
     * Category list; setDatas replaces it without notifying.
     */
    private List<GridMimeBean> datas;

    public List<GridMimeBean> getDatas() {
        return datas;
    }

    public void setDatas(List<GridMimeBean> datas) {
        this.datas = datas;
    }

    public GridMimeAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        datas = new ArrayList<>();
        inflater = LayoutInflater.from(recyclerView.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_manager_item_viewholder_grid_mine, parent, false);
        return new GridMimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GridMimeBean gridMimeBean = datas.get(position);
        final GridMimeViewHolder _holder = (GridMimeViewHolder) holder;
        ((GradientDrawable) _holder.ftvIcon.getBackground()).setColor(gridMimeBean.getBackColor());
        Spanned text = FontViewUtils.format2Str(gridMimeBean.getIcon());
        _holder.ftvIcon.setTTFText(text);
        // Size shows 0 and the name shows without a count until the scan reports, so a recycled
        // cell does not keep the previous category's values.
        _holder.tvSize.setText("0");
        final String itemName = gridMimeBean.getGridName();
        _holder.tvGridName.setText(itemName);

        // 先发出文件列表, 再发出文件总大小
        if (_holder.disposable != null) {
            // Disposing the earlier subscription keeps the previous category's scan from writing
            // its count and size into this recycled holder.
            _holder.disposable.dispose();
        }
        _holder.disposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                List<File> files = StorageUtils.getSpecificTypeOfFile(recyclerView.getContext(), gridMimeBean.getTypes());
                emitter.onNext(files);
                // Sizes of zero or less are skipped, so such files add nothing; e.g. sizes 100, 0
                // and 50 give a total of 150.
                long allLength = 0;
                for (File file : files) {
                    long itemFileLength = com.android.tolin.frame.utils.FileUtils.getFileSize(file.getPath());
                    if (itemFileLength > 0) {
                        allLength += itemFileLength;
                    }
                }
                emitter.onNext(allLength);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The list arrives first and the Long second, because the emitter sends them in
                // that order on one stream; the name then reads like Images(42).
                if (o instanceof List) {
                    List<File> files = (List<File>) o;
                    String text = itemName + "(" + files.size() + ")";
                    _holder.tvGridName.setText(text);
                    // The scanned files are kept as the tag of the cell's root view.
                    _holder.llItem.setTag(files);
                } else if (o instanceof Long) {
                    Long size = (Long) o;
                    _holder.tvSize.setText(FileUtils.sizeToChange(size));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // A failed scan leaves the cell showing its default name and size.
            }
        });

        _holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //附带当前的样式信息.
                Intent intent = new Intent(recyclerView.getContext(), GridFileListActivity.class);
                // The bean travels as an extra named item, so GridMimeBean has to be Serializable
                // or Parcelable for putExtra to accept it.
                intent.putExtra("item", gridMimeBean);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 分类明细类型
     */
    public class GridMimeViewHolder extends RecyclerView.ViewHolder {
        // 最外层
        private final LinearLayout llItem;
        // 图标
        private final FileManagerBaseFontTextView ftvIcon;
        // 分类文件名称
        private final TextView tvGridName;
        // 总大小
        private final TextView tvSize;
        // 当前扫描任务
        private Disposable disposable;

        public GridMimeViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
            ftvIcon = (FileManagerBaseFontTextView) view.findViewById(R.id.ftvIcon);
            tvGridName = (TextView) view.findViewById(R.id.tvGridName);
            tvSize = (TextView) view.findViewById(R.id.tvSize);
        }
    }


    /**
     * 自定义图表item之间的边距
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is the position modulo spanCount, which matches the layout only when each
            // item takes one column.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With includeEdge, spanCount 3 and spacing 30, columns get left/right of 30/10,
                // 20/20 and 10/30, so both outer edges and each gap between neighbours total 30;
                // integer division rounds when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so each
                // vertical gap is also one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the same example gives 0/20, 10/10 and 20/0: inner gaps stay 30,
                // the outer sides get nothing, and only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
