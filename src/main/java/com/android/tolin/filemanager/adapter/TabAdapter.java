/*
 * Supplies the two pages of a ViewPager and their titles, which come from two string resources
 * read in the constructor. Page 0 is a FileMimeGridFragment. Page 1 is a FileListFragment set to
 * load its default root on first open, show its bottom actions and use the default item click
 * processor.
 */
package com.android.tolin.filemanager.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.tolin.filemanager.R;
import com.android.tolin.filemanager.fragment.FileListFragment;
import com.android.tolin.filemanager.fragment.FileMimeGridFragment;
import com.android.tolin.frame.BaseTolinFragment;

public class TabAdapter extends FragmentPagerAdapter {
    private String[] tabNames = null;
    private Activity activity;

    public TabAdapter(Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        tabNames = new String[]{
                activity.getString(R.string.plugin_filemanager_tab_name_mime),
                activity.getString(R.string.plugin_filemanager_tab_name_phone)
        };
    }

    private TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 leave the result null; getCount keeps positions within the
        // two tab names.
        BaseTolinFragment fragment = null;
        // FragmentPagerAdapter calls getItem only when that page's fragment is not already held by
        // the FragmentManager, so this setup runs once per created fragment.
        switch (position) {
            case 0:
                fragment = new FileMimeGridFragment();
                break;

            case 1:
                fragment = new FileListFragment();
                FileListFragment _fragment = (FileListFragment) fragment;
                _fragment.setFirstOpenLoadDefaultRoot(true);
                _fragment.setBottomActionVisibility(true);
                _fragment.setDefaultFileItemClickProcessor(new FileListFragment.DefaultFileItemClickProcessor(_fragment) {
                });
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the same array that sets the page count, so the two stay in step.
        return tabNames[position];
    }
}
