/*
 * Shows the logged-in user's favorite plugins as a grid of icon tiles, ending with a fixed "more"
 * tile that opens a plugin list. initData reads the favorites from the DAO in ascending order,
 * appends the more tile, gives the list to the adapter and redraws it on the UI thread. It runs
 * when the view is created, on refreshFragment, and whenever the observer registered with the
 * application's RxJava manager receives 1. A long press puts every real tile into a selected state
 * with a delete badge; a tap in that state deletes the favorite instead of opening it, and a press
 * outside the grid passed to clearSelectState ends that state. The adapter and grid are kept in
 * static fields so the static clearSelectState can reach them, and onDestroyView sets both to
 * null.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.activity.PluginListActivity;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.bean.FavPluginBean;
import cn.net.melrevik.frame.bean.MoreFavPlugin;
import cn.net.melrevik.frame.db.dao.BaseFavPluginDao;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;
import cn.net.melrevik.frame.view.LineFontTextView;
import cn.net.melrevik.frame.view.PluginFontView;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.frame.utils.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class FavoriteFragment extends BaseFragment {
    /**
     * Static so clearSelectState can reach it without an instance; it is null before initView runs
     * and after onDestroyView.
     */
    private static FavAdapter favAdapter;
    private static RecyclerView rvFavorite;
    /**
     * Registered with the application's RxJava manager in initObserver and removed by its hashCode
     * in onDestroyView; the same hashCode is passed as a string extra when the more tile is
     * tapped.
     */
    private Observer<Integer> favDbObserver;

    public FavoriteFragment() {
    }

    /**
     * 清除选中状态
     */
    public static void clearSelectState(MotionEvent event) {
        // Both statics are null when no view is attached, so the call does nothing then.
        if (favAdapter == null || rvFavorite == null) {
            return;
        }
        // Only a press-down while selection mode is on is handled; moves, ups and presses outside
        // selection mode change nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && favAdapter.isSelected()) {
            boolean contains = ViewUtils.isContains(rvFavorite, event.getX(), event.getY());
            // A press that ViewUtils.isContains does not place inside rvFavorite unselects every
            // tile and redraws, which hides all delete badges.
            if (!contains) {
                setPluginSelected(favAdapter.getFavPlugins(), false);
                favAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置是否为选中状态
     */
    private static void setPluginSelected(List<FavPluginBean> favPlugins, boolean isSelected) {
        Plugin plugin;
        // Null entries and the more tile are skipped, so the more tile never shows a delete badge
        // and a tap on it always opens the list.
        for (FavPluginBean favPlugin : favPlugins) {
            if (favPlugin == null) {
                continue;
            }
            plugin = favPlugin.getFavPlugin().getPlugin();
            if (plugin == null || (plugin instanceof MoreFavPlugin) )  {
                continue;
            }

            favPlugin.setSelected(isSelected);
        }

        // This adapter-level flag is what clearSelectState checks, so it records whether selection
        // mode is on, whatever the number of tiles changed.
        favAdapter.setSelected(isSelected);
    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LoggerUtils.d(getTAG(), "onHiddenChanged-->" + hidden);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_favorite2, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: favDbObserver must exist before the click handler reads its hashCode, and
        // initView must create favAdapter before initData fills it. Any exception, such as missing
        // login or config data, is printed and leaves the screen partly set up.
        try {
            initObserver();
            initView(view);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加监听
     */
    private void initObserver() {
        this.favDbObserver = new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                // Only the value 1 reloads the list; every other value is ignored.
                if (integer == 1) {
                    initData();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        /*注册到RxJavaManager*/
        getTActivity().getCurrApplication().getRxJavaManager().putObserver(this.favDbObserver);
    }

    @Override
    public void refreshFragment() {
        initData();
    }

    @Override
    public void onDestroyView() {

        // Unregisters with the same hashCode that was handed to PluginListActivity, so later
        // notifications no longer call initData on this fragment.
        getTActivity().getCurrApplication().getRxJavaManager().removeObserver(favDbObserver.hashCode());
        /*因为和静态是绑定的，必须释放*/
        favAdapter = null;
        rvFavorite = null;
        super.onDestroyView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With three stored favorites the list becomes four entries, and index 3 is the more tile;
        // the DAO result is cast to ArrayList below, so it has to be one.
        BaseFavPluginDao favDao = AppUtils.getSqlDaoSession().getFavPluginDao();
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext());
        List<FavPluginBean> favoritePlugins = null;
        try {
            // A missing login user or a query failure throws here and is caught below, which
            // leaves the previously shown list in place.
            favoritePlugins = favDao.queryFavPlugins(loginUserInfo.getLoginUser(), "ASC");

            favoritePlugins.add(createLastMorePluginItem());
            // The adapter keeps this same list object; it is the list later handed to the
            // listeners and shortened by deletes.
            favAdapter.setFavPlugins((ArrayList<FavPluginBean>) favoritePlugins);

            // The redraw goes through runOnUiThread because initData is also reached from the
            // observer callback, whose calling thread this code does not fix.
            getTActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    favAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) throws Exception {
        rvFavorite = view.findViewById(R.id.rvFavorite);
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(view.getContext());
        GlobalIConfig configBean = AppUtils.getGlobalConfig(getActivity().getApplicationContext());
        // The home config is chosen by the user's role; favorite.getRowCount() becomes the span
        // count, so with a value of 4 a vertical grid lays nine tiles out in rows of 4, 4 and 1.
        AppGlobalConfigBean.HomeContent homeConfig = configBean.getHomeConfig(loginUserInfo.getLoginUser().getRole());

        AppGlobalConfigBean.Favorite favorite = homeConfig.getFavorite();
        /*创建RecycleView 与 GridView */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getTActivity(), favorite.getRowCount());

        rvFavorite.setLayoutManager(gridLayoutManager);
        // The new adapter starts with an empty list, so the grid stays empty until initData
        // supplies data.
        favAdapter = new FavAdapter();
        rvFavorite.setAdapter(favAdapter);

        favAdapter.addOnItemClickAndLongClickListener(new OnItemClickAndLongClickListener() {
            @Override
            public void onItemClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean favPlugin, List<FavPluginBean> favPlugins) {
                LoggerUtils.i(getTAG(), "onItemClickListener");
                Plugin plugin = favPlugin.getFavPlugin().getPlugin();
                // The more tile opens PluginListActivity with the observer's hashCode as a string
                // extra; any other tile opens its online URL through UriUtils, and the tap does
                // nothing when no intent can be built.
                if (plugin instanceof MoreFavPlugin) {
                    Intent intent = new Intent(getTActivity(), PluginListActivity.class);

                    intent.putExtra(getString(R.string.intent_extra_key_fav_observer), "" + favDbObserver.hashCode());
                    startActivity(intent);
                } else {
                    String clickUri = plugin.getOnlineUrl();
                    Intent intent = UriUtils.uriToIntent(getTActivity(), clickUri);
                    if (intent == null) {
                        return;
                    }
                    // The plugin id goes with the intent so the opened screen receives which
                    // plugin was chosen.
                    intent.putExtra(getString(R.string.intent_extra_key_plugin_id), plugin.getPluginId());
                    startActivity(intent);
                }

            }

            @Override
            public void onItemLongClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean data, List<FavPluginBean> favPlugins) {

                LoggerUtils.i(getTAG(), "onItemLongClickListener");

                /*所有数据都改变状态*/
                setPluginSelected(favPlugins, true);
                /*长按需要刷新列表，让他自己循环里面数据*/
                favAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDeleteClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean data, List<FavPluginBean> favPlugins) {
                LoggerUtils.i(getTAG(), "onItemDeleteClickListener");
                // Removes the item from storage and from the in-memory list that the adapter shares.
                // The full refresh is also needed because each click listener captured its
                // bind-time position, and every later row would otherwise report a stale index.
                AppUtils.getSqlDaoSession().getFavPluginDao().delete(UserUtils.getLoginUserInfo(getContext()).getLoginUser(), data.getFavPlugin());
                favPlugins.remove(data);
                favAdapter.notifyItemRemoved(index);
                favAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 添加最后一个按钮
     */
    private FavPluginBean createLastMorePluginItem() {
        // Builds the tail tile in memory only; it is never stored, and its MoreFavPlugin type is
        // what binding, clicks and selection use to tell it apart from real favorites.
        FavPluginBean favPluginBean = new FavPluginBean();
        FavPlugin favPlugin = new FavPlugin();
        MoreFavPlugin moreFavPlugin = new MoreFavPlugin();
        favPluginBean.setFavPlugin(favPlugin);
        favPlugin.setPlugin(moreFavPlugin);
        moreFavPlugin.setName("更多");
        // The icon is an HTML character entity that onBindViewHolder turns into text with
        // Html.fromHtml and shows in the frame typeface.
        moreFavPlugin.setFontIcon("&#xe619;");
        moreFavPlugin.setBackColor("#ff575757");
        moreFavPlugin.setPluginId("0");
        moreFavPlugin.setFontColor("#ffffffff");


        // Kept unselected, so a tap on it is never routed to the delete callback.
        favPluginBean.setSelected(false);
        return favPluginBean;
    }


    /**
     * 定于一个接口供外部调用
     */
    public interface OnItemClickAndLongClickListener {
        /**
         * 点击按钮
         */
        void onItemClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean data, List<FavPluginBean> favPlugin);

        /**
         * 长按按钮
         */
        void onItemLongClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean data, List<FavPluginBean> favPlugin);

        /**
         * 点击删除按钮
         */
        void onItemDeleteClickListener(RecyclerView.ViewHolder holder, int index, FavPluginBean data, List<FavPluginBean> favPlugin);
    }

    /**
     * 收藏Holder
     */
    private class FavViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only view the adapter binds: name, icon, colors, badges and both listeners are all
         * set on it.
         */
        private final PluginFontView favIco;

        public FavViewHolder(View itemView) {
            super(itemView);
            favIco = itemView.findViewById(R.id.favIcon);
        }

    }

    /**
     * 收藏Adapter
     */
    private class FavAdapter extends RecyclerView.Adapter {
        /**
         * A single listener; addOnItemClickAndLongClickListener replaces it rather than adding
         * another.
         */
        private OnItemClickAndLongClickListener onItemClickAndLongClickListener;
        private boolean isSelected = false;

        /**
         * Starts empty, so getItemCount returns 0 until setFavPlugins is called.
         */
        private ArrayList<FavPluginBean> favPlugins = new ArrayList<>();

        public FavAdapter() {

        }

        public void setFavPlugins(ArrayList<FavPluginBean> favPlugins) {
            // Keeps the caller's reference, so removals made through the list passed to the
            // listeners are seen here too.
            this.favPlugins = favPlugins;
        }

        public void addFavPlugin(ArrayList<FavPluginBean> favPlugins) {
            this.favPlugins.addAll(favPlugins);
        }


        public ArrayList<FavPluginBean> getFavPlugins() {
            return favPlugins;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = ViewGroup.inflate(parent.getContext(), R.layout.item_viewholder_fav2, null);
            return new FavViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FavViewHolder favViewHolder = (FavViewHolder) holder;
            // The position and selected flag are read at bind time and captured by the listeners
            // below, so after any change to selection or to the list the rows must be rebound
            // before taps act on the new state.
            final FavPluginBean favPluginBean = favPlugins.get(position);
            final FavPlugin favPlugin = favPluginBean.getFavPlugin();

            final Plugin plugin = favPlugin.getPlugin();
            final boolean isSelected = favPluginBean.getSelected();

            /*更多按钮比较特殊，有自己的typeface*/
            if (plugin instanceof MoreFavPlugin) {
                // The more tile's icon comes from the frame typeface and every other tile's from
                // the line typeface; both branches run so a recycled holder never keeps the wrong
                // font.
                favViewHolder.favIco.setTypeface(FrameFontTextView.getFrameTypeface(getContext()));
            } else {
                favViewHolder.favIco.setTypeface(LineFontTextView.getLineTypeface(getContext()));
            }
            // A failure in name, icon or font color, such as a malformed color string, is printed
            // and the rest of the tile still binds.
            try {
                if (isSelected) {
                    favViewHolder.favIco.setDeleteVisibility(View.VISIBLE);
                } else {
                    favViewHolder.favIco.setDeleteVisibility(View.GONE);
                }
                favViewHolder.favIco.setViewText("" + plugin.getName());

                /*设置图片*/
                Spanned icon;
                // Html.fromHtml with a mode flag exists from API 24; older devices use the
                // one-argument form.
                if(Build.VERSION.SDK_INT >= 24) {
                    icon = Html.fromHtml(plugin.getFontIcon(), Html.FROM_HTML_MODE_COMPACT);
                }else{
                    icon = Html.fromHtml(plugin.getFontIcon());
                }

                favViewHolder.favIco.setFontTTFIcon(icon);

                /*计算字体颜色*/
                int fontColor = Color.parseColor(plugin.getFontColor().trim());
                // The color is trimmed first so surrounding spaces do not break Color.parseColor,
                // which accepts "#RRGGBB" or "#AARRGGBB"; "#ffffffff" gives opaque white.
                favViewHolder.favIco.setFontTTFColor(fontColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The red badge is hidden on every bind.
            favViewHolder.favIco.setRedVisibility(View.GONE);
            /*计算背景色*/
            String backColor = plugin.getBackColor();
            try {
                // A background color that cannot be parsed shows a debug toast with the value and
                // position and leaves the view's background as it was.
                int color = Color.parseColor(backColor);
                favViewHolder.favIco.setBackColor(color);
            } catch (Exception e) {
                ToastDebugUtils.makeText(getTActivity(), "backColor-->" + backColor + "：" + position, Toast.LENGTH_SHORT);
            }
            // A tap goes to the delete callback when this tile was bound as selected, otherwise to
            // the open callback; nothing happens without a listener.
            favViewHolder.favIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickAndLongClickListener != null) {
                        if (isSelected) {
                            onItemClickAndLongClickListener.onItemDeleteClickListener(favViewHolder, position, favPluginBean, favPlugins);
                        } else {
                            onItemClickAndLongClickListener.onItemClickListener(favViewHolder, position, favPluginBean, favPlugins);
                        }
                    }
                }
            });
            favViewHolder.favIco.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickAndLongClickListener != null) {
                        onItemClickAndLongClickListener.onItemLongClickListener(favViewHolder, position, favPluginBean, favPlugins);
                    }
                    // Returning true consumes the long press, so the same gesture does not also
                    // produce a click.
                    return true;
                }
            });

            favViewHolder.itemView.setTag(favPlugin.getPluginId());
        }

        @Override
        public int getItemCount() {
            // The count includes the more tile once initData has run.
            return favPlugins.size();
        }


        /**
         * 添加监听器
         */
        public void addOnItemClickAndLongClickListener(OnItemClickAndLongClickListener onItemClickAndLongClickListener) {
            this.onItemClickAndLongClickListener = onItemClickAndLongClickListener;
        }
    }
}
