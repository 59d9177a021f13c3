/*
 * Shows a vertical list of home-screen blocks built from the global app config for the logged-in
 * user's role. Each config item carries an item type from 1 to 5, which selects a title, banner or
 * two-plugin-row layout. Tapping a banner turns its URI into an Intent through UriUtils. Tapping a
 * plugin slot first looks the plugin up in the local GreenDao database, then opens its online URL.
 * A custom item decoration adjusts the inner padding of consecutive plugin rows, and the view must
 * be set up before any data load, because loading fills the adapter that setup creates.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : Dyna Plugin Fragment<br/> 动态业务处理
 */
@SuppressLint("ParcelCreator")
public class CDynaPluginFragment extends BaseFragment {

    /**
     * The list view; assigned in initView, which runs from onViewCreated.
     */
    private RecyclerView rvDyna;

    /**
     * Created in initView and filled by initDynacData; refreshFragment only works once this
     * exists.
     */
    private DynaRecyclerViewAdapter dynaRecyclerViewAdapter;

    public CDynaPluginFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes do not produce LayoutParams
        // here; the fragment machinery attaches the view.
        return inflater.inflate(R.layout.fragment_dyna_plugin_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initDynacData writes into the adapter that initView creates, and calling
        // it first would hit a null adapter.
        initView(view);
        initDynacData();
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Re-reads the config and replaces the list contents, so a role or config change shows up
        // without recreating the view.
        initDynacData();
    }

    /**
     * Fetches the role-specific dynamic items. Any exception in the config chain is caught and
     * leaves dynaList null, which returns early and keeps whatever the list already shows.
     */
    private void initDynacData() {
        String role = UserUtils.getLoginUserInfo(getContext()).getLoginUser().getRole();
        GlobalIConfig globalConfig = AppUtils.getGlobalConfig(getContext());
        List<AppGlobalConfigBean.DynItem>        dynaList    = null;
        try {
            dynaList = globalConfig.getHomeConfig(role).getDynLayout().getDynItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dynaList == null) {
            return;
        }
        // Clearing before adding makes a refresh replace rather than append; four shown items
        // refreshed with three configured items show three, not seven.
        dynaRecyclerViewAdapter.getDatas().clear();
        // The cast requires the config to return an ArrayList; any other List implementation would
        // throw ClassCastException here.
        dynaRecyclerViewAdapter.addDatas(( (ArrayList<AppGlobalConfigBean.DynItem>) dynaList ));
        dynaRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initView(View parView) {
        rvDyna = (RecyclerView) parView.findViewById(R.id.rvDyna);
        //<--设置显示效果-->
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getTActivity());
        // LinearLayoutManager defaults to vertical orientation, so blocks stack top to bottom.
        rvDyna.setLayoutManager(mLayoutManager);
        //<--创建适配器-->
        dynaRecyclerViewAdapter = new DynaRecyclerViewAdapter(rvDyna);
        // Registers the decoration that tunes top padding between plugin rows.
        rvDyna.addItemDecoration(new SpaceItemDecoration(5));
        rvDyna.setAdapter(dynaRecyclerViewAdapter);
    }

    /**
     * Owns its own item list; the view type per position comes from each item's config type, and
     * binding dispatches on the holder's class.
     */
    private class DynaRecyclerViewAdapter extends RecyclerView.Adapter {

        private final LayoutInflater                                        layoutInflater;
        /**
         * Exposed directly through getDatas, so the fragment's clear() empties this same list.
         */
        private       ArrayList<AppGlobalConfigBean.DynItem> datas = new ArrayList<>();

        public DynaRecyclerViewAdapter(RecyclerView recyclerView) {
            // Uses the RecyclerView's context so inflated items pick up its theme.
            this.layoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        public ArrayList<AppGlobalConfigBean.DynItem> getDatas() {
            return datas;
        }

        /**
         * Appends only and does not notify; the caller must call notifyDataSetChanged afterwards.
         */
        public void addDatas(ArrayList<AppGlobalConfigBean.DynItem> datas) {
            this.datas.addAll(datas);
        }

        public void notifyDatas() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View                    itemView   = null;
            // Types 1 to 5 produce their layouts. Any other value gets an empty placeholder holder.
            switch (viewType) {
                case 1: {
                    //标题布局
                    itemView = layoutInflater.inflate(R.layout.item_viewholder_title1, parent, false);
                    viewHolder = new DynaTextTitleViewHodler(itemView);
                    break;
                }
                case 2: {
                    //单幅Banner
                    itemView = layoutInflater.inflate(R.layout.item_viewholder_banner_one, parent, false);
                    viewHolder = new DynaBannerOneViewHodler(itemView);
                    break;
                }
                case 3: {
                    //<--两幅Banner-->
                    itemView = layoutInflater.inflate(R.layout.item_viewholder_banner_two, parent, false);
                    viewHolder = new DynaBannerTwoViewHodler(itemView);
                    break;
                }
                case 4: {
                    //<--插件列表行(两个插件)-->
                    itemView = layoutInflater.inflate(R.layout.item_viewholder_row_two, parent, false);
                    viewHolder = new DynaTwoPluginViewHodler(itemView);
                    break;
                }
                case 5: {
                    //标题布局2
                    itemView = layoutInflater.inflate(R.layout.item_viewholder_title2, parent, false);
                    viewHolder = new DynaImgTitleViewHodler(itemView);
                    break;
                }
                default: {
                    // Holder for unknown types: a bare empty View that no branch in
                    // onBindViewHolder matches, so it binds nothing.
                    itemView = new View(parent.getContext());
                    viewHolder = new RecyclerView.ViewHolder(itemView) {
                    };
                    break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (viewHolder == null) {
                return;
            }
            //<--数据展现-->
            AppGlobalConfigBean.DynItem item = datas.get(position);
            // The text title, image title and single-banner branches read rows.get(0), so items of
            // those types need at least one row or binding throws IndexOutOfBoundsException.
            final List<AppGlobalConfigBean.Row> rows = item.getRow();

            if (viewHolder instanceof DynaTextTitleViewHodler) {//文字标题
                DynaTextTitleViewHodler textTitleViewHodler = (DynaTextTitleViewHodler) viewHolder;
                // A null name becomes an empty title, which hides the indicator; any other name is
                // shown with the indicator visible.
                String titleName = rows.get(0).getName() == null ? "" : "" + rows.get(0).getName();
                if (StringUtils.isEmpty(titleName)) {
                    textTitleViewHodler.ivIndicator.setVisibility(View.GONE);
                } else {
                    textTitleViewHodler.ivIndicator.setVisibility(View.VISIBLE);
                }
                textTitleViewHodler.tvTitle.setText(titleName);
                String flagColor = "" + rows.get(0).getFlagColor();
                if (flagColor != null && !flagColor.isEmpty()) {
                    try {
                        // Eight radii, an x/y pair for each corner, all 360 px, round the drawable
                        // into a pill or circle.
                        float[] f = {360, 360, 360, 360, 360, 360, 360, 360};
                        RoundRectShape r = new RoundRectShape(f, null, null);
                        ShapeDrawable sd = new ShapeDrawable(r);
                        // Color.parseColor throws IllegalArgumentException on an unrecognized
                        // string; the catch below keeps binding going and leaves the indicator's
                        // background as it was.
                        sd.getPaint().setColor(Color.parseColor(flagColor));
                        // View.setBackground exists from API 16 (JELLY_BEAN); older devices get
                        // the shape as the image drawable instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            textTitleViewHodler.ivIndicator.setBackground(sd);
                        } else {
                            textTitleViewHodler.ivIndicator.setImageDrawable(sd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (viewHolder instanceof DynaImgTitleViewHodler) {
                //图片标题
                DynaImgTitleViewHodler imgTitleViewHodler = (DynaImgTitleViewHodler) viewHolder;
                final AppGlobalConfigBean.Row row0              = rows.get(0);
                // The image title loads the first row's image with Glide's default caching.
                Glide.with(getCurrFragment()).load(row0.getImg()).into(imgTitleViewHodler.acivTitle);
            } else if (viewHolder instanceof DynaBannerOneViewHodler) {
                //banner某一幅
                DynaBannerOneViewHodler bannerOneViewHodler = (DynaBannerOneViewHodler) viewHolder;
                AppGlobalConfigBean.Row row0                = rows.get(0);
                String img = row0.getImg();
                // The signature comes from the current thread's time on each bind, so Glide uses a
                // new cache key every time and re-fetches the image rather than serving a cached
                // copy for the same URL.
                Glide.with(getCurrFragment()).load(img).signature(new StringSignature("" + SystemClock.currentThreadTimeMillis())).placeholder(R
                        .drawable.selector_bg_default_solid_img_home_fragment).into(bannerOneViewHodler.ivOneBanner);
                // The listener is set again on every bind because recycled holders would otherwise
                // keep the previous item's click target.
                bannerOneViewHodler.ivOneBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URI is read when the tap happens, not at bind time; an empty string
                        // means the tap does nothing.
                        String uri = "" + rows.get(0).getUri();
                        if (StringUtils.isEmpty(uri))
                            return;
                        Intent intent = UriUtils.uriToIntent(getTActivity(), uri);
                        startActivity(intent);
                    }
                });
            } else if (viewHolder instanceof DynaBannerTwoViewHodler) {
                //banner两幅
                DynaBannerTwoViewHodler bannerTwoViewHodler = (DynaBannerTwoViewHodler) viewHolder;
                // Index 0 fills the left image and every later index writes the right one. With
                // three rows, row 1 and then row 2 both go to ivTwoBanner2, and row 2 wins.
                for (int i = 0; i < rows.size(); i++) {
                    AppGlobalConfigBean.Row row = rows.get(i);
                    // Copied into a final local so each click listener keeps its own row's URI.
                    final String uri = "" + row.getUri();
                    String img = row.getImg();
                    if (i == 0) {
                        Glide.with(getCurrFragment()).load(img).signature(new StringSignature("" + SystemClock.currentThreadTimeMillis())).placeholder(R
                                .drawable.selector_bg_default_solid_img_home_fragment).into(bannerTwoViewHodler.ivTwoBanner1);

                        bannerTwoViewHodler.ivTwoBanner1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtils.isEmpty(uri))
                                    return;
                                Intent intent = UriUtils.uriToIntent(getContext(), uri);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Unlike the left image, no time signature is set here, so Glide may serve
                        // this image from its cache.
                        Glide.with(getCurrFragment()).load(img).placeholder(R
                                .drawable.selector_bg_default_solid_img_home_fragment).into(bannerTwoViewHodler.ivTwoBanner2);
                        bannerTwoViewHodler.ivTwoBanner2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StringUtils.isEmpty(uri))
                                    return;
                                Intent intent = UriUtils.uriToIntent(getContext(), uri);
                                // Returns when no Intent is produced, so startActivity is never
                                // called with null here.
                                if (intent == null)
                                    return;
                                startActivity(intent);
                            }
                        });
                    }
                }
            } else if (viewHolder instanceof DynaTwoPluginViewHodler) {
                //两个插件
                DynaTwoPluginViewHodler twoPluginViewHodler = (DynaTwoPluginViewHodler) viewHolder;
                // Plugin rows need per-slot view selection and visibility, so their binding lives
                // in a separate method.
                handlerTwoPluginItem(twoPluginViewHodler, rows);
            }
        }

        /**
         * 处理两个插件的一行
         * @param twoPluginViewHodler
         * @param rows
         */
        private void handlerTwoPluginItem(DynaTwoPluginViewHodler twoPluginViewHodler, List<AppGlobalConfigBean.Row> rows) {
            TextView tvPluginName = null;
            TextView tvPluginDes = null;
            AppCompatImageView acivPluginImg = null;
            View rowItem = null;
            // The row count decides whether the second slot shows; the loop below then binds one
            // slot per row.
            int rowCount = rows.size();
            if (rowCount < 2) {
                // INVISIBLE, unlike GONE, keeps the empty second slot's space in the layout, so a
                // single plugin keeps the same position and width it would have beside a second
                // one.
                twoPluginViewHodler.includePluginRow2.setVisibility(View.INVISIBLE);
            } else {
                twoPluginViewHodler.includePluginRow2.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < rows.size(); i++) {
                // Only indexes 0 and 1 select views. A third row leaves the variables pointing at
                // slot 2 and overwrites it.
                switch (i) {
                    case 0: {
                        rowItem = twoPluginViewHodler.includePluginRow1;
                        acivPluginImg = twoPluginViewHodler.icon1;
                        tvPluginName = twoPluginViewHodler.tvPluginName1;
                        tvPluginDes = twoPluginViewHodler.tvPluginDes1;
                        break;
                    }
                    case 1: {
                        rowItem = twoPluginViewHodler.includePluginRow2;
                        acivPluginImg = twoPluginViewHodler.icon2;
                        tvPluginName = twoPluginViewHodler.tvPluginName2;
                        tvPluginDes = twoPluginViewHodler.tvPluginDes2;
                        break;
                    }
                }

                final AppGlobalConfigBean.Row row = rows.get(i);
                try {
                    // A null image becomes the string "null". Glide failures are caught so the
                    // name and description below still bind.
                    Glide.with(getCurrFragment()).load("" + row.getImg()).placeholder(R.drawable.selector_bg_default_solid_img_plugin_round).into(acivPluginImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tvPluginName.setText("" + row.getName());
                tvPluginDes.setText("" + row.getPluginInfo());
                rowItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plugin is resolved from the database at tap time by id. When no
                        // plugin is found, the toast says the business has expired and nothing
                        // opens.
                        String pluginId = row.getPluginId();
                        Plugin plugin = GreenDaoInit.getDaoSession().getPluginDao().queryPlugin(pluginId);
                        if (plugin == null) {
                            Toast.makeText(v.getContext(), "业务已过期", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The Intent comes from the stored plugin's online URL rather than the
                        // config row, and the plugin id travels with it as an extra.
                        Intent intent = UriUtils.uriToIntent(getContext(), plugin.getOnlineUrl());
                        intent.putExtra(getString(R.string.intent_extra_key_plugin_id), pluginId);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The config's item type is used directly as the view type; values outside 1 to 5 fall
            // through to the empty placeholder holder.
            return datas.get(position).getItemType();
        }
    }

    /**
     * Leaves item offsets untouched except that position 0 gets a top of 0. For plugin rows it
     * rewrites the row's own top padding: zero when the previous row is also a plugin row,
     * otherwise the padding recorded at inflation.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The first laid-out item gets no top offset and no padding change.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = 0;
            } else {
                RecyclerView.ViewHolder currentHolder = parent.getChildViewHolder(view);
                if (currentHolder instanceof DynaTwoPluginViewHodler) {
                    DynaTwoPluginViewHodler pluginCurrVH = ( DynaTwoPluginViewHodler ) currentHolder;
                    int paddingLeft = pluginCurrVH.llPluginRowPar.getPaddingLeft();
                    int paddingRight = pluginCurrVH.llPluginRowPar.getPaddingRight();
                    // Uses the value recorded at inflation, not the current padding. A recycled
                    // holder may have been zeroed earlier, and reading the current value would
                    // then make the zero permanent.
                    int paddingTop = pluginCurrVH.paddingTopOrigin;
                    int paddingBottom = pluginCurrVH.llPluginRowPar.getPaddingBottom();
                    //设置top值
                    int prePosition = parent.getChildLayoutPosition(view) - 1;
                    // Returns null when the previous position has no laid-out holder. Null fails
                    // the instanceof test below, so the original top padding applies.
                    RecyclerView.ViewHolder preHolder = parent.findViewHolderForLayoutPosition(prePosition);
                    if (preHolder instanceof DynaTwoPluginViewHodler) {
                        // Adjacent plugin rows join with no gap. For example, with a banner at 2
                        // and plugin rows at 3 and 4, row 3 keeps its original top padding and row
                        // 4 gets 0.
                        pluginCurrVH.llPluginRowPar.setPadding(paddingLeft, 0, paddingRight, paddingBottom);
                    } else {
                        pluginCurrVH.llPluginRowPar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
            }
        }
    }

    //----------------------------------ViewHolder变量类型-------------------------------------------

    /**
     * 两插件的ViewHolder
     */
    private class DynaTwoPluginViewHodler extends RecyclerView.ViewHolder {
        /**
         * 父布局
         */
        private final LinearLayout     llPluginRowPar;
        /**
         * Top padding of the parent layout as inflated.
         */
        private final int              paddingTopOrigin;
        /**
         * The Include plugin row 1.
         */
        private final View             includePluginRow1;
        /**
         * The Icon 1.
         */
        private final AppCompatImageView icon1;
        /**
         * The Tv plugin name 1.
         */
        private final TextView         tvPluginName1;
        /**
         * The Tv plugin des 1.
         */
        private final TextView         tvPluginDes1;
        /**
         * The Include plugin row 2.
         */
        private final View             includePluginRow2;
        /**
         * The Icon 2.
         */
        private final AppCompatImageView icon2;
        /**
         * The Tv plugin name 2.
         */
        private final TextView         tvPluginName2;
        /**
         * The Tv plugin des 2.
         */
        private final TextView         tvPluginDes2;

        public DynaTwoPluginViewHodler(View itemView) {
            super(itemView);
            llPluginRowPar = (LinearLayout) itemView.findViewById(R.id.llPluginRowPar);
            // Captured once at construction so the decoration can restore it after setting the
            // padding to zero.
            paddingTopOrigin = llPluginRowPar.getPaddingTop();
            //第一行
            includePluginRow1 = itemView.findViewById(R.id.includePluginRow1);
            // Both included rows use the same child ids, so each lookup is scoped to its include
            // view. A lookup on itemView would find only the first row's views.
            icon1 = (AppCompatImageView) includePluginRow1.findViewById(R.id.acivPluginImg);
            tvPluginName1 = (TextView) includePluginRow1.findViewById(R.id.tvName);
            tvPluginDes1 = (TextView) includePluginRow1.findViewById(R.id.tvPluginDes);
            //第二行
            includePluginRow2 = itemView.findViewById(R.id.includePluginRow2);
            icon2 = (AppCompatImageView) includePluginRow2.findViewById(R.id.acivPluginImg);
            tvPluginName2 = (TextView) includePluginRow2.findViewById(R.id.tvName);
            tvPluginDes2 = (TextView) includePluginRow2.findViewById(R.id.tvPluginDes);
        }
    }

    /**
     * 两幅Banner的ViewHolder
     */
    private class DynaBannerTwoViewHodler extends RecyclerView.ViewHolder {
        private final ImageView ivTwoBanner1;
        private final ImageView ivTwoBanner2;

        public DynaBannerTwoViewHodler(View itemView) {
            super(itemView);
            ivTwoBanner1 = (ImageView) itemView.findViewById(R.id.ivTwoBanner1);
            ivTwoBanner2 = (ImageView) itemView.findViewById(R.id.ivTwoBanner2);
        }
    }

    /**
     * 一幅Banner的ViewHolder
     */
    private class DynaBannerOneViewHodler extends RecyclerView.ViewHolder {
        private final ImageView ivOneBanner;
        private final View      cvOneBannerPar;

        public DynaBannerOneViewHodler(View itemView) {
            super(itemView);
            cvOneBannerPar = itemView.findViewById(R.id.cvOneBannerPar);
            ivOneBanner = (ImageView) itemView.findViewById(R.id.ivOneBanner);
        }
    }

    /**
     * ImageView Title
     */
    private class DynaImgTitleViewHodler extends RecyclerView.ViewHolder {
        private final AppCompatImageView acivTitle;

        public DynaImgTitleViewHodler(View itemView) {
            super(itemView);
            acivTitle = (AppCompatImageView) itemView.findViewById(R.id.acivTitle);
        }
    }

    /**
     * Text Title
     */
    private class DynaTextTitleViewHodler extends RecyclerView.ViewHolder {
        private final TextView  tvTitle;
        private final ImageView ivIndicator;

        public DynaTextTitleViewHodler(View view) {
            super(view);
            // The title id comes from the library module's R class rather than the app's.
            tvTitle = (TextView) view.findViewById(com.android.tolin.lib.R.id.tvTitle);
            ivIndicator = (ImageView) view.findViewById(R.id.ivIndicator);
        }
    }
}
