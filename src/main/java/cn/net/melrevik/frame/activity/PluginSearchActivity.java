/*
 * Searches the current user's plugins as the user types and lists the matches. Each text change
 * runs searchPlugin at once on the UI thread. searchPlugin queries the local GreenDao store
 * through the role-plugin DAO with the trimmed key and swaps the adapter's rows for the result.
 * Each row shows either a remote icon loaded by Glide or a font glyph drawn in colors parsed from
 * the plugin. Tapping a row turns the plugin's onlineUrl into an Intent that carries the plugin
 * id, and the cancel button only finishes the activity.
 */
package cn.net.melrevik.frame.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.PluginFontView;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PluginSearchActivity extends BaseActivity {

    private EditText etSearch;
    private Button btCancel;
    private RecyclerView rvSearchList;
    private SearchPluginAdapter searchPluginAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_search);
        // initView runs after setContentView because every findViewById in it needs the inflated
        // layout.
        initView();
    }

    @Override
    protected void initView() {
        btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch = (EditText) findViewById(R.id.etSearch);
        rvSearchList = (RecyclerView) findViewById(R.id.rvSearchList);
        rvSearchList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once. Later searches change its list in place and never swap the
        // adapter.
        searchPluginAdapter = new SearchPluginAdapter();
        rvSearchList.setAdapter(searchPluginAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher gets the text after each edit. Trimming makes a whitespace-only key
                // count as empty, and an empty key returns early, so clearing the field leaves the
                // last results on screen.
                String key = "" + s.toString();
                key = key.trim();
                if (key == null || key.isEmpty()){
                    return;
                }
                // A query runs for every change, so typing "abc" queries "a", then "ab", then
                // "abc". Each result set replaces the one before.
                searchPlugin(key);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the DaoSession and the logged-in user on each call, so the query always uses the
     * current login.
     */
    private void searchPlugin(CharSequence key) {
        DaoSession daoSession = GreenDaoInit.getDaoSession();
        LoginUser currLoginUser = UserUtils.getLoginUserInfo(getContext());
        try {
            // The DAO result is cast to ArrayList because addData only accepts that type.
            List<Plugin> plugins = daoSession.getRolePluginDao().queryLikeRolePlugin(currLoginUser, key);
            // The old rows are cleared only after the query returns. If the query throws, the
            // catch leaves the previous results in place.
            searchPluginAdapter.getDatas().clear();
            searchPluginAdapter.notifyDataSetChanged();
            searchPluginAdapter.addData((ArrayList<Plugin>) plugins);
            searchPluginAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter owns its row list, and getDatas returns that live list so the activity can clear
     * it. Every change to the list must be followed by notifyDataSetChanged.
     */
    private class SearchPluginAdapter extends RecyclerView.Adapter{

        private List<Plugin> datas = null;

        public List<Plugin> getDatas() {
            return datas;
        }

        public void setDatas(List<Plugin> datas) {
            this.datas = datas;
        }

        /**
         * Starting with an empty list means getItemCount returns 0 before the first search and
         * clearing it never meets null.
         */
        public SearchPluginAdapter(){datas = new ArrayList<Plugin>();}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_viewholder_activity_plugin_search, null);
            SearchListViewHolder searchListViewHolder = new SearchListViewHolder(view);
            return searchListViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Plugin plugin = datas.get(position);
            SearchListViewHolder viewHolder = (SearchListViewHolder) holder;
            String iconImg = plugin.getIconImg();
            // Both icon views are hidden first because holders are recycled. The branch below then
            // shows just one of them, chosen by whether iconImg is empty.
            viewHolder.acivServerPluginImg.setVisibility(View.GONE);
            viewHolder.favIcon.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(iconImg)){
                viewHolder.acivServerPluginImg.setVisibility(View.VISIBLE);
                // Glide loads into the image view with a placeholder drawable, so a slow or
                // failing load still shows a rounded default image.
                Glide.with(getTActivity()).load(iconImg)
                        .placeholder(R.drawable.selector_bg_default_solid_img_plugin_round)
                        .into(viewHolder.acivServerPluginImg);
            }else{
                viewHolder.favIcon.setVisibility(View.VISIBLE);
                Spanned spanned;
                // The two-argument Html.fromHtml exists from API 24. Older devices use the
                // one-argument form, and both turn the fontIcon markup into the text the font view
                // draws.
                if (Build.VERSION.SDK_INT >= 24) {
                    spanned = Html.fromHtml(plugin.getFontIcon(), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    spanned = Html.fromHtml(plugin.getFontIcon());
                }
                viewHolder.favIcon.setFontTTFIcon(spanned);
                // Color.parseColor throws IllegalArgumentException for an unrecognized string such
                // as "" or "red-ish". The catch lets the row still bind. If the font color fails
                // to parse, the background color is not applied either, while "#ff0000" would
                // parse to opaque red.
                try {
                    int fontColor = Color.parseColor(plugin.getFontColor().trim());
                    viewHolder.favIcon.setFontTTFColor(fontColor);
                    int backColor = Color.parseColor(plugin.getBackColor());
                    viewHolder.favIcon.setBackColor(backColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            viewHolder.tvPluginName.setText(plugin.getName() + "");
            viewHolder.tvPluginInfo.setText("" + plugin.getDetails());
            // The URL is copied into a final local so the click listener can use it after binding.
            final String url = plugin.getOnlineUrl() + "";
            viewHolder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(url)) {
                        // With no URL there is nothing to open, so a debug toast is shown and the
                        // tap ends here.
                        ToastDebugUtils.makeText(getTActivity(), "onlineUrl属性为空", 0);
                        return;
                    }
                    Intent intent = UriUtils.uriToIntent(getTActivity(), url);
                    // NEW_TASK is set on the Intent built by UriUtils. The plugin id goes in under
                    // a string-resource key so the opened screen knows which plugin launched it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(getString(R.string.intent_extra_key_plugin_id), plugin.getPluginId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        protected void addData(ArrayList<Plugin> plugins) {
            datas.addAll(plugins);
        }


        /**
         * Looks up the row's child views once per inflated row, so binding does no findViewById
         * calls.
         */
        private class SearchListViewHolder extends RecyclerView.ViewHolder {

            private final AppCompatImageView acivServerPluginImg;
            private final PluginFontView favIcon;
            private final RelativeLayout rlMsgUserItem;
            private final TextView tvPluginName;
            private final TextView tvPluginInfo;

            public SearchListViewHolder(View itemView) {
                super(itemView);
                this.rlMsgUserItem = (RelativeLayout) itemView.findViewById(R.id.rlMsgUserItem);
                this.favIcon = (PluginFontView) itemView.findViewById(R.id.favIcon);
                this.acivServerPluginImg = (AppCompatImageView) itemView.findViewById(R.id.acivServerPluginImg);
                this.tvPluginName = (TextView) itemView.findViewById(R.id.tvName);
                this.tvPluginInfo = (TextView) itemView.findViewById(R.id.tvPluginInfo);
            }
        }
    }

}
