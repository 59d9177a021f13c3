package cn.net.melrevik.frame.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.fragment.PushMessageFragmentList;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.manager.RxJavaManager;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * Shows push messages in two fixed tabs: unread first, read second.
 */
public class PushMessageListActivity extends BaseActivity {

    public static final String TAG = "PushMessageListActivity";
    private TabLayout tabLayoutTitle;
    private ViewPager vpPushPage;
    private RxJavaManager rxJavaManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_list);
        // The observer is registered before the views are built. onDestroy removes it under the
        // same TAG.
        initObserver();
        initNav();
        initView();
    }

    private void initObserver() {
        Observer<Object> observer = new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                // A new message reloads each list page as a pull-down does.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    ((SwipeToLoadLayout) fragment.getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
        rxJavaManager = getTActivity().getTApplication().getRxJavaManager();
        // The TAG passed here and the one in onDestroy must stay identical, or the registration
        // outlives this activity.
        rxJavaManager.putObserver(TAG, observer);
    }

    @Override
    protected void onDestroy() {
        rxJavaManager.removeObserver(TAG);
        super.onDestroy();
    }

    private void initNav() {
        View inNav = findViewById(R.id.inNav);
        TextView tvNavHint = (TextView) inNav.findViewById(R.id.tvNavHint);
        tvNavHint.setText(getString(R.string.navgiation_activity_push_message_list));
        FrameFontTextView actvEleRight = (FrameFontTextView) inNav.findViewById(R.id.actvEleRight);
        actvEleRight.setVisibility(View.GONE);
        // Looked up from the whole activity layout rather than from inNav.
        FrameFontTextView actvLeftArrow = (FrameFontTextView) findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setVisibility(View.VISIBLE);
        actvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tabLayoutTitle = (TabLayout) findViewById(R.id.tabLayoutTitle);
        vpPushPage = (ViewPager) findViewById(R.id.vpPushPage);
        PushMsgTabAdapter pushMsgTabAdapter = new PushMsgTabAdapter(getSupportFragmentManager());
        vpPushPage.setAdapter(pushMsgTabAdapter);
        // The tabs are built from the adapter's page titles, so the adapter must be set on the
        // pager before this call.
        tabLayoutTitle.setupWithViewPager(vpPushPage);
        tabLayoutTitle.setTabMode(TabLayout.MODE_FIXED);
    }

    private class PushMsgTabAdapter extends FragmentPagerAdapter {

        /**
         * Title order must match the positions in getItem: 0 is unread, 1 is read. getCount
         * follows this array's length, so a title added without a matching case makes getItem
         * return null.
         */
        private String[] tabs = new String[]{getString(R.string.string_table_unread_message),getString(R.string.table_read_message)};

        public PushMsgTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
         * After that, the stored fragment is reused.
         */
        @Override
        public Fragment getItem(int position) {
            PushMessageFragmentList fragmentList = null;
            switch (position) {
                case 0:{
                    fragmentList = new PushMessageFragmentList(PushMessageFragmentList.MessageListType.UNREAD);
                }
                break;
                case 1:{
                    fragmentList = new PushMessageFragmentList(PushMessageFragmentList.MessageListType.READ);
                }
                break;
            }
            return fragmentList;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

}
