/*
 * Main file manager screen: a ViewPager filled by TabAdapter, with fixed tabs linked to it. The
 * search entry opens ManagerSearchFileActivity, but only when the screen runs in MANAGER mode.
 */
package com.android.tolin.filemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.tolin.filemanager.FileAction;
import com.android.tolin.filemanager.FileManagerBaseActivity;
import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.adapter.TabAdapter;

public class FileManagerMainActivity extends FileManagerBaseActivity {

    private TabLayout tabLayoutTitle;
    private ViewPager vpPushPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_activity_file_manager);
        initView();
        getToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        super.initView();

        tabLayoutTitle = (TabLayout) findViewById(R.id.tabLayoutTitle);
        vpPushPage = (ViewPager) findViewById(R.id.vpPushPage);
        // Links the tabs to the pager, so the tab set and titles follow whatever adapter the pager
        // is given below.
        tabLayoutTitle.setupWithViewPager(vpPushPage);
        tabLayoutTitle.setTabMode(TabLayout.MODE_FIXED);
        // A height of zero hides the selected-tab underline.
        tabLayoutTitle.setSelectedTabIndicatorHeight(0);

        TabAdapter adapter = new TabAdapter(this, getSupportFragmentManager());
        vpPushPage.setAdapter(adapter);

        findViewById(R.id.inSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any mode other than MANAGER the click does nothing.
                if(getFileAction().ordinal() == FileAction.MANAGER.ordinal()) {
                    Intent intent = new Intent(getTActivity(), ManagerSearchFileActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean openStatusBarScreenFull() {
        // Unlike the base class, this screen asks for the full-screen status bar layout.
        return true;
    }

}
