/*
 * Shows the children of one directory in a vertical list, with a horizontal breadcrumb row of the
 * path above it. The user can navigate, open files, multi-select, create folders and delete the
 * selection. Directory listings are read on an I/O thread and handed to the main thread, where
 * refreshFileList diffs them against the adapter's data and dispatches the changes. The breadcrumb
 * adapter holds the path: a crumb click trims the crumbs after it, choosing a storage root resets
 * it, and entering a directory appends to it. Its current item is the directory that create and
 * delete reload afterwards, and selectFileList holds the selection shared by long-press,
 * select-all, bar dismissal and delete.
 */
package com.android.tolin.filemanager.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tolin.filemanager.FileAction;
import com.android.tolin.filemanager.FileManagerBaseActivity;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.activity.FileManagerMainActivity;
import com.android.tolin.filemanager.activity.GridFileListActivity;
import com.android.tolin.filemanager.activity.ManagerSearchFileActivity;
import com.android.tolin.filemanager.adapter.FileListAdapter;
import com.android.tolin.filemanager.adapter.FileTitleAdapter;
import com.android.tolin.filemanager.adapter.i.IFileItemClickListener;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.bean.FileBean.FileType;
import com.android.tolin.filemanager.diff.FileListAdapterDiff;
import com.android.tolin.filemanager.util.FileUtils;
import com.android.tolin.filemanager.view.FileManagerBaseFontTextView;
import com.android.tolin.frame.BaseTolinFragment;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.permission.PermissionListener;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.utils.StorageUtils;
import com.android.tolin.frame.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 文件列表
 */
@SuppressLint("ParcelCreator")
public class FileListFragment extends BaseTolinFragment implements FileListAdapter.OnSelectStateListener {

    /**
     * Saved in onCreateView and reused by initView and by every popup built later, so none of them
     * can run before onCreateView.
     */
    private LayoutInflater inflater;
    /**
     * llTitle holds the breadcrumb row and the storage picker; empty_rel is the hint shown when a
     * loaded list is empty.
     */
    private LinearLayout llTitle, empty_rel;
    private RecyclerView rvFileTitle, rvFileList;
    private FileTitleAdapter fileTitleAdapter;
    private FileManagerBaseActivity fileManagerBaseActivity;
    private FileListAdapter fileListAdapter;
    private RelativeLayout rlBottom;
    /**
     * Optional host callback; every use checks it for null first, so leaving it unset just skips
     * the notifications.
     */
    private OnActionLinstener onActionLinstener;
    /**
     * Handed to the list adapter once in initView, so it must be set through
     * setDefaultFileItemClickProcessor before the view is created.
     */
    private DefaultFileItemClickProcessor fileItemClickProcessor;
    private FileAction fileAction;
    /**
     * Both views belong to the storage-picker popup view inflated in initView, not to the fragment
     * layout, so they exist only after initView.
     */
    private TextView tvStore1, tvStore0;
    private CheckBox cbSelect;
    /**
     * Request code that ties the write-storage request below to its listener.
     */
    private final int PERMISSION_CODE_WRITE_EXTERNAL_STORAGE = 100;

    /**
     * Describes the single write-storage permission for the base fragment to request; a grant
     * needs no extra work, while a denial only shows an explanatory dialog.
     */
    @Override
    public PermissionBean andPermission() {
        PermissionBean pb = new PermissionBean();
        pb.setRequestCode(PERMISSION_CODE_WRITE_EXTERNAL_STORAGE);
        pb.setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        pb.setPermissionListener(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                addPermissionErrorHint();
            }
        });
        return pb;
    }

    /**
     * 没有权限提示
     */
    private void addPermissionErrorHint() {
        // The dialog only informs; its positive button has an empty handler and just closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.plugin_filemanager_permission_title_error))
                .setMessage(R.string.plugin_filemanager_permission_msg_error)
                .setPositiveButton(R.string.plugin_filemanager_permission_positivebutton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void onAttach(Context context) {
        // When the host is some other activity, fileManagerBaseActivity and fileAction stay null.
        if (context instanceof FileManagerBaseActivity) {
            fileManagerBaseActivity = (FileManagerBaseActivity) context;
            fileAction = fileManagerBaseActivity.getFileAction();
        }
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because initView and the popups inflate layouts later without a parent of their
        // own.
        this.inflater = inflater;
        return inflater.inflate(R.layout.file_manager_fragment_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared observer is built before initView wires any list callbacks, so select-all and
        // selection-bar dismissal always find it ready.
        initObserver();
        initView(view);
    }

    /**
     * Read once in initView; changing it after the view exists has no effect on the first load.
     */
    private boolean isLoadDefaultRoot = true;

    /**
     * 是否首次打开加载默认根目录数据
     *
     * @param isLoadDefaultRoot
     */
    public void setFirstOpenLoadDefaultRoot(boolean isLoadDefaultRoot) {
        // Call before the view is created; when false, the list stays empty until a caller loads
        // something.
        this.isLoadDefaultRoot = isLoadDefaultRoot;
    }

    /**
     * Read in initView for the bar's first state and again in onSelectState whenever selection
     * mode ends.
     */
    private boolean isBottomActionVisible = false;

    /**
     * 底部文件操作按钮布局
     *
     * @param isBottomActionVisible
     */
    public void setBottomActionVisibility(boolean isBottomActionVisible) {
        this.isBottomActionVisible = isBottomActionVisible;
    }

    /**
     * Shared subscriber for the selection refreshes; only onNext does work, passing the list to
     * refreshFileList, while subscribe, error and complete events are ignored.
     */
    private Observer<List<FileBean>> observer;

    /**
     * 初始化刷新列表的观察者
     */
    private void initObserver() {
        observer = new Observer<List<FileBean>>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<FileBean> fileBeans) {
                refreshFileList(fileBeans);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Assigned only when the selection bar is first inflated, so it stays null until the first
     * long press, and refreshFileList checks for that.
     */
    public TextView tvTitle;
    /**
     * A copy-on-write list, because it is changed on the main thread by long-press and on I/O
     * threads by select-all, bar dismissal and delete. It is created in initView.
     */
    private CopyOnWriteArrayList<FileBean> selectFileList;
    /**
     * The selection bar laid over the toolbar; dismissing it is what ends selection mode and
     * clears the selection.
     */
    private PopupWindow selectFilePopwindow;

    /**
     * 清空数据
     */
    public void clearData(ManagerSearchFileActivity managerSearchFileActivity) {
        // Empties the adapter and also hides the empty hint, so the result is a blank list rather
        // than an empty-folder message; the activity argument is not read.
        fileListAdapter.clear();
        empty_rel.setVisibility(View.GONE);
    }

    /**
     * 加载文件列表
     *
     * @param files
     */
    public void loadFiles(Context context, List<FileBean> files) {
        // Hides the breadcrumb header, since a list passed in here does not come from walking the
        // path, then behaves like the private list overload; the context argument is not read.
        llTitle.setVisibility(View.GONE);
        if (ListUtils.isEmpty(files)) {
            empty_rel.setVisibility(View.VISIBLE);
        } else {
            empty_rel.setVisibility(View.GONE);
        }
        refreshFileList(files);
    }

    /**
     * 加载文件列表
     *
     * @param files
     */
    private void loadFiles(List<FileBean> files) {
        // Shows the empty hint whenever ListUtils reports no files, then refreshes; a null list
        // stops inside refreshFileList without changing the adapter.
        if (ListUtils.isEmpty(files)) {
            empty_rel.setVisibility(View.VISIBLE);
        } else {
            empty_rel.setVisibility(View.GONE);
        }
        refreshFileList(files);
    }

    /**
     * 加载数据
     *
     * @param rootPath
     */
    private void loadFiles(final String rootPath) {
        // An empty path returns before any work is scheduled, so the current list and the empty
        // hint stay as they were.
        if (StringUtils.isEmpty(rootPath)) {
            return;
        }
        // Builds the listing on an I/O thread and delivers it to loadFiles(List) on the main
        // thread, so this method returns before the list changes.
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<FileBean>> e) throws Exception {
                //此处进行加载数据的操作
                File rootFile = new File(rootPath);
                List<FileBean> files = new ArrayList<>();
                // A path that is not a directory, or whose listFiles returns null because it
                // cannot be read, still emits an empty list, which shows the empty hint.
                if (rootFile.isDirectory()) {
                    File[] subFiles = rootFile.listFiles();
                    if (subFiles != null) {
                        List<File> subFileList = new ArrayList<>();
                        Collections.addAll(subFileList, subFiles);
                        // Sorted with FileUtils.comparator before hidden entries are filtered, so
                        // the visible order is the comparator's order.
                        Collections.sort(subFileList, FileUtils.comparator);
                        for (File subFile : subFileList) {
                            // A directory that holds only hidden entries therefore shows as empty.
                            if (subFile.isHidden()) continue; // 过滤隐藏文件
                            FileBean fileBean = new FileBean();
                            fileBean.setName(subFile.getName());
                            fileBean.setPath(subFile.getAbsolutePath());
                            FileType fileType = FileUtils.getFileType(subFile);
                            fileBean.setFileType(fileType);
                            // Child counts are computed here, on the I/O thread, once per visible
                            // entry.
                            fileBean.setChildCount(FileUtils.getFileChildCount(subFile));
                            fileBean.setSize(subFile.length());
                            files.add(fileBean);
                        }
                    }
                }
                // Exactly one list is emitted per call, followed by completion.
                e.onNext(files);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<FileBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<FileBean> files) throws Exception {
                        loadFiles(files);
                    }
                });
    }

    /**
     * 刷新
     *
     * @param fileBeen
     */
    private void refreshFileList(@NonNull final List<FileBean> fileBeen) {
        if (fileBeen == null) {
            return;
        }
        getHandlerManager().runMainTask(new Runnable() {
            @Override
            public void run() {
                // The count title exists only while a selection bar has been built; before that
                // only the list is updated.
                if (tvTitle != null) {
                    int size = selectFileList.size();
                    // Every "0" character in the template becomes the current selection count;
                    // with three files selected, each "0" is replaced by "3".
                    String titleHint = getString(R.string.file_manager_string_select_file_hint_title).replace("0", size + "");
                    tvTitle.setText(titleHint);
                }
                FileListAdapterDiff diffCallback = new FileListAdapterDiff(fileListAdapter.getDatas(), fileBeen);
                // Move detection is enabled, so reordered entries are reported as moves rather
                // than as a removal plus an insertion.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback, true);
                diffResult.dispatchUpdatesTo(fileListAdapter);
                fileListAdapter.setDatas(fileBeen);
            }
        });
    }

    /**
     * Order matters here: selectFileList and both adapters must exist before initDefaultData
     * starts loading, and the storage-picker views must be inflated before initDefaultData wires
     * their clicks.
     */
    private void initView(View view) {
        llTitle = (LinearLayout) view.findViewById(R.id.llTitle);
        llTitle.setVisibility(View.GONE);

        selectFileList = new CopyOnWriteArrayList();

        RelativeLayout rlSelectStore = (RelativeLayout) view.findViewById(R.id.rlSelectStore);
        cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
        // Tapping anywhere on the storage row flips the checkbox, and the checkbox listener then
        // opens or closes the picker.
        rlSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSelect.setChecked(!cbSelect.isChecked());
            }
        });

        // Inflated once, and every picker PopupWindow created below reuses this same view and its
        // two store entries.
        final View popView = inflater.inflate(R.layout.file_manager_popup_layout_select_store, null);
        tvStore0 = (TextView) popView.findViewById(R.id.tvStore0);
        tvStore1 = (TextView) popView.findViewById(R.id.tvStore1);

        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking builds a fresh focusable popup under the checkbox; unchecking goes
                // through dismissSelectStorePopup.
                if (b) {
                    pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop.setFocusable(true);
                    pop.setOutsideTouchable(true);
                    pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
                    pop.update();
                    // An outside touch dismisses the popup and flips the checkbox from checked to
                    // unchecked; the resulting unchecked callback finds the popup no longer
                    // showing and does nothing more.
                    pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            cbSelect.setChecked(!cbSelect.isChecked());
                        }
                    });
                    pop.showAsDropDown(cbSelect);
                } else {
                    dismissSelectStorePopup();
                }
            }
        });
        rvFileTitle = (RecyclerView) view.findViewById(R.id.rvFileTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFileTitle.setLayoutManager(layoutManager);

        /**
         * 目录点击
         */
        fileTitleAdapter = new FileTitleAdapter(rvFileTitle, new FileTitleAdapter.TitleOnclickListener() {
            @Override
            public void onClickListener(FileBean item, int position) {
                // Any open selection bar is dismissed first, so the selection is cleared before
                // the list changes directory.
                dismissSelectFilePopwindow();
                loadFiles(item.getPath());
                int count = fileTitleAdapter.getItemCount() - position - 1;
                for (int j = 0; j < count; j++) {
                    fileTitleAdapter.removeLast();
                }
            }
        });

        rvFileTitle.setAdapter(fileTitleAdapter);

        empty_rel = (LinearLayout) view.findViewById(R.id.empty_rel);
        rvFileList = (RecyclerView) view.findViewById(R.id.rvFileList);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvFileList.setLayoutManager(layoutManager1);

        // The processor is read at this moment; a processor set later never reaches this adapter.
        fileListAdapter = new FileListAdapter(rvFileList, fileItemClickProcessor);
        // Lets the fragment show or hide the bottom bar when the adapter enters or leaves
        // selection mode.
        fileListAdapter.setOnSelectStateListener(this);
        rvFileList.setAdapter(fileListAdapter);

        if (isLoadDefaultRoot) {
            initDefaultData();
        }

        rlBottom = (RelativeLayout) view.findViewById(R.id.rlBottom);
        // When the bar is always shown, it starts with only the create-folder action; the delete
        // button appears once selection mode begins.
        if (isBottomActionVisible) {
            rlBottom.setVisibility(View.VISIBLE);
            bottomActionLayout(false);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 默认数据
     */
    private void initDefaultData() {
        // The breadcrumb header is shown only on this default path; lists passed to the public
        // loadFiles hide it.
        llTitle.setVisibility(View.VISIBLE);

        // Starts on the SD card when StorageUtils reports one; otherwise it hides the SD entry in
        // the picker and starts at the system root.
        if (!StorageUtils.isSDCardEnable()) {
            tvStore1.setVisibility(View.GONE);
            loadSYSRootPath();
        } else {
            loadSDPath();
        }

        // Each store entry closes any selection bar and the picker before resetting the
        // breadcrumbs to that store's root.
        tvStore0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelectFilePopwindow();
                dismissSelectStorePopup();
                loadSYSRootPath();
            }
        });

        tvStore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelectFilePopwindow();
                dismissSelectStorePopup();
                loadSDPath();
            }
        });
    }

    private void dismissSelectFilePopwindow() {
        // Dismissing the bar fires its dismiss listener, which leaves selection mode and unchecks
        // and clears every selected file.
        if (selectFilePopwindow != null && selectFilePopwindow.isShowing()) {
            selectFilePopwindow.dismiss();
        }
    }

    /**
     * The picker currently open, if any; a new instance is created each time the checkbox becomes
     * checked, and it is set back to null after a dismissal.
     */
    PopupWindow pop = null;

    private void dismissSelectStorePopup() {
        // Acts only while the picker is showing. Clearing the field afterwards and unchecking the
        // box leaves the next check free to build a new picker.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
            cbSelect.setChecked(false);
        }
    }

    /**
     * 加载系统根目录
     */
    private void loadSYSRootPath() {
        // The breadcrumbs end up holding only the root crumb, which appears immediately, while its
        // listing arrives later from the I/O thread.
        fileTitleAdapter.removeAll();//首先清空列表项
        String sysRoot0 = StorageUtils.getRootDirectoryPath();
        addTitle(getString(R.string.plugin_filemanager_store0), sysRoot0);
        loadFiles(sysRoot0);
    }

    /**
     * 加载SD卡显示信息
     */
    private void loadSDPath() {
        fileTitleAdapter.removeAll();//首先清空列表项
        String sdCardPath = StorageUtils.getSDCardPath();
        addTitle(getString(R.string.plugin_filemanager_store1), sdCardPath);
        loadFiles(sdCardPath);
    }

    /**
     * 文件路径跳转
     *
     * @param fileBean
     */
    public void toogleToFilePath(FileBean fileBean) {
        // Rebuilds the breadcrumbs for any absolute path: a store crumb, then one crumb per path
        // segment, then the listing of the path itself.
        String path = fileBean.getPath();
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // The candidate stores are rebuilt on every call, with the system root first and the SD
        // card added only when it is reported as available.
        List<FileBean> storeList = new ArrayList<>();
        String sysRoot0 = StorageUtils.getRootDirectoryPath();
        FileBean fb0 = new FileBean();
        fb0.setPath(sysRoot0);
        fb0.setFileType(FileType.directory);
        fb0.setName(getString(R.string.plugin_filemanager_store0));
        fb0.setChildCount(FileUtils.getFileChildCount(new File(sysRoot0)));
        fb0.setSize(new File(sysRoot0).length());

        storeList.add(fb0);
        if (StorageUtils.isSDCardEnable()) {
            String sdCardPath = StorageUtils.getSDCardPath();
            FileBean fb1 = new FileBean();
            fb1.setPath(sdCardPath);
            fb1.setFileType(FileType.directory);
            fb1.setName(getString(R.string.plugin_filemanager_store1));
            fb1.setChildCount(FileUtils.getFileChildCount(new File(sdCardPath)));
            fb1.setSize(new File(sdCardPath).length());

            storeList.add(fb1);
        }
        // The path must begin with "/" and have at least one segment, so that splits[1] is its
        // first segment. For "/mnt/data/docs" the split gives "", "mnt", "data", "docs", and first
        // is "mnt".
        String[] splits = path.split("/");
        String first = splits[1];

        for (FileBean fb : storeList) {
            String p = fb.getPath();
            // Matching is by substring, and the system root is checked first, so it wins when both
            // store paths contain the first segment; when no store matches, nothing changes.
            if (p.contains(first)) {
                fileTitleAdapter.clear();
                addTitle(fb);
                String tag = "";
                // tag grows into each absolute prefix; for "/mnt/data/docs" the crumbs become
                // "/mnt", "/mnt/data" and "/mnt/data/docs" after the store crumb. Empty pieces
                // from the leading slash or doubled slashes are skipped.
                for (String split : splits) {
                    if (StringUtils.isEmpty(split)) {
                        continue;
                    }
                    tag += "/" + split;
                    FileBean fb1 = new FileBean();
                    fb1.setPath(tag);
                    fb1.setFileType(FileType.directory);
                    fb1.setName(split);
                    fb1.setChildCount(FileUtils.getFileChildCount(new File(tag)));
                    fb1.setSize(new File(tag).length());
                    addTitle(fb1);
                }
                loadFiles(path);
                break;
            }
        }
    }


    /**
     * 添加title
     *
     * @param title
     */
    private void addTitle(String title, String path) {
        // Builds a directory crumb with the child count and size read from the path, appends it,
        // and scrolls the breadcrumb row toward its end.
        FileBean fileBean = new FileBean();
        fileBean.setFileType(FileType.directory);
        fileBean.setName(title);
        fileBean.setPath(path);
        fileBean.setChildCount(FileUtils.getFileChildCount(new File(path)));
        fileBean.setSize(new File(path).length());
        fileTitleAdapter.addItem(fileBean);
        rvFileTitle.smoothScrollToPosition(fileTitleAdapter.getItemCount());
    }

    /**
     * 添加title
     *
     * @param fileBean
     */
    private void addTitle(FileBean fileBean) {
        // Appends a crumb that is already built, with no counts recomputed, then scrolls like the
        // other overload.
        fileTitleAdapter.addItem(fileBean);
        rvFileTitle.smoothScrollToPosition(fileTitleAdapter.getItemCount());
    }


    private void onLongDefaultHandler(final FileBean fileBean) {
        FragmentActivity context = getActivity();
        // Selection is offered only for these three host types; in any other host a long press
        // does nothing.
        if (context instanceof FileManagerMainActivity || context instanceof GridFileListActivity || context instanceof ManagerSearchFileActivity) {
            fileListAdapter.setSelectState(true);
            // A long press toggles the item, so long-pressing a selected file removes it from the
            // selection.
            fileBean.setChecked(!fileBean.isChecked());
            if (fileBean.isChecked()) {
                selectFileList.add(fileBean);
            } else {
                selectFileList.remove(fileBean);
            }
            // The bar is built once per selection session; while it is showing, further long
            // presses only toggle items.
            if (selectFilePopwindow == null || !selectFilePopwindow.isShowing()) {
                Toolbar toolbar = ((FileManagerBaseActivity) context).getToolbar();
                View toolbarContent = inflater.inflate(R.layout.file_manager_include_layout_nav_file_list_toolbar_content, null, false);
                TextView tvCancel = (TextView) toolbarContent.findViewById(R.id.tvCancel);
                TextView tvAllSelect = (TextView) toolbarContent.findViewById(R.id.tvAllSelect);
                tvTitle = (TextView) toolbarContent.findViewById(R.id.tvTitle);

                selectFilePopwindow = new PopupWindow(toolbarContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bar is not focusable, so the list underneath keeps taking touches for more
                // selections while the bar is shown.
                selectFilePopwindow.setFocusable(false);
                selectFilePopwindow.setOutsideTouchable(true);
                selectFilePopwindow.update();
                selectFilePopwindow.setAnimationStyle(R.style.file_manager_popwindow_anim_style1);
                new ScreenUtils();
                // The bar is placed at the top of the window, offset down by the status-bar height
                // so it covers the toolbar area.
                int statusBarHeight1 = ScreenUtils.getStatusBarHeight(getContext());

                // Ending selection leaves selection mode, then on an I/O thread unchecks every
                // selected file and empties selectFileList. After that it pushes the adapter's
                // current list through the shared observer so the check marks disappear.
                selectFilePopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        fileListAdapter.setSelectState(false);
                        io.reactivex.Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<FileBean>> e) throws Exception {
                                for (FileBean fb : selectFileList) {
                                    if (fb == null) {
                                        continue;
                                    }
                                    fb.setChecked(false);
                                }
                                selectFileList.clear();
                                e.onNext(fileListAdapter.getDatas());
                                e.onComplete();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    }
                });
                selectFilePopwindow.showAtLocation(toolbar, Gravity.NO_GRAVITY, 0, 0 + statusBarHeight1);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSelectFilePopwindow();
                    }
                });

                // Select-all marks every listed file as checked on an I/O thread, then refreshes
                // through the shared observer.
                tvAllSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        io.reactivex.Observable.create(new ObservableOnSubscribe<List<FileBean>>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<FileBean>> e) throws Exception {
                                for (FileBean fb : fileListAdapter.getDatas()) {
                                    if (fb == null) {
                                        continue;
                                    }
                                    fb.setChecked(true);
                                }
                                // Removing before adding avoids duplicates: with A selected and A,
                                // B, C listed, removeAll leaves nothing and addAll gives A, B, C
                                // instead of A, A, B, C.
                                selectFileList.removeAll(fileListAdapter.getDatas());
                                selectFileList.addAll(fileListAdapter.getDatas());

                                e.onNext(fileListAdapter.getDatas());
                                e.onComplete();
                            }
                        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    }
                });
            }
            // Runs after every toggle, so the count title and the check marks follow each long
            // press.
            refreshFileList(fileListAdapter.getDatas());
        }
    }

    /**
     * Sets up the bottom bar's two actions: create-folder is shown only when the host is
     * FileManagerMainActivity, and delete follows isDelVisible. Each call replaces the click
     * listeners set by the previous call.
     */
    private void bottomActionLayout(boolean isDelVisible) {
        View inCreateDir = rlBottom.findViewById(R.id.inCreateDir);
        FileManagerBaseFontTextView ftvIcon = (FileManagerBaseFontTextView) inCreateDir.findViewById(R.id.ftvIcon);
        TextView tvActionName = (TextView) inCreateDir.findViewById(R.id.tvActionName);
        ftvIcon.setTTFText(getString(R.string.tolin_lib_create_folder1));
        tvActionName.setText(getString(R.string.file_manager_search_file_create_folder));

        View inDelete = rlBottom.findViewById(R.id.inDelete);
        FileManagerBaseFontTextView ftvDelete = (FileManagerBaseFontTextView) inDelete.findViewById(R.id.ftvIcon);
        TextView tvDelActionName = (TextView) inDelete.findViewById(R.id.tvActionName);
        ftvDelete.setTTFText(getString(R.string.tolin_lib_delete1));
        tvDelActionName.setText(getString(R.string.file_manager_search_file_delete));

        FragmentActivity context = getActivity();
        if (context instanceof FileManagerMainActivity) {
            inCreateDir.setVisibility(View.VISIBLE);
        } else {
            inCreateDir.setVisibility(View.GONE);
        }

        if (isDelVisible) {
            inDelete.setVisibility(View.VISIBLE);
        } else {
            inDelete.setVisibility(View.GONE);
        }

        inCreateDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and anchored at the bottom of the bar.
                View popupview = inflater.inflate(R.layout.file_manager_popup_layout_new_folder, null);
                final PopupWindow popupWindow = new PopupWindow(popupview);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(v.getContext(), android.R.color.transparent)));
                popupWindow.showAtLocation(rlBottom, Gravity.BOTTOM, 0, 0);
                TextView tvCancel = (TextView) popupview.findViewById(R.id.tvCancel);
                final EditText etNewFolderName = (EditText) popupview.findViewById(R.id.etNewFolderName);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                TextView tvCommit = (TextView) popupview.findViewById(R.id.tvCommit);
                tvCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes before the name is checked, so an empty name simply
                        // closes it without creating anything.
                        popupWindow.dismiss();
                        String newName = etNewFolderName.getText().toString();
                        if (StringUtils.isEmpty(newName)) {
                            return;
                        }
                        // The folder is created inside the directory of the current breadcrumb;
                        // without a current crumb nothing is created and no callback fires.
                        FileBean fileTitleCurrItem = fileTitleAdapter.getCurrItem();
                        if (fileTitleCurrItem == null) {
                            return;
                        }
                        boolean isSuccess = com.android.tolin.frame.utils.FileUtils.makeDirs(fileTitleCurrItem.getPath() + "/" + newName + "/");
                        if (isSuccess) {
                            // The listing is reloaded only on success, but the host is told the
                            // outcome either way.
                            loadFiles(fileTitleCurrItem.getPath());
                        }
                        if (onActionLinstener != null) {
                            // The File handed to the listener has no trailing slash, unlike the
                            // path passed to makeDirs.
                            onActionLinstener.onCreateDir(new File(fileTitleCurrItem.getPath() + "/" + newName), isSuccess);
                        }
                    }
                });
            }
        });
        inDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the tap does nothing and no deletion is scheduled.
                if (ListUtils.isEmpty(selectFileList)) {
                    return;
                }
                // Both lists are filled on the I/O thread before onNext is emitted, so the
                // main-thread consumer reads them complete.
                final List<FileBean> removeSuccedFileBeans = new ArrayList<>();
                final List<FileBean> deleErrorList = new ArrayList<>();
                io.reactivex.Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                        // selectFileList is a CopyOnWriteArrayList, so its iterator walks a
                        // snapshot taken when the loop starts. Removing deleted entries inside the
                        // loop is therefore allowed. Entries that failed to delete stay selected
                        // and go into deleErrorList. An entry whose delete threw is printed and
                        // also goes into deleErrorList.
                        for (final FileBean fileBean : selectFileList) {
                            if (fileBean == null) {
                                continue;
                            }
                            try {
                                boolean b = com.android.tolin.frame.utils.FileUtils.removeAnyone(new File(fileBean.getPath()));
                                if (!b) {
                                    deleErrorList.add(fileBean);
                                } else {
                                    selectFileList.remove(fileBean);
                                    removeSuccedFileBeans.add(fileBean);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                deleErrorList.add(fileBean);
                            }
                        }
                        if (ListUtils.isEmpty(deleErrorList)) {
                            // The code 200 means every selected file was deleted, and -1 means at
                            // least one failed or threw.
                            e.onNext(200);
                        } else {
                            e.onNext(-1);
                        }
                        e.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                                if (integer == 200) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.file_manager_delete_ok), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getContext().getString(R.string.file_manager_delete_error), Toast.LENGTH_SHORT).show();
                                }
                                if (onActionLinstener != null) {
                                    // The listener receives copies of the success and failure
                                    // lists.
                                    onActionLinstener.onDelete(new ArrayList<FileBean>(removeSuccedFileBeans), new ArrayList<FileBean>(deleErrorList));
                                }
                                // The current directory is reloaded so deleted entries vanish;
                                // files that failed stay in selectFileList.
                                FileBean fileTitleCurrItem = fileTitleAdapter.getCurrItem();
                                if (fileTitleCurrItem == null) {
                                    return;
                                }
                                loadFiles(fileTitleCurrItem.getPath());
                            }
                        });
            }
        });
    }

    public void setOnActionLinstener(OnActionLinstener onActionLinstener) {
        this.onActionLinstener = onActionLinstener;
    }

    /**
     * Must be called before onViewCreated, because initView hands the processor to the adapter
     * only once.
     */
    public void setDefaultFileItemClickProcessor(DefaultFileItemClickProcessor fileItemClickProcessor) {
        this.fileItemClickProcessor = fileItemClickProcessor;
    }

    @Override
    public void onSelectState(boolean selectVisibility) {
        // When selection ends, a bar that is always shown only drops its delete button; otherwise
        // the bar is hidden and its buttons are set up again the next time selection turns on.
        if (selectVisibility) {
            // Starting selection always shows the bar, even when the host asked for it hidden, and
            // rebuilds it with the delete button visible.
            rlBottom.setVisibility(View.VISIBLE);
            bottomActionLayout(selectVisibility);
        } else if (isBottomActionVisible) {
            bottomActionLayout(false);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 操作文件
     */
    public interface OnActionLinstener {
        /**
         * 创建文件夹监听
         *
         * @param directory 创建成功的文件夹
         * @param isSucc
         */
        void onCreateDir(File directory, boolean isSucc);

        /**
         * 删除文件
         */
        void onDelete(List<FileBean> removeSuccedFileBeans, List<FileBean> deleErrorList);
    }

    /**
     * Default handler for list taps and long presses. A tap is routed by file type, and a long
     * press goes into the fragment's selection handling. Subclasses may override onClickDirectory
     * or onClickFile.
     */
    public abstract static class DefaultFileItemClickProcessor implements IFileItemClickListener {

        /**
         * Being nested, this class can call the fragment's private loadFiles, addTitle and
         * onLongDefaultHandler through this reference.
         */
        private final FileListFragment fileListFragment;

        public DefaultFileItemClickProcessor(FileListFragment fileListFragment) {
            this.fileListFragment = fileListFragment;
        }

        @Override
        public void onClickListener(FileBean item, int position) {
            FileType fileType = item.getFileType();
            // Every type other than directory is handled as a file.
            if (fileType == FileType.directory) {
                onClickDirectory(item, position);
            } else {
                onClickFile(item, position);
            }
        }

        public void onClickDirectory(FileBean item, int position) {
            //加载文件列表
            fileListFragment.loadFiles(item.getPath());
            // add addTitle
            fileListFragment.addTitle(item.getName(), item.getPath());
        }

        public void onClickFile(FileBean item, int position) {
            FileType fileType = item.getFileType();
            // Picks a system opener by type; any type not matched here goes to the generic
            // application opener.
            if (fileType == FileType.apk) {
                FileUtils.openAppIntent(fileListFragment.getActivity(), new File(item.getPath()));
            } else if (fileType == FileType.image) {
                FileUtils.openImageIntent(fileListFragment.getActivity(), new File(item.getPath()));
            } else if (fileType == FileType.txt) {
                FileUtils.openTextIntent(fileListFragment.getActivity(), new File(item.getPath()));
            } else if (fileType == FileType.music) {
                FileUtils.openMusicIntent(fileListFragment.getActivity(), new File(item.getPath()));
            } else if (fileType == FileType.video) {
                FileUtils.openVideoIntent(fileListFragment.getActivity(), new File(item.getPath()));
            } else {
                FileUtils.openApplicationIntent(fileListFragment.getActivity(), new File(item.getPath()));
            }
        }

        @Override
        public void onLongClickListener(FileBean item, int position) {
            // The long press only toggles selection; opening and navigation happen on a tap alone.
            fileListFragment.onLongDefaultHandler(item);
        }
    }
}
