/*
 * Builds the service tab: a pull-to-refresh list whose entries are either a banner header (image
 * plus optional link) or a content section (colored dot, title and a nested grid of plugin items).
 * loadData picks the source from the global config flag serverPageOnline: a server request, or the
 * local global config filtered by the login user's role. Both paths run the list through
 * handleData on an io thread, which keeps only plugin items found in the local plugin table and
 * attaches their records. setListAdapterData then replaces the adapter contents on the main thread
 * and stops the refresh indicator. Pull-to-refresh calls loadData again, and load-more ends at
 * once.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.activity.PluginSearchActivity;
import cn.net.melrevik.frame.adapter.ServerItemRecyclerViewAdapter;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.bean.RepServerPageList;
import cn.net.melrevik.frame.db.dao.BasePluginDao;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.IntentUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 服务模块，包含一个RecyclerView，以及RecyclerView的item(整体顶部) 和 item 内容里面包含一个list，组装成双层list列表
 */
@SuppressLint("ParcelCreator")
public class ModuleServerFragment extends BaseFragment {


    private OnFragmentInteractionListener mListener;
    private SwipeToLoadLayout serverSwipeToLoadLayout;
    private RecyclerView swipeRecyclerview;
    /**
     * Holds the sections shown in the list; created in initView and refilled by
     * setListAdapterData.
     */
    private ServerSwipeAdapter serverSwipeAdapter;


    public ModuleServerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LoggerUtils.d(getTAG(), "生成了");
        View mView = inflater.inflate(R.layout.fragment_label_server, container, false);
        return mView;
    }

    /**
     * View生成后，会回调这个函数，任何数据都从这里开始initView以及initData
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first because loading uses serverSwipeToLoadLayout and
        // serverSwipeAdapter, which it creates.
        loadData();
    }


    /**
     * Also called by pull-to-refresh; it reloads from whichever source loadData picks.
     */
    @Override
    public void refreshFragment() {
        loadData();
    }

    /**
     * 载入数据到服务模块
     */
    private void loadData() {
        try {
            //服务界面在线刷新方式，0 否，1 是
            Integer serverPageOnline = getTActivity().getCurrApplication().getGlobalConfig().getAppGlobalConfig().getServerPageOnline();
            // Any value other than 1, including 0, reads the local config; a null value fails on
            // unboxing and lands in the catch below.
            if (serverPageOnline == 1) {
                requestOnlineData();
            } else {
                loadNativeData();
            }
        } catch (Exception e) {
            // Any failure here is printed and stops the refresh indicator. The list keeps its current contents.
            e.printStackTrace();
            serverSwipeToLoadLayout.setRefreshing(false);
        }
    }


    /**
     * 本地读取Native配置数据，加载到adapter
     */
    private void loadNativeData() {

        // Built on the io thread and delivered on the main thread, where the adapter may be
        // changed.
        Observable.create(new ObservableOnSubscribe<List<AppGlobalConfigBean.ServerContent>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<AppGlobalConfigBean.ServerContent>> e) throws Exception {
                // If the config or the login user can't be read, the stream signals an error,
                // the adapter is left untouched and the refresh indicator is stopped.
                try {
                    // The login user's role selects which section list the global config returns;
                    // a missing user throws and goes to onError.
                    List<AppGlobalConfigBean.ServerContent> serverConfig = AppUtils.getGlobalConfig(getContext())
                            .getServerConfig(UserUtils.getLoginUserInfo(getContext()).getLoginUser().getRole());
                    List<AppGlobalConfigBean.ServerContent> serverContents = handleData(serverConfig);
                    e.onNext(serverContents);
                } catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AppGlobalConfigBean.ServerContent>>() {
                    @Override
                    public void accept(@NonNull List<AppGlobalConfigBean.ServerContent> serverContents) throws Exception {
                        // Replaces the adapter's contents and stops the refresh indicator.
                        setListAdapterData((ArrayList) serverContents);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        serverSwipeToLoadLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * 处理本地服务数据
     *
     * @param pluginPageList
     * @return
     */
    private List<AppGlobalConfigBean.ServerContent> handleData(List<AppGlobalConfigBean.ServerContent> pluginPageList) {
        // Works in place and returns the same list: content sections lose plugin items that the
        // local plugin table doesn't hold, the remaining items get their Plugin attached, and
        // entries without content, such as headers, pass through unchanged. Both callers run it
        // off the main thread because it queries the database.
        BasePluginDao basePluginDao = GreenDaoInit.getDaoSession().getPluginDao();
        for (int i = 0; i < pluginPageList.size(); i++) {
            AppGlobalConfigBean.SerContent serContent = pluginPageList.get(i).getContent();
            if (serContent == null) {
                continue;
            }
            List<AppGlobalConfigBean.ServerPluginItem> serverPluginItems = serContent.getDatas();
            // Loops over a copy so removing from the real list mid-loop can't throw
            // ConcurrentModificationException; a null datas list makes this copy throw, which both
            // callers turn into their error path.
            ArrayList<AppGlobalConfigBean.ServerPluginItem> temServerPluginItems = new ArrayList<>(serverPluginItems);
            for (AppGlobalConfigBean.ServerPluginItem serverPluginItem : temServerPluginItems) {
                if (serverPluginItem == null) {
                    // Null items are skipped and stay in the list.
                    continue;
                }
                // Example: datas [A, B, C] where only B has no plugin record ends as [A, C], with
                // A and C holding their Plugin.
                Plugin plugin = basePluginDao.queryPlugin(serverPluginItem.getPluginId());
                if (plugin == null) {
                    serverPluginItems.remove(serverPluginItem);
                    continue;
                }
                serverPluginItem.setPlugin(plugin);
            }
        }
        return pluginPageList;
    }


    /**
     * 在线去拿服务去了
     */
    private void requestOnlineData() {
        try {
            // Fetches the section list from the server; both callbacks post view changes to the UI
            // thread before touching views.
            HttpInterface.requestModuleServerList(getTActivity(), getContext(), new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    super.failure(call, e);
                    getTActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getTActivity(), "server failed", Toast.LENGTH_SHORT).show();
                            serverSwipeToLoadLayout.setRefreshing(false);
                        }
                    });
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    BaseRepModel.Datas datas = getParserData().getDatas();
                    // With no parsed data, only the refresh indicator is stopped.
                    if (datas == null) {
                        getTActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                serverSwipeToLoadLayout.setRefreshing(false);
                            }
                        });
                        return;
                    }
                    final RepServerPageList serverPageList = (RepServerPageList) datas;
                    // The server list goes through the same handleData and setListAdapterData
                    // steps as the local path, with handleData on the io scheduler.
                    getHandlerManager().runAsyncTask(new Runnable() {
                        @Override
                        public void run() {
                            Observable.create(new ObservableOnSubscribe<List<AppGlobalConfigBean.ServerContent>>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<List<AppGlobalConfigBean.ServerContent>> e) throws Exception {
                                    // An exception thrown in here is passed by Observable.create
                                    // to the error consumer, which only stops the refresh
                                    // indicator.
                                    List<AppGlobalConfigBean.ServerContent> serverContent = serverPageList.getServerContent();
                                    List<AppGlobalConfigBean.ServerContent> handlerDataList = handleData(serverContent);
                                    e.onNext(handlerDataList);
                                    e.onComplete();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<List<AppGlobalConfigBean.ServerContent>>() {
                                        @Override
                                        public void accept(@NonNull List<AppGlobalConfigBean.ServerContent> serverContentList) throws Exception {
                                            setListAdapterData((ArrayList) serverContentList);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                            serverSwipeToLoadLayout.setRefreshing(false);
                                        }
                                    });
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers exceptions thrown while starting the request, with the same toast as a
            // network failure.
            Toast.makeText(getTActivity(), "server failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 向Adapter更新数据
     *
     * @param serverContentList
     */
    private void setListAdapterData(ArrayList<AppGlobalConfigBean.ServerContent> serverContentList) {
        //清除老数据
        serverSwipeAdapter.datas.clear();
        // Clearing first makes each load replace the list instead of appending; e.g. a refresh
        // returning 3 sections after 5 were shown leaves exactly 3.
        serverSwipeAdapter.addData(serverContentList);
        //更新数据
        serverSwipeAdapter.notifyDataSetChanged();
        // Reached on the main thread from both load paths, ending the pull-to-refresh animation
        // after each successful load.
        serverSwipeToLoadLayout.setRefreshing(false);
    }

    /***
     * 服务模块数据初始化
     * @param view
     */
    private void initView(View view) {
        View navView = view.findViewById(R.id.includeNav);
        FrameFontTextView actvFrameLeft = (FrameFontTextView) view.findViewById(R.id.actvLeftArrow);
        // The back arrow is hidden; the search icon in the nav bar opens PluginSearchActivity.
        actvFrameLeft.setVisibility(View.GONE);
        TextView tvNavHint = (TextView) navView.findViewById(R.id.tvNavHint);
        tvNavHint.setText(getString(R.string.navgiation_tool_bar_servers));//服务
        FrameFontTextView actvEleRight = (FrameFontTextView) navView.findViewById(R.id.actvEleRight);
        actvEleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(getTActivity(), PluginSearchActivity.class);
            }
        });

        this.serverSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.serverSwipeToLoadLayout);
        // SwipeToLoadLayout finds its scrolling child by the library's swipe_target id, so the
        // RecyclerView must carry that id.
        this.swipeRecyclerview = (RecyclerView) view.findViewById(com.android.tolin.lib.R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getTActivity());
        this.swipeRecyclerview.setLayoutManager(linearLayoutManager);
        this.serverSwipeAdapter = new ServerSwipeAdapter();
        this.swipeRecyclerview.setAdapter(serverSwipeAdapter);
        serverSwipeToLoadLayout.setLoadMoreCompleteDelayDuration(0);//LoadMore 动作将在 $time 毫秒后被取消
        serverSwipeToLoadLayout.setRefreshCompleteDelayDuration(400);//Refresh 动作将在 $time 毫秒后被取消

        serverSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();

            }
        });

        //滚到底部就会执行OnLoadMore
        serverSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no paging: load-more is ended at once, and with the zero delay set
                // above its footer goes away immediately.
                serverSwipeToLoadLayout.setLoadingMore(false);//设置加载更多已完成
            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * 整体的RecyclerView的Adapter
     */
    private class ServerSwipeAdapter extends RecyclerView.Adapter {


        /**
         * Read and cleared directly by setListAdapterData; its indexes are the RecyclerView
         * positions.
         */
        private ArrayList<AppGlobalConfigBean.ServerContent> datas;

        public ServerSwipeAdapter() {
            this.datas = new ArrayList<>();
        }

        /**
         * Appends to the current list; setListAdapterData clears first, so together they replace
         * it.
         */
        public void addData(ArrayList<AppGlobalConfigBean.ServerContent> datas) {
            this.datas.addAll(datas);
        }

        @Override
        public int getItemViewType(int position) {
            // An entry with a header counts as a header even if it also has content; one with
            // neither keeps the default type 0, which matches neither constant.
            int result = super.getItemViewType(position);
            AppGlobalConfigBean.ServerContent dataBean = datas.get(position);
            if (dataBean.getServerHeader() != null) {//说明是header
                result = HeaderItemType;
            } else if (dataBean.getContent() != null) {//说明是content
                result = ContentItemType;
            }
            return result;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == HeaderItemType) {//HeaderItemType
                // View.inflate is given no parent, so the item root's layout parameters from XML
                // are not applied.
                View headerView = View.inflate(parent.getContext(), R.layout.item_viewholder_server_banner, null);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
                viewHolder = headerViewHolder;
            } else if (viewType == ContentItemType) {//ContentItemType
                View contentView = View.inflate(parent.getContext(), R.layout.item_viewholder_server_content_rvlist, null);
                ContentViewHolder contentViewHolder = new ContentViewHolder(contentView);
                viewHolder = contentViewHolder;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {//HeaderViewHolder的相关设置
                AppGlobalConfigBean.ServerHeader serverHeader = datas.get(position).getServerHeader();
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                final String headImgUrl = "" + serverHeader.getHeaderImg();
                final String uri = "" + serverHeader.getUri();
                // The signature comes from the current thread's time, so the cache key differs on
                // nearly every bind and the banner is loaded again rather than reused from Glide's
                // cache.
                Glide.with(getCurrFragment()).load(headImgUrl)
                        .signature(new StringSignature("" + SystemClock.currentThreadTimeMillis()))
                        .placeholder(R.drawable.selector_bg_default_solid_img_home_fragment).into(headerViewHolder.ivServerImg);
                if (!StringUtils.isEmpty(uri)) {
                    headerViewHolder.ivServerImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = UriUtils.uriToIntent(getTActivity(), uri);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Holders are recycled, so an empty uri must remove the click listener left by
                    // a banner bound earlier.
                    headerViewHolder.ivServerImg.setOnClickListener(null);
                }
            } else if (holder instanceof ContentViewHolder) {//ContentViewHolder 的相关设置
                AppGlobalConfigBean.SerContent serContent = datas.get(position).getContent();
                ContentViewHolder viewHolder = (ContentViewHolder) holder;

                RecyclerView.LayoutManager layoutManager = viewHolder.rvServerItemList.getLayoutManager();
                // The holder installs a GridLayoutManager, so each bind sets the span count to the
                // section's rowCount; e.g. rowCount 4 lays items four per row.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setSpanCount(serContent.getRowCount());
                    viewHolder.rvServerItemList.setLayoutManager(gridLayoutManager);
                }


                // A null color becomes the string "null", which Color.parseColor rejects; the
                // exception is caught and the indicator keeps whatever drawable it had.
                String flagColor = "" + serContent.getFlagColor();
                if (flagColor != null && !flagColor.isEmpty()) {
                    try {
                        // Eight radii, an x and y for each corner; 360 exceeds the small
                        // indicator's size, so the ends are fully rounded.
                        float[] roundPadding = new float[]{360, 360, 360, 360, 360, 360, 360, 360};
                        RoundRectShape roundRectShape = new RoundRectShape(roundPadding, null, null);
                        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
                        drawable.getPaint().setColor(Color.parseColor(flagColor));
                        // setBackground needs API 16; older devices get the shape as the image
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewHolder.ivServerIndicator.setBackground(drawable);
                        } else {
                            viewHolder.ivServerIndicator.setImageDrawable(drawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                String title = "" + serContent.getTitle();
                viewHolder.tvServerTitle.setText(title);
                // A new inner adapter is built on every bind from the section's already filtered
                // plugin items.
                ServerItemRecyclerViewAdapter serverItemRecyclerViewAdapter = new ServerItemRecyclerViewAdapter((ArrayList<AppGlobalConfigBean.ServerPluginItem>) serContent.getDatas(), getCurrFragment());
                viewHolder.rvServerItemList.setAdapter(serverItemRecyclerViewAdapter);
                serverItemRecyclerViewAdapter.notifyDataSetChanged();
            }

        }

        /**
         * RecyclerView里面Item的ViewHolder
         */
        private class ContentViewHolder extends RecyclerView.ViewHolder {
            private final ImageView ivServerIndicator;
            private final TextView tvServerTitle;
            private final RecyclerView rvServerItemList;

            public ContentViewHolder(View itemView) {
                super(itemView);
                ivServerIndicator = (ImageView) itemView.findViewById(R.id.ivServerIndicator);
                tvServerTitle = (TextView) itemView.findViewById(R.id.tvServerTitle);
                rvServerItemList = (RecyclerView) itemView.findViewById(R.id.rvServerItemList);
                //布局为1行一个item
                rvServerItemList.setLayoutManager(new GridLayoutManager(getTActivity(), 1));
                // Added once in the constructor, so rebinding a recycled holder doesn't stack
                // decorations.
                rvServerItemList.addItemDecoration(new ServerItemRecyclerViewAdapter.ServerGridViewItemDecoration(35));
            }
        }

        /**
         * RecyclerView的Item顶部的
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivServerImg;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                ivServerImg = (ImageView) itemView.findViewById(R.id.ivServerImg);
            }
        }


    }

    /**
     * RecyclerView的Item的类型
     */
    private static final int HeaderItemType = 0x01;//头部的Header
    /**
     * Both constants differ from 0, the type getItemViewType keeps for entries with neither header
     * nor content.
     */
    private static final int ContentItemType = 0x02;//主内容的Item

}
