/*
 * Live file-name search over storage, in which each change to the search text cancels the running
 * search and starts a new one. The search walks the SD card path (when StorageUtils reports it
 * enabled) and the root directory path recursively on an io thread. It matches file and directory
 * names that contain the text, then shows the results in a FileListFragment with a hint giving the
 * count. The last result list is kept so deletes can be removed from it and shown again without
 * searching again.
 */
package com.android.tolin.filemanager.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.tolin.filemanager.FileManagerBaseActivity;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.fragment.FileListFragment;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StorageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.view.TolinFontSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManagerSearchFileActivity extends FileManagerBaseActivity implements TextWatcher {

    /**
     * Shows "loading" or the result count while a search is active. It is shown or hidden opposite
     * to tvSearchHint.
     */
    private TextView tvSearchingHint;

    /**
     * Idle hint, shown when the search text is empty.
     */
    private TextView tvSearchHint;

    private FileListFragment fileListFragment;

    /**
     * Subscription of the search that is running now. Disposing it also stops the directory walk,
     * because searchFiles checks the emitter on every call.
     */
    private Disposable disposable;

    /**
     * Latest search text, read by refreshSearchHint to put the quoted key into the count message.
     */
    private CharSequence searchKey;

    /**
     * Copy of the last delivered results. onDelete edits this copy, not the fragment's list.
     */
    private List<FileBean> currSearchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_manager_search_file);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tvSearchingHint = (TextView) findViewById(R.id.tvSearchingHint);
        tvSearchingHint.setVisibility(View.GONE);

        tvSearchHint = (TextView) findViewById(R.id.tvSearchHint);
        tvSearchHint.setVisibility(View.VISIBLE);

        fileListFragment = new FileListFragment();
        // The fragment starts empty; only search results are loaded into it.
        fileListFragment.setFirstOpenLoadDefaultRoot(false);
        // The fragment's hashCode serves as its tag, which is different for each instance.
        switchFragment(fileListFragment, fileListFragment.hashCode() + "", R.id.rlContent);

        TolinFontSearchView searchView = (TolinFontSearchView) findViewById(R.id.searchView);
        searchView.addTextChangedListener(this);

        FileListFragment.DefaultFileItemClickProcessor defaultFileItemClickProcessor =
            new FileListFragment.DefaultFileItemClickProcessor(fileListFragment) {
                @Override
                public void onClickListener(FileBean item, int position) {
                    // Tapping or long-pressing a result hides the count hint before the default
                    // handling runs.
                    tvSearchingHint.setVisibility(View.GONE);
                    super.onClickListener(item, position);
                }

                @Override
                public void onLongClickListener(FileBean item, int position) {
                    tvSearchingHint.setVisibility(View.GONE);
                    super.onLongClickListener(item, position);
                }
            };
        fileListFragment.setDefaultFileItemClickProcessor(defaultFileItemClickProcessor);

        fileListFragment.setOnActionLinstener(new FileListFragment.OnActionLinstener() {
            @Override
            public void onDelete(List<FileBean> needDelList, List<FileBean> resultList) {
                // Removes the deleted items from the cached results, then passes the fragment a
                // fresh copy so the cache and the shown list stay separate lists.
                currSearchList.removeAll(needDelList);
                List<FileBean> list = new ArrayList<FileBean>(currSearchList);
                fileListFragment.loadFiles(getTActivity(), list);
            }

            @Override
            public void onCreateDir(File result, boolean isSucess) {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancels the previous search on every change, so results for old text are not delivered
        // after newer input.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        searchKey = s;
        // Empty text ends searching: the list is cleared and the idle hint comes back, with no
        // walk started.
        if (StringUtils.isEmpty(s)) {
            fileListFragment.clearData(this);
            tvSearchingHint.setVisibility(View.GONE);
            tvSearchHint.setVisibility(View.VISIBLE);
            return;
        }
        searchLikeFile(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * size -1 means a search is still running and shows the loading text; any other value fills
     * the count template. Its "-2" placeholder is replaced first with the size and "-1" next with
     * the quoted key. Example: size 3 and key doc turn "-2 ... -1" into "3 ... \"doc\"". Replacing
     * "-2" first keeps a key that contains "-2" from being rewritten.
     */
    private void refreshSearchHint(int size) {
        tvSearchHint.setVisibility(View.GONE);
        tvSearchingHint.setVisibility(View.VISIBLE);
        if (size == -1) {
            tvSearchingHint.setText(tvSearchingHint.getContext()
                .getString(R.string.file_manager_search_file_loading));
        } else {
            String hint = tvSearchingHint.getContext()
                .getString(R.string.file_manager_search_file_count_hint);
            hint = hint.replace("-2", size + "");
            hint = hint.replace("-1", "\"" + searchKey + "\"");
            tvSearchingHint.setText(hint);
        }
    }

    private void searchLikeFile(final CharSequence s) {
        // Cancels again here, so every caller of searchLikeFile ends the previous search, not only
        // onTextChanged.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        refreshSearchHint(-1);
        Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<FileBean>> emitter) throws Exception {
                // Roots are searched in order, SD card first and then the root directory path, and
                // their matches are joined into one list.
                boolean sdCardEnable = StorageUtils.isSDCardEnable();
                List<File> rootPaths = new ArrayList<File>();
                if (sdCardEnable) {
                    String sdCardPath = StorageUtils.getSDCardPath();
                    rootPaths.add(new File(sdCardPath));
                }
                String rootDirectoryPath = StorageUtils.getRootDirectoryPath();
                rootPaths.add(new File(rootDirectoryPath));
                List<FileBean> fileBeans = new ArrayList<FileBean>();
                for (File rootPath : rootPaths) {
                    List<FileBean> list = searchFiles(rootPath, s, emitter);
                    if (!ListUtils.isEmpty(list)) {
                        fileBeans.addAll(list);
                    }
                }
                // All matches are emitted at once, after the whole walk ends; nothing partial is
                // shown.
                emitter.onNext(fileBeans);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<FileBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Saves the subscription so a later keystroke or onDestroy can cancel this
                    // search.
                    disposable = d;
                }

                @Override
                public void onNext(@NonNull List<FileBean> list) {
                    int size = list != null ? list.size() : 0;
                    // Cached as a copy so later removals in onDelete do not change the list given
                    // to the fragment.
                    currSearchList = new ArrayList<FileBean>(list);
                    refreshSearchHint(size);
                    fileListFragment.loadFiles(getTActivity(), list);
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Depth-first walk under file. Any child whose name contains key (case-sensitive substring) is
     * added, and every directory is searched further whether or not it matched. Matches come in
     * listing order, each followed by its subtree's matches. Returns null once the emitter is
     * disposed, so a cancelled search unwinds without adding more.
     */
    private List<FileBean> searchFiles(File file, CharSequence key,
        ObservableEmitter<List<FileBean>> emitter) {
        if (emitter == null || emitter.isDisposed()) {
            if (emitter != null) {
                emitter.onComplete();
            }
            return null;
        }
        List<FileBean> fileBeans = new ArrayList<FileBean>();
        File[] files = file.listFiles();
        // unreadable directories yield no listing
        if (files == null) {
            return fileBeans;
        }
        for (int i = 0; i < files.length; i++) {
            File fileChild = files[i];
            if (fileChild.getName().contains(key)) {
                FileBean fileBean = new FileBean();
                fileBean.setName(fileChild.getName());
                fileBean.setPath(fileChild.getPath());
                fileBean.setSize(FileUtils.getFileSize(fileChild.getPath()));
                fileBean.setFileType(com.android.tolin.filemanager.util.FileUtils.getFileType(fileChild));
                // Child count is set only here, not in GridFileListActivity's beans.
                fileBean.setChildCount(com.android.tolin.filemanager.util.FileUtils.getFileChildCount(fileChild));
                fileBeans.add(fileBean);
            }
            if (fileChild.isDirectory()) {
                List<FileBean> fileBeans1 = searchFiles(fileChild, key, emitter);
                if (!ListUtils.isEmpty(fileBeans1)) {
                    fileBeans.addAll(fileBeans1);
                }
            }
        }
        return fileBeans;
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished search so its result is not delivered to a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean openStatusBarScreenFull() {
        return true;
    }

}
