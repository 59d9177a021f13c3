/*
 * Shows server plugins as cells with an icon loaded by Glide and a name. Tapping a cell turns the
 * plugin's online URL into an Intent, adds the plugin id as an extra, and starts it from the
 * fragment's activity in a new task. A nested decoration adds vertical spacing between the rows of
 * a GridLayoutManager.
 */
package cn.net.melrevik.frame.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.utils.UriUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ServerItemRecyclerViewAdapter extends RecyclerView.Adapter {

    private ArrayList<AppGlobalConfigBean.ServerPluginItem> datas;
    private final Fragment fragment;


    /**
     * The field has no initializer, so it is always null here and a new list is created. The items
     * are copied into it, so later changes to the caller's list do not show up.
     */
    public ServerItemRecyclerViewAdapter(ArrayList<AppGlobalConfigBean.ServerPluginItem> serverPluginItems, Fragment fragment) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        this.fragment = fragment;
        this.datas.clear();
        this.datas.addAll(serverPluginItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the item root's layout_ attributes are not
        // turned into layout params.
        View view = View.inflate(parent.getContext(), R.layout.item_viewholder_server_content_list_child_item, null);
        cn.net.melrevik.frame.adapter.ServerItemRecyclerViewAdapter.ServerItemRecyclerViewHolder menuHorizontalViewHolder = new cn.net.melrevik.frame.adapter.ServerItemRecyclerViewAdapter.ServerItemRecyclerViewHolder(view);
        return menuHorizontalViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppGlobalConfigBean.ServerPluginItem menuItem = datas.get(position);
        cn.net.melrevik.frame.adapter.ServerItemRecyclerViewAdapter.ServerItemRecyclerViewHolder menuHorizontalViewHolder = (cn.net.melrevik.frame.adapter.ServerItemRecyclerViewAdapter.ServerItemRecyclerViewHolder) holder;
        final Plugin plugin =menuItem.getPlugin();
        // Concatenating with "" turns a null icon URL or name into the text "null" instead of
        // passing null on.
        String menuIconUrl = plugin.getIconImg() + "";
        String menuLabel = plugin.getName() + "";
        final String uri = plugin.getOnlineUrl();
        Glide.with(fragment).load(menuIconUrl).placeholder(R.drawable.selector_bg_default_solid_img_plugin_round).into(menuHorizontalViewHolder.acivServerPluginImg);
        menuHorizontalViewHolder.tvServerPluginName.setText(menuLabel);
        menuHorizontalViewHolder.rlServerItemPar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built only when the cell is tapped, from the uri and plugin
                // captured at bind time.
                Intent intent = UriUtils.uriToIntent(fragment.getContext(), uri);
                intent.putExtra(fragment.getResources().getString(R.string.intent_extra_key_plugin_id), plugin.getPluginId() );
                // setFlags replaces any flags that uriToIntent had already set on the Intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ServerGridViewItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public ServerGridViewItemDecoration(int space){
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager){
                // Layout positions below spanCount form the first row and get no top space; every
                // later row gets space. For example, with 4 spans and a space of 10, positions 0-3
                // get top 0 and position 4 onward gets top 10. Other layout managers get no offset
                // at all.
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                //当前view的position
                int position = parent.getChildLayoutPosition(view);
                if (position<spanCount){
                    outRect.top = 0;
                }else {
                    outRect.top = space;
                }

            }
        }
    }
    private class ServerItemRecyclerViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlServerItemPar;
        private final AppCompatImageView acivServerPluginImg;
        private final TextView tvServerPluginName;

        public ServerItemRecyclerViewHolder(View itemView) {
            super(itemView);

            rlServerItemPar = (RelativeLayout) itemView.findViewById(R.id.rlServerItemPar);
            acivServerPluginImg = (AppCompatImageView) itemView.findViewById(R.id.acivServerPluginImg);
            tvServerPluginName = (TextView) itemView.findViewById(R.id.tvServerPluginName);
        }
    }
}
