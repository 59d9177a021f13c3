/*
 * Shows every file of one media category, passed in as a GridMimeBean under the "item" extra,
 * inside a FileListFragment. The fragment is told not to load a default root. initData instead
 * asks StorageUtils for files of the bean's types on an io thread, wraps each existing file in a
 * FileBean and hands the list to the fragment on the main thread. After a delete, the same query
 * runs again to refresh the list.
 */
package com.android.tolin.filemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.android.tolin.filemanager.FileManagerBaseActivity;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.bean.GridMimeBean;
import com.android.tolin.filemanager.fragment.FileListFragment;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.StorageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridFileListActivity extends FileManagerBaseActivity {

    /**
     * Category read from the intent in initNav; initView and initData depend on it, so initNav
     * must run first.
     */
    private GridMimeBean gridMimeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_file_list);
        initNav();
        initView();
    }

    private void initNav() {
        Intent intent = getIntent();
        gridMimeBean = (GridMimeBean) intent.getSerializableExtra("item");
        TextView tvNavTitle = (TextView) findViewById(R.id.tvNavTitle);
        // Prefixing with an empty string turns the name into text, so setText gets a CharSequence
        // even if getGridName returns some other type.
        tvNavTitle.setText("" + gridMimeBean.getGridName());
    }

    @Override
    protected void initView() {
        super.initView();
        final FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        final FileListFragment fileListFragment = new FileListFragment();
        // Stops the fragment from opening the default storage root, so the list shows only what
        // initData loads.
        fileListFragment.setFirstOpenLoadDefaultRoot(false);
        // Each override only calls super, so clicks get the fragment's default directory and file
        // handling.
        FileListFragment.DefaultFileItemClickProcessor defaultFileItemClickProcessor =
            new FileListFragment.DefaultFileItemClickProcessor(fileListFragment) {
                @Override
                public void onClickListener(FileBean item, int position) {
                    super.onClickListener(item, position);
                }

                @Override
                public void onClickDirectory(FileBean item, int position) {
                    super.onClickDirectory(item, position);
                }

                @Override
                public void onClickFile(FileBean item, int position) {
                    super.onClickFile(item, position);
                }
            };
        fileListFragment.setDefaultFileItemClickProcessor(defaultFileItemClickProcessor);
        fileListFragment.setOnActionLinstener(new FileListFragment.OnActionLinstener() {
            @Override
            public void onDelete(List<FileBean> needDelList, List<FileBean> resultList) {
                // After a delete, the category is queried again rather than edited in place, so
                // the list matches what is left on disk.
                initData(fileListFragment);
            }

            @Override
            public void onCreateDir(File result, boolean isSucess) {

            }
        });
        transaction.replace(R.id.rlContent, fileListFragment);
        // commit() is asynchronous. The list reaches the fragment later, through the main-thread
        // subscriber in initData.
        transaction.commit();
        initData(fileListFragment);
    }

    /**
     * Builds the FileBean list off the main thread and delivers it once to fileListFragment. Each
     * call starts a new, independent query, and its subscription is not kept.
     */
    private void initData(final FileListFragment fileListFragment) {
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<FileBean>> emitter) throws Exception {
                if (gridMimeBean == null) {
                    emitter.onComplete();
                }
                final List<File> specificTypeOfFile =
                    StorageUtils.getSpecificTypeOfFile(getContext(), gridMimeBean.getTypes());
                final List<FileBean> fileBeans = new ArrayList<FileBean>();
                for (File file : specificTypeOfFile) {
                    // Skips null entries and paths that no longer exist, so a file deleted after
                    // being indexed does not appear. Example: three paths with one missing give
                    // two beans.
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    FileBean fileBean = new FileBean();
                    fileBean.setPath(file.getPath());
                    fileBean.setName(FileUtils.getFileName(file.getPath()));
                    fileBean.setFileType(com.android.tolin.filemanager.util.FileUtils.getFileType(file));
                    fileBean.setSize(FileUtils.getFileSize(file.getPath()));
                    // Every reloaded item starts unchecked, so a reload clears any earlier
                    // selection.
                    fileBean.setChecked(false);
                    fileBeans.add(fileBean);
                }
                emitter.onNext(fileBeans);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<List<FileBean>>() {
              @Override
              public void accept(@NonNull List<FileBean> list) throws Exception {
                  // Runs on the main thread because of observeOn, so the fragment's views can be
                  // updated here.
                  fileListFragment.loadFiles(getTActivity(), list);
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(@NonNull Throwable throwable) throws Exception {
                  // Errors are only printed; the list keeps its previous contents.
                  throwable.printStackTrace();
              }
          });
    }

}
