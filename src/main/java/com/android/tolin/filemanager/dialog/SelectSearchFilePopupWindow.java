/*
 * A popup window that searches local storage for file names containing the typed text and lists
 * the matches. Each text change cancels any running scan and, for non-empty text, starts a new one
 * through searchLikeFile, which walks the SD card path (when available) and the root directory
 * path on an IO thread. Results return on the main thread to one shared observer, which diffs them
 * into the FileListAdapter and toggles the empty view and the hint texts. Item clicks are
 * forwarded, together with this window, to the processor given to the public constructor.
 */
package com.android.tolin.filemanager.dialog;

import android.content.Context;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.adapter.FileListAdapter;
import com.android.tolin.filemanager.adapter.i.IFileItemClickListener;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.diff.FileListAdapterDiff;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StorageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.view.TolinFontSearchView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ describe: 搜索
 **/
public class SelectSearchFilePopupWindow
        extends PopupWindow
        implements TextWatcher {

    /**
     * Adapter for the result list; it is cleared on each text change and its data is replaced by
     * each finished scan.
     */
    private FileListAdapter searchFileAdapter;
    /**
     * Receives item clicks with this window attached; when null, clicks on results do nothing.
     */
    private DefaultSearchFileItemClickProcessor fileItemClickListener;
    /**
     * Shows either the loading text or the result-count text; hidden while the query is empty or
     * when nothing was found.
     */
    private TextView tvSearchingHint;
    /**
     * Empty-result view, shown only when a finished scan yields no items.
     */
    private View empty_rel;
    /**
     * Subscription of the current scan, set by the observer's onSubscribe and disposed before a
     * new scan starts, so a stale scan cannot deliver its results.
     */
    private Disposable disposable;
    /**
     * One observer shared by every scan, built once in the constructor.
     */
    private Observer<List<FileBean>> observer;
    /**
     * Latest query text, quoted into the result-count hint.
     */
    private CharSequence searchKey;
    /**
     * Initial prompt, visible until a search starts and again once the query is cleared.
     */
    private TextView tvSearchHint;


    /**
     * Builds the observer before the views, so it exists by the time text input can start a
     * search.
     */
    public SelectSearchFilePopupWindow(Context context, DefaultSearchFileItemClickProcessor processor) {
        super(context);
        this.fileItemClickListener = processor;
        initObserver(context);
        initView(context);
    }

    /**
     * The remaining constructors are private and set up neither the processor, the observer nor
     * the views, so only the constructor above yields a working window.
     */
    private SelectSearchFilePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SelectSearchFilePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SelectSearchFilePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private SelectSearchFilePopupWindow() {
    }

    private SelectSearchFilePopupWindow(View contentView) {
        super(contentView);
    }

    private SelectSearchFilePopupWindow(int width, int height) {
        super(width, height);
    }

    private SelectSearchFilePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private SelectSearchFilePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 构建观察者 - 搜索文件反馈文件名称的搜索
     *
     * @param context
     */
    private void initObserver(Context context) {
        // Every scan subscribes this same instance, so its callbacks always act on the current
        // adapter and views.
        observer = new Observer<List<FileBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Keep the handle so the next text change or search can dispose this scan.
                disposable = d;
            }

            @Override
            public void onNext(@NonNull List<FileBean> fileBeans) {
                // Copy into a separate list that the adapter will own, apart from the emitted one.
                List<FileBean> newList = new ArrayList<>();
                newList.addAll(fileBeans);
                // Diff the adapter's current items against the new ones with move detection;
                // setDatas runs only afterwards, so getDatas still returns the old list here.
                DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(new FileListAdapterDiff(searchFileAdapter.getDatas(),
                        newList), true);
                calculateDiff.dispatchUpdatesTo(searchFileAdapter);
                searchFileAdapter.setDatas(newList);
                // Example: zero matches show the empty view and hide the hint; three matches hide
                // the empty view and show the count hint for 3.
                if (searchFileAdapter.getItemCount() <= 0) {
                    empty_rel.setVisibility(View.VISIBLE);
                    tvSearchingHint.setVisibility(View.GONE);
                } else {
                    empty_rel.setVisibility(View.GONE);
                    refreshSearchHint(searchFileAdapter.getItemCount());
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        };
    }


    private void initView(Context context) {
        // Starting state: the prompt is visible and the searching hint is hidden until a search
        // begins.
        View view = LayoutInflater.from(context).inflate(R.layout.file_manager_popup_layout_search_file_list, null, false);
        empty_rel = view.findViewById(R.id.empty_rel);
        tvSearchingHint = view.findViewById(R.id.tvSearchingHint);
        tvSearchingHint.setVisibility(View.GONE);
        tvSearchHint = view.findViewById(R.id.tvSearchHint);
        tvSearchHint.setVisibility(View.VISIBLE);
        // The finish button closes the popup.
        view.findViewById(R.id.finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TolinFontSearchView searchView = view.findViewById(R.id.searchView);
        RecyclerView rvSerachList = view.findViewById(R.id.rvSerachList);
        // This window is the text listener itself; onTextChanged drives each search.
        searchView.addTextChangedListener(this);
        // Clicks on results go to the processor together with this window.
        searchFileAdapter = new FileListAdapter(rvSerachList, new IFileItemClickListener() {
            @Override
            public void onClickListener(FileBean fileBean, int position) {
                if (fileItemClickListener != null) {
                    fileItemClickListener.onClickListener(fileBean, position, SelectSearchFilePopupWindow.this);
                }
            }

            @Override
            public void onLongClickListener(FileBean fileBean, int position) {
                if (fileItemClickListener != null) {
                    fileItemClickListener.onLongClickListener(fileBean, position, SelectSearchFilePopupWindow.this);
                }
            }
        });
        rvSerachList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSerachList.setAdapter(searchFileAdapter);
        setContentView(view);
    }

    /**
     * 搜索符合文件
     *
     * @param key 关键字
     */
    private void searchLikeFile(CharSequence key) {
        // Drop a scan that is still running, so only the newest query's results reach the shared
        // observer.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // -1 switches the hint to the loading text.
        refreshSearchHint(-1);
        Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<FileBean>> emitter) throws Exception {
                // Runs on an IO thread: the SD card path is scanned first when StorageUtils
                // reports it enabled, then the root directory path, and the matches from both are
                // merged into one list.
                boolean isSdCard = StorageUtils.isSDCardEnable();
                ArrayList<File> scanFiles = new ArrayList<>();
                if (isSdCard) {
                    String sdCard = StorageUtils.getSDCardPath();
                    File sdCardFile = new File(sdCard);
                    scanFiles.add(sdCardFile);
                }
                String path = StorageUtils.getRootDirectoryPath();
                File rootFile = new File(path);
                scanFiles.add(rootFile);
                List<FileBean> resultList = new ArrayList<>();
                for (File scanFile : scanFiles) {
                    List<FileBean> searchList = searchFiles(scanFile, key, emitter);
                    if (!ListUtils.isEmpty(searchList)) {
                        resultList.addAll(searchList);
                    }
                }
                // A single list is emitted only after every root has been walked, so nothing shows
                // until the whole scan finishes.
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 搜索文件包含的所有文件
     *
     * @param file 当前文件
     * @param key  搜索关键字
     * @return
     */

    private List<FileBean> searchFiles(File file, CharSequence key, ObservableEmitter<List<FileBean>> emitter) {
        // Checked on every call, so a disposed subscription stops the walk: the emitter is
        // completed and null is returned instead of a list.
        if (emitter == null || emitter.isDisposed()) {
            if (emitter != null) {
                emitter.onComplete();
            }
            return null;
        }
        List<FileBean> resultList = new ArrayList<>();
        File[] files = file.listFiles();
        // unreadable directories yield no listing
        if (files == null) {
            return resultList;
        }
        for (int i = 0; i < files.length; i++) {
            File childFile = files[i];
            // Case-sensitive substring match on the name alone: with key "doc", "mydoc.txt"
            // matches and "Doc.txt" does not.
            if (childFile.getName().contains(key)) {
                // Size, type and child count are read from disk for each match.
                FileBean fileBean = new FileBean();
                fileBean.setName(childFile.getName());
                fileBean.setPath(childFile.getPath());
                fileBean.setSize(FileUtils.getFileSize(childFile.getPath()));
                fileBean.setFileType(com.android.tolin.filemanager.util.FileUtils.getFileType(childFile));
                fileBean.setChildCount(com.android.tolin.filemanager.util.FileUtils.getFileChildCount(childFile));
                resultList.add(fileBean);
            }
            // Directories are searched recursively whether or not their own name matched, so a
            // matching folder is listed before its matching descendants.
            if (childFile.isDirectory()) {
                List<FileBean> searchList = searchFiles(childFile, key, emitter);
                if (!ListUtils.isEmpty(searchList)) {
                    resultList.addAll(searchList);
                }
            }
        }
        return resultList;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A new keystroke cancels the running scan before anything else.
        if (disposable != null && !disposable.isDisposed()) {
            this.disposable.dispose();
        }
        // Stored before the branch, so the count hint later quotes this text.
        this.searchKey = s;
        // Empty query: clear the results and return to the initial prompt without scanning.
        if (StringUtils.isEmpty(s)) {
            searchFileAdapter.clear();
            tvSearchingHint.setVisibility(View.GONE);
            empty_rel.setVisibility(View.GONE);
            tvSearchHint.setVisibility(View.VISIBLE);
            return;
        }
        // Old results are cleared, so the list stays empty while the new scan runs.
        searchFileAdapter.clear();
        searchLikeFile(s);
    }


    /**
     * Hides the prompt and shows the searching hint, whose text is chosen by count.
     */
    private void refreshSearchHint(int count) {
        tvSearchHint.setVisibility(View.GONE);
        tvSearchingHint.setVisibility(View.VISIBLE);
        if (count == -1) {
            tvSearchingHint.setText(tvSearchingHint.getContext().getString(R.string.file_manager_search_file_loading));
        } else {
            // Fills the resource text by replacing "-1" with the quoted key and "-2" with the
            // count; with key abc and count 3 those become "abc" in quotes and 3.
            String hint = tvSearchingHint.getContext().getString(R.string.file_manager_search_file_count_hint)
                    .replace("-1", "\"" + searchKey + "\"").replace("-2", "" + count);
            tvSearchingHint.setText(hint);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Adapts the two-argument callbacks into abstract variants that also receive the popup window;
     * the plain interface methods are empty, and the window calls only the three-argument ones.
     */
    public static abstract class DefaultSearchFileItemClickProcessor implements IFileItemClickListener {
        @Override
        public void onClickListener(FileBean fileBean, int position) {
        }
        public abstract void onClickListener(FileBean fileBean, int position, PopupWindow window);
        @Override
        public void onLongClickListener(FileBean fileBean, int position) {
        }
        public abstract void onLongClickListener(FileBean fileBean, int position, PopupWindow window);
    }
}
