/*
 * Builds a three-column grid of file-category tiles and offers a button that opens the file
 * picker. When the view is created, initView wires the button and sets up the RecyclerView with a
 * grid layout, adapter and spacing decoration. It then builds the tile list off the main thread
 * with RxJava: each entry in mimes is matched by index with a colour and an icon, and its key
 * selects a string-array resource of types. The list is handed to the adapter on the main thread.
 * The picker's result comes back to onActivityResult under request code 100, and the chosen path
 * is shown in a toast.
 */
package com.android.tolin.filemanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.tolin.filemanager.FileAction;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.activity.SelectFileActivity;
import com.android.tolin.filemanager.adapter.GridMimeAdapter;
import com.android.tolin.filemanager.bean.GridMimeBean;
import com.android.tolin.filemanager.util.FileManagerConstant;
import com.android.tolin.frame.BaseTolinFragment;
import com.android.tolin.frame.model.PermissionBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FileMimeGridFragment extends BaseTolinFragment {
    /**
     * Assigned in initView, and the same view is also passed to the adapter.
     */
    private RecyclerView rvMineList;
    /**
     * Pairs of display label and category key, where the key picks the string-array resource in
     * initView. Index i also reads mimeColors[i] and mimeIcon[i], so all three arrays must keep
     * the same order, and the other two must be at least this long or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[][] mimes = new String[][]{{"文档", "document"}, {"视频", "video"}, {"图片", "image"}, {"音乐", "music"}, {"安装包", "setup"},
            {"压缩包", "zip"}};
    /**
     * ARGB hex strings for Color.parseColor; for example, "#ff6FA6F7" has alpha ff, so it is fully
     * opaque.
     */
    private static final String[] mimeColors = new String[]{"#ff6FA6F7", "#ff91A0B0", "#ff81C48F", "#ffEE7070", "#ffedaa58", "#ff48c7f5"};
    /**
     * Icon text for each tile, stored unchanged on the bean.
     */
    private static final String[] mimeIcon = new String[]{"&#xe60e;", "&#xe6bf;", "&#xe708;", "&#xe60b;", "&#xe6fa;", "&#xe7d8;"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.file_manager_fragment_file_mime_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists because initView looks up bt1 and rvMineList inside it.
        initView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code passed to startActivityForResult in initView, and other
        // results only reach super.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The key is shared with the picker through FileManagerConstant.
            String str = data.getStringExtra(FileManagerConstant.INTENTPUTEXTKEY_SELECTFILEPATH);
            Toast.makeText(getContext(), "str=" + str, Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    private void initView(View view) {
        view.findViewById(R.id.bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectFileActivity.class);
                // The action is the enum constant's name, so the picker receives the string
                // "SELECT".
                intent.setAction(FileAction.SELECT.name());
                startActivityForResult(intent, 100);
            }
        });
        rvMineList = (RecyclerView) view.findViewById(R.id.rvMineList);
        // Three columns, and the decoration below reads its span count from this manager so the
        // two always agree.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvMineList.setLayoutManager(gridLayoutManager);
        // Declared final so the anonymous subscriber below can reach it.
        final GridMimeAdapter gridMimeAdapter = new GridMimeAdapter(getActivity(), rvMineList);
        rvMineList.setAdapter(gridMimeAdapter);
        rvMineList.addItemDecoration(new GridMimeAdapter.GridSpacingItemDecoration(gridLayoutManager.getSpanCount(), 40, true));
        // subscribe runs on an io thread because of subscribeOn, and the result arrives on the
        // main thread because of observeOn, where the adapter may be touched. Exactly one list is
        // emitted, followed by completion.
        Observable.create(new ObservableOnSubscribe<List<GridMimeBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GridMimeBean>> emitter) throws Exception {
                List<GridMimeBean> gridMimeBeans = new ArrayList<>();
                for (int i = 0; i < mimes.length; i++) {
                    GridMimeBean gridMimeBean = new GridMimeBean();
                    gridMimeBean.setGridName(mimes[i][0]);
                    String type = mimes[i][1];
                    // Stays null if the key matches no branch, and that bean then gets null types.
                    String[] typeList = null;
                    if ("document".equals(type)) {
                        typeList = getResources().getStringArray(R.array.document);
                    } else if ("video".equals(type)) {
                        typeList = getResources().getStringArray(R.array.video);
                    } else if ("image".equals(type)) {
                        typeList = getResources().getStringArray(R.array.image);
                    } else if ("music".equals(type)) {
                        typeList = getResources().getStringArray(R.array.music);
                    } else if ("setup".equals(type)) {
                        typeList = getResources().getStringArray(R.array.setup);
                    } else if ("zip".equals(type)) {
                        typeList = getResources().getStringArray(R.array.zip);
                    }
                    gridMimeBean.setTypes(typeList);
                    gridMimeBean.setIcon(mimeIcon[i]);
                    // parseColor throws IllegalArgumentException on a malformed string, and that
                    // error is routed to the error consumer instead of the adapter.
                    gridMimeBean.setBackColor(Color.parseColor(mimeColors[i]));
                    gridMimeBeans.add(gridMimeBean);
                }
                emitter.onNext(gridMimeBeans);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GridMimeBean>>() {
            @Override
            public void accept(@NonNull List<GridMimeBean> gridMimeBeans) throws Exception {
                // The data must be set before notifyDataSetChanged so that the full redraw shows
                // the new tiles.
                gridMimeAdapter.setDatas(gridMimeBeans);
                gridMimeAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // The fragment may be detached before the list is built; nothing is shown then.
            }
        });
    }


}
