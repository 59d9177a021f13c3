/*
 * File picker screen: a FileListFragment that opens at the default root. Picking a file (from the
 * list or from the search popup) returns its path to the caller as the "SELECTFILEPATH" extra with
 * RESULT_OK and finishes. Picking a directory navigates the fragment to it. The search entry opens
 * ManagerSearchFileActivity in MANAGER mode and a full-screen SelectSearchFilePopupWindow in
 * SELECT mode.
 */
package com.android.tolin.filemanager.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.tolin.filemanager.FileAction;
import com.android.tolin.filemanager.FileManagerBaseActivity;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.bean.FileBean;
import com.android.tolin.filemanager.dialog.SelectSearchFilePopupWindow;
import com.android.tolin.filemanager.fragment.FileListFragment;

public class SelectFileActivity extends FileManagerBaseActivity {

    private FileListFragment fileListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_select_file);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // One processor serves both the popup's results and the fragment's file clicks, so both
        // end in the same select-or-navigate logic.
        final SearchFileItemProcessor itemClickProcessor = new SearchFileItemProcessor();

        View view = findViewById(R.id.inSearch);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes other than MANAGER and SELECT make the search button do nothing.
                if(getFileAction().ordinal() == FileAction.MANAGER.ordinal()) {
                    Intent intent = new Intent(getTActivity(), ManagerSearchFileActivity.class);
                    startActivity(intent);
                } else if(getFileAction().ordinal() == FileAction.SELECT.ordinal()) {
                    SelectSearchFilePopupWindow mPopToolbarTitleView =
                        new SelectSearchFilePopupWindow(getTActivity(), itemClickProcessor);
                    int popSearchAnin = R.style.file_manager_popwindow_anim_right_in_left_out_style;
                    mPopToolbarTitleView.setAnimationStyle(popSearchAnin);
                    mPopToolbarTitleView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopToolbarTitleView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopToolbarTitleView.setFocusable(true);
                    mPopToolbarTitleView.setOutsideTouchable(true);
                    mPopToolbarTitleView.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.windowBackground)));
                    Toolbar toolbar = getTActivity().getToolbar();
                    // Anchors the popup to the toolbar when there is one, else to the clicked
                    // view; Gravity.TOP with zero offsets puts it at the top of the window.
                    mPopToolbarTitleView.showAtLocation(toolbar != null ?
                        toolbar : v, Gravity.TOP, 0, 0);
                }
            }
        });

        fileListFragment = new FileListFragment();
        switchFragment(fileListFragment, fileListFragment.hashCode() + "", R.id.rlFragment);
        // Unlike the other screens, the fragment opens at the default storage root.
        fileListFragment.setFirstOpenLoadDefaultRoot(true);
        FileListFragment.DefaultFileItemClickProcessor defaultFileItemClickProcessor =
            new FileListFragment.DefaultFileItemClickProcessor(fileListFragment) {
                @Override
                public void onClickListener(FileBean item, int position) {
                    // Files go to the selection processor, which returns the path and finishes;
                    // directories keep the fragment's default handling. The null window means
                    // there is no popup to dismiss.
                    if (item.getFileType() != FileBean.FileType.directory) {
                        itemClickProcessor.onClickListener(item, position, null);
                    } else {
                        super.onClickListener(item, position);
                    }
                }

                @Override
                public void onLongClickListener(FileBean item, int position) {
                    if (itemClickProcessor != null) {
                        // Long presses are passed on, but SearchFileItemProcessor ignores them, so
                        // they have no effect here.
                        itemClickProcessor.onLongClickListener(item, position, null);
                    }
                }
            };
        fileListFragment.setDefaultFileItemClickProcessor(defaultFileItemClickProcessor);
    }

    @Override
    public boolean openStatusBarScreenFull() {
        return true;
    }

    /**
     * Handles a chosen item from the popup or the list. windows is the popup when the call comes
     * from it, or null when it comes from the fragment.
     */
    private class SearchFileItemProcessor extends SelectSearchFilePopupWindow.DefaultSearchFileItemClickProcessor {

        @Override
        public void onClickListener(FileBean item, int position, PopupWindow windows) {
            if(item.getFileType() == FileBean.FileType.directory) {
                // A directory found in the search moves the fragment to that path and closes the
                // popup, so browsing goes on in the main list.
                fileListFragment.toogleToFilePath(item);
                if (windows != null && windows.isShowing()) {
                    windows.dismiss();
                }
            } else {
                // Reuses the launching intent as the result data, so the caller gets back its own
                // extras plus the selected path.
                Intent data = getIntent();
                data.putExtra("SELECTFILEPATH", item.getPath());
                setResult(RESULT_OK, data);
                if (windows != null && windows.isShowing()) {
                    windows.dismiss();
                }
                finish();
            }
        }

        @Override
        public void onLongClickListener(FileBean item, int position, PopupWindow windows) {

        }

    }

}
