/*
 * Binds a personal-center list held in a RecyclerView from a mixed list of objects. A LoginUser
 * entry becomes a header row showing photo, name and email, and each
 * AppGlobalConfigBean.CenterItem becomes a configurable menu row. getItemViewType maps each
 * entry's class to one of two view types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it and wires its clicks. Menu rows route clicks by plugin id either to
 * built-in actions (logout confirmation, cache-clear confirmation, role toggle) or to an Intent
 * built from the item's uri. The datas list is exposed through getDatas/setDatas and is also
 * edited by the logout flow.
 */
package cn.net.melrevik.frame.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.FixCenterItem;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.dialog.GeneralDialog;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.PluginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;
import cn.net.melrevik.frame.view.FrameFontTextView;
import cn.net.melrevik.frame.view.LineFontTextView;

import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleCenterAdapter extends RecyclerView.Adapter {

    private final RecyclerView recyclerView;
    private final BaseActivity activity;
    /**
     * Backing list read by every adapter callback; setDatas replaces it wholesale, and the logout
     * flow removes items from it.
     */
    private List<Object> datas;
    private final BaseFragment fragment;

    // 常量
    private final static int MyCenterHeaderType = 1; // 头部信息的视图类型
    private final static int MyCenterContentListType = 2; // 每个栏目的item的视图类型

    public List<Object> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference, so the RecyclerView shows the new entries only after one of the
     * adapter's notify methods is called.
     */
    public void setDatas(List<Object> datas) {
        this.datas = datas;
    }

    /**
     * Starts with an empty list, so getItemCount returns 0 until setDatas supplies entries.
     */
    public ModuleCenterAdapter(RecyclerView recyclerView, BaseFragment fragment) {
        this.recyclerView = recyclerView;
        this.activity = fragment.getTActivity();
        this.fragment = fragment;
        this.datas = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Starts from the base adapter's default type, which is kept for entries of any class
        // other than the two checked below.
        int itemViewType = super.getItemViewType(position);
        Object object = datas.get(position);
        if (object instanceof LoginUser) {
            itemViewType = MyCenterHeaderType;
        } else if (object instanceof AppGlobalConfigBean.CenterItem) {
            itemViewType = MyCenterContentListType;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == MyCenterHeaderType) {
            View headerView = View.inflate(parent.getContext(), R.layout.item_viewholder_person_center_header_userinfo, null);
            holder = new CenterHeaderUserInfoViewHolder(headerView);
        } else if (viewType == MyCenterContentListType) {
            View headerView = View.inflate(parent.getContext(), R.layout.item_viewholder_person_center_centent_list, null);
            holder = new CenterContentListViewHolder(headerView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CenterHeaderUserInfoViewHolder) {// 加载界面
            CenterHeaderUserInfoViewHolder headerViewHolder = (CenterHeaderUserInfoViewHolder) holder;

            // The cast holds because getItemViewType gives the header type only to LoginUser
            // entries, and only that type gets this holder.
            LoginUser o = (LoginUser) datas.get(position);
            RongUser user = o.getLoginUser();
            // Concatenating with an empty string turns a null photo into the text "null", so Glide
            // never receives a null model.
            String photoUrl = user.getPhotoImg() + "";
            String email = user.getEmail();
            final String uri = user.getUri();
            String name = user.getName();
            // Visibility is set in both branches because holders are reused, and a row hidden for
            // one user must reappear for the next.
            if (StringUtils.isEmpty(email)) {
                headerViewHolder.tvInfo.setVisibility(View.GONE);
            } else {
                headerViewHolder.tvInfo.setText(email);
                headerViewHolder.tvInfo.setVisibility(View.VISIBLE);
            }
            headerViewHolder.tvName.setText(name + "");
            // The signature changes on every bind, so Glide treats each bind as a new cache key
            // and fetches the photo again instead of reusing a cached image.
            Glide.with(fragment).load(photoUrl).signature(new StringSignature("" + SystemClock.currentThreadTimeMillis()))
                    .placeholder(R.drawable.default_photo).into(headerViewHolder.ivPhoto);
            // Puts a refresh-back parameter with value "1" into the activity's cst map, then
            // appends the map's entries to the user uri as query parameters; the resulting Uri is
            // captured by the click listener.
            if (!StringUtils.isEmpty(uri)) {
                HashMap<String, String> cstMap = fragment.getTActivity().getCstMap();
                cstMap.put(recyclerView.getContext().getString(R.string.uri_par_refresh_back_par), "1");
                final Uri uriS = UriUtils.appendUriQueryParameter(cstMap, uri);
                headerViewHolder.rlUserInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = UriUtils.uriToIntent(fragment.getActivity(), uriS.toString());
                        if (intent == null) {
                            return;
                        }
                        // startActivityFromFragment with request code 6001 sends the result back
                        // to this fragment's onActivityResult; a null Intent from UriUtils ends
                        // the click with nothing shown.
                        fragment.getActivity().startActivityFromFragment(fragment, intent, 6001);
                        ToastDebugUtils.makeText(fragment.getActivity(),uriS.toString(),Toast.LENGTH_SHORT);
                    }
                });
            }
        } else if (holder instanceof CenterContentListViewHolder) {// 加载界面
            CenterContentListViewHolder contentListViewHolder = (CenterContentListViewHolder) holder;
            // The cast holds because only CenterItem entries receive the content-list view type.
            final AppGlobalConfigBean.CenterItem item = (AppGlobalConfigBean.CenterItem) datas.get(position);
            // 设置字体样式
            if (item instanceof FixCenterItem) {// 这是固定的样式
                contentListViewHolder.fivIcon.setTypeface(FrameFontTextView.getFrameTypeface(activity.getApplicationContext()));
            } else {// 这是自行上传配置的样式
                Typeface typeface = LineFontTextView.getLineTypeface(activity.getApplicationContext());
                contentListViewHolder.fivIcon.setTypeface(typeface);
            }
            // 设置每个栏目的上边距

            int margTop = item.getMargTop();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)contentListViewHolder.llCenterItem.getLayoutParams();
            float density = ScreenUtils.getDensity(recyclerView.getContext().getApplicationContext()).density;
            layoutParams.setMargins(0, (int)(margTop*density), 0, 0);
            contentListViewHolder.llCenterItem.setLayoutParams(layoutParams);


            // A value of 0 hides the arrow and any other value shows it, set both ways because
            // holders are reused.
            Integer visArrow = item.getVisArrow();
            if (visArrow == 0) {
                contentListViewHolder.inArrow.setVisibility(View.GONE);
            } else {
                contentListViewHolder.inArrow.setVisibility(View.VISIBLE);
            }
            // Concatenating with an empty string turns a null plugin id into the text "null", so
            // the comparisons below never meet null.
            final String pluginId = item.getPluginId() + "";
            // 点击回调
            contentListViewHolder.llCenterItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three fixed id strings select built-in actions; any other id is handled as a
                    // navigation item through its uri.
                    if (pluginId.trim().equals("2131296673".trim())) {// 注销登录
                        logout(item);
                    } else if (pluginId.trim().equals("2131296672".trim())) {// 清除缓存
                        // The dialog cannot be dismissed by back or outside taps, so it closes
                        // only through its two buttons, and only the positive one clears the
                        // cache.
                        new AlertDialog.Builder(fragment.getContext())
                                .setTitle("清除缓存")
                                .setMessage("确定清除缓存？")
                                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PluginUtils.clearCacher(fragment.getContext());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else if (pluginId.trim().equals("2131296674".trim())) {// 切换到我的身份
                        LoginUtils.toggleRole(activity);
                    } else {
                        // An empty uri, or one UriUtils cannot turn into an Intent, ends the click
                        // with nothing shown; otherwise the plugin id travels to the target screen
                        // as an intent extra.
                        String uri1 = item.getUri();
                        if (StringUtils.isEmpty(uri1)) {
                            return;
                        }

                        ToastDebugUtils.makeText(fragment.getActivity(),""+uri1,Toast.LENGTH_SHORT);

                        Intent intent = UriUtils.uriToIntent(fragment.getContext(), uri1);
                        if (intent == null) {
                            return;
                        }
                        intent.putExtra(fragment.getString(R.string.intent_extra_key_plugin_id), pluginId);
                        fragment.getTActivity().startActivity(intent);
                    }
                }
            });
            // Colors arrive as strings for Color.parseColor, such as "#RRGGBB" or a named color
            // like "red"; null, empty or unparsable text such as "abc" falls back to the default
            // color resource.
            String fontColor = item.getFontColor();
            int fontTTFColor;
            if(fontColor==null||fontColor.isEmpty()){
                fontTTFColor = ContextCompat.getColor(fragment.getActivity(), R.color.color_font_ttf_view_default_tvcolor);
            } else {
                try {
                    fontTTFColor = Color.parseColor(fontColor);
                } catch (IllegalArgumentException e) {
                    fontTTFColor = ContextCompat.getColor(fragment.getActivity(), R.color.color_font_ttf_view_default_tvcolor);
                }
            }
            String backColor = item.getBackColor();
            int backTTFColor;
            if(backColor==null||backColor.isEmpty()){
                backTTFColor = ContextCompat.getColor(fragment.getActivity(), R.color.color_font_ttf_view_default_backcolor);
            } else {
                try {
                    backTTFColor = Color.parseColor(backColor);
                } catch (IllegalArgumentException e) {
                    backTTFColor = ContextCompat.getColor(fragment.getActivity(), R.color.color_font_ttf_view_default_backcolor);
                }
            }
            contentListViewHolder.fivIcon.setFontTTFColor(fontTTFColor);
            contentListViewHolder.fivIcon.setBackColor(backTTFColor);
            contentListViewHolder.fivIcon.setTTFBackRadius(360);
            // Html.fromHtml decodes the configured icon text, so an HTML character reference in
            // the config becomes the glyph character; a null or empty icon sets empty text so a
            // reused row does not keep the previous glyph.
            if (item.getFontIcon() != null && !item.getFontIcon().isEmpty()) {
                Spanned utfText = Html.fromHtml(item.getFontIcon());
                contentListViewHolder.fivIcon.setFontTTFIcon(utfText);
            } else {
                contentListViewHolder.fivIcon.setFontTTFIcon(Html.fromHtml(""));
            }
            // A null name is shown as the text "null" because of the empty-string concatenation.
            contentListViewHolder.tvItemName.setText(item.getItemName() + "");
        }
    }

    /**
     * 注销登录
     */
    private void logout(final AppGlobalConfigBean.CenterItem item) {
        // Asks for confirmation first; only the positive button starts LoginUtils.logout, and any
        // exception it throws is printed and otherwise ignored.
        new GeneralDialog(activity)
                .setTitle(activity.getString(R.string.string_parent_my_center_fragment_cancel_login_dialog_title))
                .setMessage(activity.getString(R.string.string_parent_my_center_fragment_cancel_login_dialog_msg))
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            LoginUtils.logout(activity, new LoginUtils.LogoutListener() {
                                @Override
                                public void onLogoutSucceed(int loginState) {
                                    // Runs for every reported login state; states 0 and 1 then
                                    // also remove the item, reload the app and finish the
                                    // activity, while any other state only ends the Rong session.
                                    RongUtils.logout();
                                    switch (loginState) {
                                        case 0:
                                            datas.remove(item);
                                            LoginUtils.reLodingApp(activity);
                                            activity.finish();
                                            break;
                                        case 1:
                                            datas.remove(item);
                                            LoginUtils.reLodingApp(activity);
                                            activity.finish();
                                            break;
                                    }
                                }

                                @Override
                                public void onLogoutError() {

                                    // Failure leaves the list and the activity as they are and
                                    // only shows a short toast.
                                    if(activity==null){
                                        return;
                                    }
                                    Toast.makeText(activity, "注销失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Looks up the header row's views once per inflated layout, so each bind reuses them instead
     * of searching the view tree again.
     */
    public class CenterHeaderUserInfoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlUserInfo;
        private final ImageView ivPhoto;
        private final TextView tvName;
        private final TextView tvInfo;

        public CenterHeaderUserInfoViewHolder(View itemView) {
            super(itemView);
            rlUserInfo = (RelativeLayout) itemView.findViewById(R.id.rlUserInfo);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
        }
    }

    /**
     * Menu-row views looked up once per inflated layout; fivIcon receives the icon glyph, typeface
     * and colors, and llCenterItem carries the top margin and the click listener.
     */
    private class CenterContentListViewHolder extends RecyclerView.ViewHolder {
        private CenterItemFontView fivIcon;
        private TextView tvItemName;
        private LinearLayout llCenterItem;
        private FrameFontTextView inArrow;

        public CenterContentListViewHolder(View itemView) {
            super(itemView);
            fivIcon = (CenterItemFontView) itemView.findViewById(R.id.fivIcon);
            tvItemName = (TextView) itemView.findViewById(R.id.tvItemName);
            llCenterItem = (LinearLayout) itemView.findViewById(R.id.llCenterItem);
            inArrow = (FrameFontTextView) itemView.findViewById(R.id.inArrow);
        }
    }
}
