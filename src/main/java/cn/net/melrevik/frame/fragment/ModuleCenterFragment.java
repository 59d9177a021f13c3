/*
 * Shows the user centre screen as a RecyclerView with up to three kinds of row: a header for the
 * logged-in user, centre items from the global config for that user's role, and fixed action rows.
 * onViewCreated sets up the views and then builds the list. A pull-to-refresh or a call to
 * refreshFragment requests the user's record over HTTP, saves the returned users to the local
 * database and builds the list again. The list is built on an io thread and applied on the main
 * thread by diffing it against the adapter's current data. swipeRefreshComplete ends the refresh
 * spinner on each outcome of refreshUserData.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.adapter.ModuleCenterAdapter;
import cn.net.melrevik.frame.adapter.diff.ModuleCenterItemDiffUtil;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.FixCenterItem;
import cn.net.melrevik.frame.bean.RepRongUser;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.LoggerUtils;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ParcelCreator")
public class ModuleCenterFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rvCenterList;
    private ModuleCenterAdapter centerMenuListAdapter;
    /**
     * Holds the most recent diff between the old and new row lists; it is only read inside the
     * subscriber that computes it.
     */
    private DiffUtil.DiffResult diffResult;
    private final static int MyCenterHeaderType = 1;
    private final static int MyCenterContentListType = 2;


    /**
     * Only inflates the layout, without attaching it to the container; all view wiring waits for
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerUtils.d(getTAG(), "生成了");
        View view = inflater.inflate(R.layout.fragment_label_my_center, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initNativeItems, because the list subscriber uses centerMenuListAdapter,
        // which initView creates.
        initView(view);
        initNativeItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this one result code causes a refresh of the user data; every result is still
        // passed on to the base class.
        if (resultCode == 0x1772) {
            refreshUserData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshFragment() {
        LoggerUtils.d(getTAG(), "refreshFragment");
        // Rebuilds the list at once from locally stored data, then refreshUserData rebuilds it a
        // second time after the network reply arrives.
        initNativeItems();
        refreshUserData();
    }

    /**
     * 刷新用户信息数据
     */
    private void refreshUserData() {
        // With no login there is nothing to request, but the spinner still has to be stopped or a
        // pull-to-refresh would never end.
        if (!LoginUtils.isLogin(getTActivity())) {
            swipeRefreshComplete();
            return;
        }
        // 刷新个人信息
        String userId = UserUtils.getLoginUserInfo(getContext()).getUserId();
        // The request takes a list of users; here the list has one entry with only the id set.
        List<RongUser> rongUsers = new ArrayList<>();
        RongUser rongUser = new RongUser();
        rongUser.setUserId(userId);
        rongUsers.add(rongUser);
        //获取用户信息
        try {
            // The callbacks post UI work through runOnUiThread, so nothing in them touches views
            // directly.
            HttpInterface.requestUserInfo(getTActivity(), getContext(), rongUsers, new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    super.failure(call, e);
                    swipeRefreshComplete();
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    // The spinner is stopped before parsing, so a parse or save failure below
                    // still ends the refresh.
                    swipeRefreshComplete();
                    super.response(call, response);
                    try {
                        RepRongUser datas = (RepRongUser) getParserData().getDatas();
                        List<RongUser> users = datas.getUsers();
                        // The returned users are stored before the list is rebuilt.
                        GreenDaoInit.getDaoSession().getRongUserDao().save(users);
                        // 刷新界面需在主线程执行
                        getTActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initNativeItems();
                            }
                        });
                    } catch (Exception e) {
                        // A parse or save error is printed and swallowed, and in that case the
                        // list is not rebuilt.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Covers an exception thrown while the request is being set up, which reaches neither
            // callback, so the spinner is reset here.
            e.printStackTrace();
            swipeRefreshComplete();
        }
    }

    /**
     * Posts to the UI thread because it is called from network callbacks, and it only clears the
     * spinner when a refresh is actually showing.
     */
    private void swipeRefreshComplete() {
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (swipeToLoadLayout.isRefreshing()) {
                    swipeToLoadLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 初始化本地 item
     */
    private void initNativeItems() {
        // Row order sets adapter positions: the header of a logged-in user, then the role's centre items, then
        // the fixed rows. An exception anywhere in the build ends the stream without emitting, so
        // the current list stays as it is.
        io.reactivex.Observable.create((ObservableOnSubscribe<List<Object>>) emitter -> {
            try {
                // A null login user gives no header, no role and no config items, so only the
                // fixed rows remain. Logged out, that is the single clear-cache row. A logged-in
                // non-guest whose role has 3 centre items gets 1 + 3 + 3 = 7 rows.
                LoginUser loginUser = createCenterHeader();
                List<Object> headerList = new ArrayList<>();
                if (loginUser != null) {
                    headerList.add(loginUser);
                }
                String role = loginUser == null ? null : loginUser.getLoginUser().getRole();
                AppGlobalConfigBean.CenterContent config = loginUser == null ? null : AppUtils.getGlobalConfig(getContext()).getCenterConfig(role);
                // A missing config for the role gives an empty list instead of null, so addAll
                // below stays valid.
                ArrayList<AppGlobalConfigBean.CenterItem> centerItems = config == null ? new ArrayList<>() : (ArrayList) config.getCenterItems();
                ArrayList fixItemData = initFixItemData();
                List<Object> allItems = new ArrayList<>();
                allItems.addAll(headerList);
                allItems.addAll(centerItems);
                allItems.addAll(fixItemData);
                emitter.onNext(allItems);
            } catch (Exception e) {
                emitter.onComplete();
            }
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<Object>>() {
            @Override
            public void accept(@NonNull List<Object> objects) throws Exception {
                // Compares the adapter's current rows with the new ones, with detectMoves set to
                // true so that reordered rows animate as moves. The adapter is then notified and
                // given the new list.
                diffResult = DiffUtil.calculateDiff(new ModuleCenterItemDiffUtil(centerMenuListAdapter.getDatas(), objects), true);
                diffResult.dispatchUpdatesTo(centerMenuListAdapter);
                centerMenuListAdapter.setDatas(objects);
            }
        });
    }

    /**
     * Builds the action rows at the bottom of the list. Clear cache is always present, while
     * toggle role and logout are only added for a logged-in user whose type is not "guest".
     */
    private ArrayList initFixItemData() {
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext());
        ArrayList<FixCenterItem> allItems = new ArrayList<>();
        {    //清除缓存
            FixCenterItem item = new FixCenterItem();
            item.setFontIcon(getString(R.string.fonts_string_iconfont_qingchuhuancun));
            item.setFontColor("#ffffffff");
            item.setBackColor("#ffFF953E");
            item.setItemName(getString(R.string.parentmycenterfragment_item_btn_clear_cache_text));
            item.setVisArrow(0);
            // The plugin id is stored as the decimal string of a view id resource.
            item.setPluginId(String.valueOf(R.id.plugin_frame_clean_app_cache));
            // Only this first fixed row gets a top margin, which separates the fixed rows from the
            // rows above them.
            item.setMargTop(20);
            allItems.add(item);
        }
        // A null login user or the "guest" type skips both blocks, which leaves a one-row list.
        if (loginUserInfo != null && !loginUserInfo.getUserType().equals("guest")) {//账户未登录或者为游客时不显示切换身份
            {    //切换身份
                FixCenterItem item = new FixCenterItem();
                item.setFontIcon(getString(R.string.fonts_string_iconfont_togglerole));
                item.setFontColor("#ffffffff");
                item.setBackColor("#ff249acb");
                item.setItemName(getString(R.string.parentmycenterfragment_item_btn_role_toggle));
                item.setVisArrow(0);
                item.setPluginId(String.valueOf(R.id.plugin_frame_toggle_role));
                item.setMargTop(0);
                allItems.add(item);
            }
            {    //安全退出
                FixCenterItem item = new FixCenterItem();
                item.setFontIcon(getString(R.string.fonts_string_iconfont_exitlogin));
                item.setFontColor("#ffffffff");
                item.setBackColor("#ffFA5637");
                item.setItemName(getString(R.string.parentmycenterfragment_item_btn_logout_text));
                item.setVisArrow(0);
                item.setPluginId(String.valueOf(R.id.plugin_frame_logout));
                item.setMargTop(0);
                allItems.add(item);
            }
        }
        return allItems;

    }

    /**
     * 初始化视图控件
     */
    private void initView(View view) {

        // The title bar comes from an included layout: its title is set and its right-hand element
        // is hidden, and the left arrow is looked up from the root view.
        View includeNav = view.findViewById(R.id.includeNav);
        TextView tvNavHint = includeNav.findViewById(R.id.tvNavHint);
        tvNavHint.setText(getString(R.string.navgiation_tool_bar_my_center));
        FrameFontTextView actvEleRight = includeNav.findViewById(R.id.actvEleRight);
        actvEleRight.setVisibility(View.GONE);
        FrameFontTextView actvLeftArrow = view.findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setVisibility(View.GONE);

        //加载布局
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // SwipeToLoadLayout finds its scrolling child by the library's swipe_target id, so the
        // RecyclerView must carry that id.
        rvCenterList = (RecyclerView) view.findViewById(com.android.tolin.lib.R.id.swipe_target);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCenterList.setLayoutManager(linearLayoutManager);
        // The adapter receives both the RecyclerView and this fragment.
        centerMenuListAdapter = new ModuleCenterAdapter(rvCenterList, (BaseFragment) getCurrFragment());
        rvCenterList.setAdapter(centerMenuListAdapter);
        // 设置回弹延时
        swipeToLoadLayout.setLoadMoreCompleteDelayDuration(400);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(400);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only re-requests the user data, and refreshUserData is
                // responsible for ending the spinner.
                refreshUserData();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no paging, so a load-more is cancelled as soon as it starts.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });

        // 上拉加载监听器
        rvCenterList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the very bottom, load-more is started, and onLoadMore
                // above cancels it straight away.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // scrolling to bottom
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

    }


    /**
     * 创建头部数据
     */
    private LoginUser createCenterHeader() {
        // The header is simply the stored login user, which can be null.
        return UserUtils.getLoginUserInfo(getContext());
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Drops the listener so that the detached host is no longer referenced.
        mListener = null;
        super.onDetach();
    }

    /**
     * Callback that the host implements to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
