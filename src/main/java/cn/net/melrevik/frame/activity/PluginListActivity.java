/*
 * Lets the logged-in user edit their favourite plugins on one screen. The top grid shows current
 * favourites, which can be dragged to reorder and have a delete badge. The bottom grid shows
 * plugins from queryUnusedFavPlugins, each with an add badge. Deleting or adding only changes the
 * in-memory lists and removeFavMap, and the two adapters keep each other's selection state in
 * step. Nothing reaches the database until the right navigation button is tapped. That tap saves
 * the favourites in list order, deletes the removed ones on an io thread, and reports to an
 * Observer chosen by an index passed in the intent.
 */
package cn.net.melrevik.frame.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.bean.FavPluginBean;
import cn.net.melrevik.frame.db.dao.BaseFavPluginDao;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.fragment.FavoriteFragment;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;
import cn.net.melrevik.frame.view.PluginFontView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.frame.utils.VibratorUtils;
import com.android.tolin.frame.view.TolinPullSlideView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginListActivity extends BaseActivity {
    /**
     * Number of columns shared by both grids.
     */
    private static final int spanCount = 4;
    private RecyclerView rvFavPluginList;
    private FavPluginListAdapter favPluginListAdapter;
    /**
     * Favourites taken out during this visit, keyed by plugin id. A plugin that is re-added is
     * dropped again, and whatever is left here is deleted from the database on commit.
     */
    private HashMap<String, FavPlugin> removeFavMap=new HashMap<>();
    private AllPluginListAdapter allPluginListAdapter;
    private TolinPullSlideView tpsvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_list2);
        initNav();
        // initView must run before the two data loaders, because it creates the adapters they
        // fill.
        initView();
        initFavPluginData();
        initAllPluginData();
    }

    /**
     * 初始化所有插件数据
     */
    private void initAllPluginData() {
        BaseFavPluginDao favPluginDao = GreenDaoInit.getDaoSession().getFavPluginDao();
        try {
            // Any exception, including a missing login user, is only printed, so the bottom grid
            // stays empty. setRolePlugins copies the list, so later changes to the adapter do not
            // touch this result.
            List<FavPluginBean> unusedFavPlugins = favPluginDao.queryUnusedFavPlugins(UserUtils.getLoginUserInfo(getContext()).getLoginUser());
            allPluginListAdapter.setRolePlugins(unusedFavPlugins);
            allPluginListAdapter.notifyDataSetChanged();
            unusedFavPlugins.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFavPluginData() {
        BaseFavPluginDao favPluginDao = GreenDaoInit.getDaoSession().getFavPluginDao();
        try {
            List<FavPluginBean> favPlugins = favPluginDao.queryFavPlugins(UserUtils.getLoginUserInfo(getContext()).getLoginUser(), "ASC");
            // Every loaded favourite is marked selected so its delete badge shows. Null entries
            // are skipped here but still kept in the list.
            for (FavPluginBean temp : favPlugins) {
                if(temp==null){
                    continue;
                }
                temp.setSelected(true);
            }
            // The cast needs the DAO to return an ArrayList. If it does not, the
            // ClassCastException is caught and the top grid stays empty. The adapter keeps this
            // same list object rather than a copy.
            favPluginListAdapter.setFavPlugins((ArrayList<FavPluginBean>) favPlugins);
            favPluginListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // Both section headers use an included layout with the same tvText id, so each text view
        // is looked up inside its own include.
        View view = findViewById(R.id.inFavTitle);
        TextView viewById = view.findViewById(R.id.tvText);
        viewById.setText(R.string.string_plugin_list_activity_fav_plugin_title);
        view = findViewById(R.id.inAllTitle);
        viewById = view.findViewById(R.id.tvText);
        viewById.setText(R.string.string_plugin_list_activity_all_plugin_title);
        rvFavPluginList = findViewById(R.id.rvFavPluginList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        rvFavPluginList.setLayoutManager(gridLayoutManager);
        favPluginListAdapter = new FavPluginListAdapter();
        rvFavPluginList.setAdapter(favPluginListAdapter);
        // Long-press dragging reorders the favourites grid in place. Swiping is turned off by
        // isItemViewSwipeEnabled, so only the drag flags take effect.
        ItemTouchHelper.Callback itemCallBack = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A grid item can be dragged in all four directions, since neighbours lie on every
                // side.
                int dragFlag = ItemTouchHelper.LEFT
                        | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT
                        | ItemTouchHelper.DOWN;
                int swipeFlag = ItemTouchHelper.LEFT
                        | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT
                        | ItemTouchHelper.DOWN
                        | ItemTouchHelper.START
                        | ItemTouchHelper.END;
                return makeMovementFlags(dragFlag, swipeFlag);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
                LoggerUtils.d(getTAG(), "onMove-->移动item-->" + "fromPosition：" + viewHolder.getAdapterPosition() + " " + "toPosition：" + targetViewHolder.getAdapterPosition());
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = targetViewHolder.getAdapterPosition();//得到目标ViewHolder的position
                // Adjacent swaps shift every item in between by one. For example, moving 1 to 3
                // swaps (1,2) and then (2,3), so the dragged item lands at 3 and the old items 2
                // and 3 move to 1 and 2.
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        // This swaps the adapter's live list, which is the same list the commit
                        // handler later numbers and saves.
                        Collections.swap(favPluginListAdapter.getFavPlugins(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(favPluginListAdapter.getFavPlugins(), i, i - 1);
                    }
                }
                // The list is reordered before the notify so the rebinding views read the new
                // order. Returning true tells ItemTouchHelper that the move was accepted.
                recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state means a drag has started. The phone vibrates for 50 and the
                // item is highlighted until clearView resets it.
                if(actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    VibratorUtils.Vibrate(getTActivity(), 50);
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // A color of 0 is fully transparent, which removes the drag highlight.
                viewHolder.itemView.setBackgroundColor(0);
                LoggerUtils.d(getTAG(), "松手 clearView");
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemCallBack);
        itemTouchHelper.attachToRecyclerView(rvFavPluginList);
        //所有插件
        tpsvList = (TolinPullSlideView) findViewById(R.id.tpsvList);
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),spanCount);
        tpsvList.getRecyclerView().setLayoutManager(layoutManager);
        tpsvList.setEnableHeader(false);
        tpsvList.setEnableFooter(false);
        tpsvList.setReboundHeader(false);
        tpsvList.setReboundFooter(false);
        allPluginListAdapter = new AllPluginListAdapter();
        tpsvList.getRecyclerView().setAdapter(allPluginListAdapter );
        tpsvList.getRecyclerView().setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * 初始化导航
     */
    private void initNav() {
        TextView navHint = findViewById(R.id.tvNavHint);
        navHint.setText(R.string.string_plugin_list_activity_nav_title);
        FrameFontTextView actvLeftArrow = findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right navigation button commits the edited favourites.
        FrameFontTextView inRight = (FrameFontTextView) findViewById(R.id.inRight);
        inRight.setVisibility(View.VISIBLE);
        inRight.resetSystemDefaultTypeface();
        inRight.setText(R.string.string_activity_plugin_list_comit_fav_complete);
        inRight.setTextColor( ContextCompat.getColor(getContext(), R.color.color_default_all_submit_text));
        inRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favPluginListAdapter==null){
                    return;
                }
                // The intent extra must hold a decimal integer string, or Integer.valueOf throws
                // here.
                int index = Integer.valueOf(getIntent().getStringExtra(getString(R.string.intent_extra_key_fav_observer)));
                // If no observer is registered under that index, the tap does nothing and nothing
                // is saved.
                Observer observer = getCurrApplication().getRxJavaManager().getObserver(index);
                if(observer!=null){
                    // The save work runs on an io thread, and its emissions reach the observer on
                    // the main thread.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                            showLoadingDialog(true);
                            ArrayList<FavPluginBean> favPlugins = favPluginListAdapter.getFavPlugins();
                            // With no favourites and none removed the activity closes before
                            // anything is written, and nothing is emitted.
                            if (ListUtils.isEmpty(favPlugins) && removeFavMap.isEmpty()) {
                                finish();
                                return;
                            }
                            ArrayList<FavPlugin> favPluginList=new ArrayList<>();
                            // Each saved position is the item's index in the current list, so drag
                            // order is kept. For example, a list ordered C, A, B saves positions
                            // 0, 1, 2. A null entry is skipped, but the counter still advances
                            // past it.
                            for (int postion=0;postion<favPlugins.size();postion++){
                                FavPluginBean temp = favPlugins.get(postion);
                                if(temp!=null){
                                    FavPlugin favPlugin = temp.getFavPlugin();
                                    favPlugin.setPosition(postion);
                                    favPluginList.add(favPlugin);
                                }
                            }
                            try {
                                RongUser loginUser = UserUtils.getLoginUserInfo(getContext()).getLoginUser();
                                //保存新增数据
                                BaseFavPluginDao favPluginDao = GreenDaoInit.getDaoSession().getFavPluginDao();
                                // New and reordered favourites are saved first. Then every plugin
                                // left in removeFavMap is deleted for the login user.
                                favPluginDao.saveFavPlugin(favPluginList);
                                //删除收藏-
                                Iterator<Map.Entry<String, FavPlugin>> iterator = removeFavMap.entrySet().iterator();
                                while (iterator.hasNext()){
                                    Map.Entry<String, FavPlugin> next = iterator.next();
                                    favPluginDao.delete(loginUser,next.getValue());
                                }
                                // Emitting 1 tells the observer that the save succeeded, and the
                                // screen then closes.
                                e.onNext(1);
                                finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // subscribe runs on an io thread, so the dialog and the error
                                // toast are posted to the UI thread.
                                getTActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingDialog(false);
                                        Toast.makeText(getContext(),R.string.string_activity_plugin_list_toast_fav_error,Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }finally {
                                // onComplete is sent after both success and failure, but not after
                                // the early return above.
                                e.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                }
            }
        });
    }

    /**
     * Adapter for the favourites grid. Its list is shared by reference with the drag callback and
     * the commit handler, so all of them see the same order.
     */
    private class FavPluginListAdapter extends RecyclerView.Adapter {

        private boolean isSelected;
        private FavoriteFragment.OnItemClickAndLongClickListener onItemClickAndLongClickListener;
        private ArrayList<FavPluginBean> favPlugins;

        public FavPluginListAdapter() {
            isSelected = false;
            this.favPlugins = new ArrayList<>();
        }


        public void setFavPlugins(ArrayList<FavPluginBean> favPlugins) {
            this.favPlugins = favPlugins;
        }

        /**
         * 新增收藏数据
         */
        public void addFavPlugin(FavPluginBean favPluginBean) {
            // A bean already in the list is ignored, as decided by List.contains and
            // FavPluginBean's equals.
            if(favPlugins.contains(favPluginBean)){
                return;
            }
            favPluginBean.setSelected(true);
            FavPlugin mFavPlugin =favPluginBean.getFavPlugin();
            // Dropping the id here means a plugin that was deleted and then re-added in the same
            // visit is not deleted on commit.
            removeFavMap.remove(mFavPlugin.getPluginId());
            // New favourites are appended at the end. With 5 items, the new one gets position 5
            // and is inserted at index 5.
            int position = favPlugins.size();
            mFavPlugin.setPosition(position);
            Plugin plugin = mFavPlugin.getPlugin();
            if(StringUtils.isEmpty(plugin.getUri())){
                plugin.setUri(mFavPlugin.getPlugin().getUri());
            }
            favPlugins.add(favPluginBean);
            notifyItemInserted(position);
        }

        /**
         * Returns the live list, not a copy, so callers that swap or remove items change what this
         * adapter shows.
         */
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = ViewGroup.inflate(viewGroup.getContext(), R.layout.item_viewholder_fav2, null);
            return new FavViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FavViewHolder favViewHolder = (FavViewHolder) viewHolder;
            FavPluginBean favPluginBean = favPlugins.get(position);
            FavPlugin mFavPlugin = favPluginBean.getFavPlugin();
            Plugin plugin = mFavPlugin.getPlugin();
            boolean selected = favPluginBean.getSelected();

            try {
                // Only selected favourites show the delete badge, and all loaded or added ones are
                // marked selected.
                if (selected) {
                    favViewHolder.favIco.setDeleteVisibility(View.VISIBLE);
                } else {
                    favViewHolder.favIco.setDeleteVisibility(View.GONE);
                }
                // Prefixing "" turns a null name into the text "null" instead of throwing.
                favViewHolder.favIco.setViewText("" + plugin.getName());
                Spanned spanned = null;
                // API 24 and newer take the two-argument fromHtml with FROM_HTML_MODE_COMPACT.
                // Older versions use the single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(plugin.getFontIcon(), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(plugin.getFontIcon());
                }
                favViewHolder.favIco.setFontTTFIcon(spanned);
                // If the font color is missing or unparsable, this throws and is caught. The icon
                // and text set earlier stay as they are.
                int parseColor = Color.parseColor(plugin.getFontColor().trim());
                favViewHolder.favIco.setFontTTFColor(parseColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The background color is parsed in its own try, so a bad value does not skip the icon
            // setup. It only shows a debug toast with the value and position.
            String backColor=plugin.getBackColor();
            try {
                int parseColor = Color.parseColor(backColor);
                favViewHolder.favIco.setBackColor(parseColor);
            }catch (Exception e){
                ToastDebugUtils.makeText(getTActivity(),"backColor-->"+backColor+"："+position,Toast.LENGTH_SHORT);
            }
            // Deleting a favourite clears its selected state in the bottom grid, records it for
            // deletion on commit, and removes it from this list.
            favViewHolder.favIco.getRlDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHandlerManager().runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            allPluginListAdapter.rePluginSelectState(favPluginBean);
                        }
                    });
                    removeFavMap.put(plugin.getPluginId(),mFavPlugin);
                    // The index is looked up when the badge is tapped, because drags and earlier
                    // removals can move the item away from the position it was bound at.
                    int currentPosition = favPlugins.indexOf(favPluginBean);
                    favPlugins.remove(favPluginBean);
                    notifyItemRemoved(currentPosition);
                    // The items after the removed one are rebound so their views stay current.
                    // For example, removing index 2 of 6 leaves 5 items and rebinds 3 of them,
                    // starting at index 2.
                    notifyItemRangeChanged(currentPosition, favPlugins.size() - currentPosition);
                }
            });

        }

        @Override
        public int getItemCount() {
            return favPlugins.size();
        }
    }

    /**
     * Holds the favourite icon view, with its red marker hidden.
     */
    private class FavViewHolder extends RecyclerView.ViewHolder {
        private final PluginFontView favIco;

        public FavViewHolder(View itemView) {
            super(itemView);
            favIco = itemView.findViewById(R.id.favIcon);
            favIco.setRedVisibility(View.GONE);
        }
    }


    /**
     * Adapter for the bottom grid of plugins that are not favourites. Here a selected flag means
     * the plugin has just been added to favourites.
     */
    private class AllPluginListAdapter extends RecyclerView.Adapter{
        private List<FavPluginBean> allPluginList=new ArrayList<>();

        public AllPluginListAdapter() {

        }

        public void setRolePlugins(List<FavPluginBean> rolePlugins) {
            // A copy is stored, so later edits here do not change the caller's list.
            this.allPluginList = new ArrayList<>(rolePlugins);
        }

        /**
         * 点击之后执行
         * @param favPluginBean
         */
        public void rePluginSelectState(@NonNull FavPluginBean favPluginBean) {
            // Finds the first entry with the same plugin id, clears its selected flag so its add
            // badge shows again, and rebinds only that row. If no entry matches, nothing changes.
            FavPluginBean temp;
            for (int i = 0; i < allPluginList.size(); i++) {
                temp=allPluginList.get(i);
                if(temp==null){
                    continue;
                }
                // getPluginId is compared with equals, so a null id on a bottom-grid entry would
                // throw here.
                if(temp.getFavPlugin().getPlugin().getPluginId().equals(favPluginBean.getFavPlugin().getPlugin().getPluginId())){
                    temp.setSelected(false);
                    notifyItemChanged(i);
                    return ;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = ViewGroup.inflate(viewGroup.getContext(), R.layout.item_viewholder_fav_all_plugins, null);
            return new PluginViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PluginViewHolder allFavHolder = (PluginViewHolder) viewHolder;
            final FavPluginBean favPluginBean = allPluginList.get(position);
            FavPlugin mFavPlugin = favPluginBean.getFavPlugin();
            boolean selected = favPluginBean.getSelected();
            // Tapping add appends the bean to favourites on a main-thread task, marks it selected
            // here, and rebinds the row so the add badge hides.
            allFavHolder.favIcon.getRlDelete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHandlerManager().runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            favPluginListAdapter.addFavPlugin(favPluginBean);
                        }
                    });
                    favPluginBean.setSelected(true);
                    notifyItemChanged(position);
                }
            });
            try {
                Plugin plugin = mFavPlugin.getPlugin();
                // This is the reverse of the favourites grid: the badge, which is the add button
                // here, shows only while the plugin is not selected.
                if(!selected){
                    allFavHolder.favIcon.setDeleteVisibility(View.VISIBLE);
                }else {
                    allFavHolder.favIcon.setDeleteVisibility(View.GONE);
                }
                allFavHolder.favIcon.setViewText("" + plugin.getName());
                Spanned spanned = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(plugin.getFontIcon(), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(plugin.getFontIcon());
                }
                allFavHolder.favIcon.setFontTTFIcon(spanned);
                int parseColor = Color.parseColor(plugin.getFontColor().trim());
                allFavHolder.favIcon.setFontTTFColor(parseColor);
                // Unlike the favourites adapter, the background color is parsed in the same try.
                // Any failure in this block shows a debug toast with the exception text.
                int backColorValue = Color.parseColor(plugin.getBackColor());
                allFavHolder.favIcon.setBackColor(backColorValue);
            } catch (Exception e) {
                e.printStackTrace();
                ToastDebugUtils.makeText(getTActivity(),e.toString(),Toast.LENGTH_SHORT);
            }
        }

        @Override
        public int getItemCount() {
            return allPluginList.size();
        }
    }

    private class PluginViewHolder extends RecyclerView.ViewHolder {
        private final PluginFontView favIcon;

        public PluginViewHolder(View itemView) {
            super(itemView);
            favIcon = itemView.findViewById(R.id.favIcon);
            favIcon.setRedVisibility(View.GONE);
            // The shared delete badge is given the add drawable, so in this grid the same view
            // works as the add button.
            favIcon.getRlDelete().setBackgroundResource(R.drawable.bg_item_add);
        }
    }

}
