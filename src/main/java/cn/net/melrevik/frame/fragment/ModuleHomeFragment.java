/*
 * Shows the home screen as a RecyclerView whose rows each host a child fragment: a banner,
 * favourites or dynamic plugin cards. Which rows appear depends on the home config for the
 * logged-in user's role. initLayoutData reads that config on an io thread and emits a list of
 * layout beans; on the main thread the adapter's data is replaced and the refresh spinner is
 * stopped. The adapter maps each bean to a view type, and each view holder, as soon as it is
 * created, commits a new child fragment into a container with a fixed id. onHiddenChanged shows
 * those child fragments again whenever this fragment becomes visible.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.bean.i.IHomeLayout;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页界面模块
 */
@SuppressLint("ParcelCreator")
public class ModuleHomeFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    private RecyclerView swipeRecyclerview;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeAdapter swipeAdapter;
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they must stay distinct
     * and different from the default type 0.
     */
    private final int ViewHolderTypeLogo = 0x01;
    private final int ViewHolderTypeFav = 0x02;
    private final int ViewHolderTypeDyna = 0x03;

    /**
     * 首次滚动时将列表定位回顶部
     */
    private boolean isFristOpen = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Scans every fragment in the activity's manager, which includes the child fragments
            // that the view holders added.
            List<Fragment> fragments = getTActivity().getSupportFragmentManager().getFragments();
            // A null or empty fragment list ends the method early.
            if (ListUtils.isEmpty(fragments)) return;
            for (Fragment fragment : fragments) {
                if (fragment == null) continue;
                if (fragment instanceof HomeBannerFragment ||
                        fragment instanceof FavoriteFragment ||
                        fragment instanceof CDynaPluginFragment) {
                    // Each matching fragment gets its own show transaction, posted as a
                    // main-thread task.
                    getTActivity().getHandlerManager().runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            getTActivity().getSupportFragmentManager().beginTransaction().show(fragment).commit();
                        }
                    });
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are wired in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_label_home, container, false);
        LoggerUtils.d(getTAG(), "生成了");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because the subscriber in initLayoutData uses swipeAdapter and
        // swipeToLoadLayout.
        initView(view);
        initLayoutData();
    }


    @Override
    public void refreshFragment() {
        // Calls only the base implementation and does not rebuild the rows.
        super.refreshFragment();
    }

    private void initLayoutData() {
        // Rows in order: banner, favourites, dynamic cards. The banner is added only when a header
        // exists with a non-empty image, favourites and dynamic cards only when configured.
        io.reactivex.Observable.create((ObservableOnSubscribe<List<IHomeLayout>>) emitter -> {
            ArrayList<IHomeLayout> allItems = new ArrayList<>();
            GlobalIConfig globalConfig = getTActivity().getCurrApplication().getGlobalConfig();
            // An exception thrown in this block, for example from the chain that reads the role,
            // goes to the error consumer below instead of emitting a list.
            String role = UserUtils.getLoginUserInfo(getContext()).getLoginUser().getRole();
            AppGlobalConfigBean.HomeContent homeConfig = globalConfig.getHomeConfig(role);
            AppGlobalConfigBean.HomeHeader homeHeader = homeConfig.getHomeHeader();//首页 banner
            AppGlobalConfigBean.Favorite favorite = homeConfig.getFavorite(); //收藏插件
            AppGlobalConfigBean.DynLayoutI dynLayout = homeConfig.getDynLayout(); //动态卡片
            // A header whose image string is empty is skipped; with a favourites entry and a
            // dynamic layout present, the list then holds 2 rows.
            if (homeHeader != null && !StringUtils.isEmpty(homeHeader.getHeaderImg())) allItems.add(homeHeader);
            if (favorite != null) allItems.add(favorite);
            if (dynLayout != null) allItems.add(dynLayout);
            emitter.onNext(allItems);
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<IHomeLayout>>() {
            @Override
            public void accept(@NonNull List<IHomeLayout> iHomeLayouts) throws Exception {
                // Replaces the rows completely. addData only appends, so clearing first is what
                // prevents duplicate rows, and notifyDataSetChanged rebinds every row.
                swipeAdapter.datas.clear();
                swipeAdapter.addData((ArrayList<IHomeLayout>) iHomeLayouts);
                swipeAdapter.notifyDataSetChanged();
                // 设置刷新为 false
                swipeToLoadLayout.setRefreshing(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // On error, only the spinner is stopped and the rows already shown stay as they
                // are.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 初始化视图控件
     */
    private void initView(View view) {
        //加载布局
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeRecyclerview = (RecyclerView) view.findViewById(com.android.tolin.lib.R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        // Uses the default vertical orientation.
        swipeRecyclerview.setLayoutManager(linearLayoutManager);
        swipeAdapter = new SwipeAdapter();
        swipeRecyclerview.setAdapter(swipeAdapter);
        // 设置回弹延时
        swipeToLoadLayout.setLoadMoreCompleteDelayDuration(0);
        swipeToLoadLayout.setRefreshCompleteDelayDuration(400);
        // 下拉刷新监听器
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is ended at once and does not wait for any work, and refresh is kept
                // enabled for the next pull.
                refreshFragment();
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setRefreshEnabled(true);
            }
        });
        // 上拉加载监听器
        swipeToLoadLayout.setOnLoadMoreListener(new com.aspsine.swipetoloadlayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 当前没有 加载更多
                swipeToLoadLayout.setLoadingMore(false);
            }
        });

        swipeRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops at the bottom, load-more is started, and onLoadMore cancels
                // it straight away.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // scrolling to bottom
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs once, on the first onScrolled callback, which can come from a layout pass
                // with dx and dy of 0. It smooth-scrolls to the top, and the flag stops any
                // repeat.
                if (isFristOpen) {
                    isFristOpen = false;
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });

    }


    private class SwipeAdapter extends RecyclerView.Adapter {

        /**
         * The outer fragment reads this list directly in order to clear it.
         */
        private ArrayList<IHomeLayout> datas = new ArrayList<>();

        public SwipeAdapter() {
        }

        /**
         * Appends without notifying the adapter, so the caller must clear the list and notify it.
         */
        public void addData(ArrayList<IHomeLayout> datas) {
            this.datas.addAll(datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == ViewHolderTypeLogo) {
                // Inflated with no parent, so the row's layout params do not come from the
                // RecyclerView.
                View view = View.inflate(parent.getContext(), R.layout.item_viewholder_fragment_home_banner, null);
                holder = new HomeLayoutLogoViewHolder(view);
            } else if (viewType == ViewHolderTypeFav) {
                View view = View.inflate(parent.getContext(), R.layout.item_viewholder_fragment_home_fav, null);
                holder = new HomeLayoutFavViewHolder(view);
            } else if (viewType == ViewHolderTypeDyna) {
                View view = View.inflate(parent.getContext(), R.layout.item_viewholder_fragment_home_dyna, null);
                holder = new HomeLayoutDyanViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HomeLayoutLogoViewHolder) {
                HomeLayoutLogoViewHolder logoViewHolder = ((HomeLayoutLogoViewHolder) holder);
            } else if (holder instanceof HomeLayoutFavViewHolder) {
                HomeLayoutFavViewHolder favViewHolder = ((HomeLayoutFavViewHolder) holder);
            } else if (holder instanceof HomeLayoutDyanViewHolder) {
                HomeLayoutDyanViewHolder dyanViewHolder = ((HomeLayoutDyanViewHolder) holder);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Starts from the base class's default type, which is kept for a bean that matches
            // none of the three classes.
            int itemViewType = super.getItemViewType(position);
            IHomeLayout iHomeLayout = datas.get(position);
            // Each bean class maps to exactly one type. For example, a list of Favorite then
            // DynLayoutI gives the types 2 and 3 at positions 0 and 1.
            if (iHomeLayout instanceof AppGlobalConfigBean.HomeHeader) {
                itemViewType = ViewHolderTypeLogo;
            } else if (iHomeLayout instanceof AppGlobalConfigBean.Favorite) {
                itemViewType = ViewHolderTypeFav;
            } else if (iHomeLayout instanceof AppGlobalConfigBean.DynLayoutI) {
                itemViewType = ViewHolderTypeDyna;
            }
            return itemViewType;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Builds its own banner fragment in the constructor and commits a replace into bannerPar.
         * A newly created holder replaces any earlier fragment in that container.
         */
        private class HomeLayoutLogoViewHolder extends RecyclerView.ViewHolder {
            private final HomeBannerFragment homeBannerFragment;

            public HomeLayoutLogoViewHolder(View itemView) {
                super(itemView);
                homeBannerFragment = new HomeBannerFragment();
                // The commit runs asynchronously, so the container must be part of the activity's
                // views by the time the transaction executes.
                getTActivity().getSupportFragmentManager().beginTransaction().replace(R.id.bannerPar, homeBannerFragment).commit();
            }
        }

        private class HomeLayoutFavViewHolder extends RecyclerView.ViewHolder {
            /**
             * Same pattern as the banner holder, using the favPar container.
             */
            private FavoriteFragment fragmentFav;

            public HomeLayoutFavViewHolder(View itemView) {
                super(itemView);
                fragmentFav = new FavoriteFragment();
                getTActivity().getSupportFragmentManager().beginTransaction().replace(R.id.favPar, fragmentFav).commit();
            }
        }

        private class HomeLayoutDyanViewHolder extends RecyclerView.ViewHolder {
            /**
             * Same pattern, committing a dynamic plugin fragment into rlDyncPar.
             */
            private final CDynaPluginFragment fragmentDyna;

            public HomeLayoutDyanViewHolder(View itemView) {
                super(itemView);
                fragmentDyna = new CDynaPluginFragment();
                getTActivity().getSupportFragmentManager().beginTransaction().replace(R.id.rlDyncPar, fragmentDyna).commit();
            }
        }

    }

    public void onButtonPressed(Uri uri) {
        // Does nothing when no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Resets the stored integer under this preference key to 0 before detaching, and only then
        // clears the listener.
        SharedPreferencesUtils.putInt(getContext(), "h_sy", 0);
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback that the host implements to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
