/*
 * Lays out a group's members as a grid of avatars with names, followed by action tiles: a plus
 * tile for everyone and a minus tile only when isAdmin is set. The action tiles are
 * AddActionRongUser entries appended to the same RongUser list, and getItemViewType tells them
 * apart by an instanceof check. Tapping a member opens a private chat. The plus tile opens
 * MultiContactsActivity and the minus tile opens DeleteGroupUserActivity, each with the group id.
 * SpaceItemDecoration adds top spacing to every grid row after the first.
 */
package cn.net.melrevik.frame.rong.adapter;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.DeleteGroupUserActivity;
import cn.net.melrevik.frame.activity.MultiContactsActivity;
import cn.net.melrevik.frame.bean.AddActionRongUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RongGroupSettingAdapter extends RecyclerView.Adapter {

    private final RecyclerView recyclerView;
    /**
     * Read only by createAddActionIcon, which runs once in the constructor, so it fixes the action
     * tiles for this adapter's lifetime.
     */
    private boolean isAdmin;
    private String groupId = "";

    /**
     * Built once and appended after the member entries every time the list is set.
     */
    private final List<AddActionRongUser> addActions;
    private List<RongUser> datas;

    public RongGroupSettingAdapter(RecyclerView recyclerView,boolean isAdmin,String groupId){
        this.recyclerView = recyclerView;
        this.isAdmin = isAdmin;
        this.groupId = groupId;
        addActions = createAddActionIcon();
        this.datas = new ArrayList<RongUser>();
        // A new adapter shows only the action tiles until setDatas is called.
        this.datas.addAll(addActions);

    }

    public List<RongUser> getDatas() {
        return datas;
    }

    public void setDatas(List<RongUser> datas) {
        // The tiles are appended to the caller's own list, which must therefore be modifiable, and
        // passing the same list twice appends them twice; no change notification is sent.
        this.datas= datas;
        this.datas.addAll(addActions);
    }


    /**
     * Returns one entry of type 1 (plus), or for admins two entries with type 2 (minus) second;
     * e.g. isAdmin false gives [1], true gives [1, 2].
     */
    private List<AddActionRongUser> createAddActionIcon(){
        List<AddActionRongUser> retList = new ArrayList<>();
        int dataSize = 1;
        if (isAdmin){
            dataSize = 2;
        }
        for (int i =0 ; i < dataSize ; i++){
            AddActionRongUser actionRongUser = new AddActionRongUser();
            if (i  == 0){
                actionRongUser.setType(1);
            }else{
                actionRongUser.setType(2);
            }
            retList.add(actionRongUser);
        }
        return retList;
    }
    @Override
    public int getItemViewType(int position) {
        RongUser user = datas.get(position);
        // The concrete class, not a field, decides the view type.
        return user instanceof AddActionRongUser?ViewHolderTypeActionButton:ViewHolderTypeGroupUser;
    }

    private final static int ViewHolderTypeActionButton = 202;
    private final static int ViewHolderTypeGroupUser = 201;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case ViewHolderTypeGroupUser:
                // Inflating with a null root leaves the cell with default layout params.
                View view = View.inflate(parent.getContext(), R.layout.item_viewholder_group_chat_user,null);
                holder = new RongUserViewHolder(view);
               break;
            case ViewHolderTypeActionButton:
                View actionView = View.inflate(parent.getContext(), R.layout.item_viewholder_group_chat_action,null);
                holder = new ActionViewHolder(actionView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RongUserViewHolder){
            RongUserViewHolder rongUserViewHolder = ((RongUserViewHolder) holder);
            RongUser user = datas.get(position);
            // Null fields become empty strings, so Glide, the label and the chat call never
            // receive null.
            final String iconUrl =  user.getPhotoImg() == null ? "" : ""+user.getPhotoImg();
            final String name = user.getName() == null ? "" : ""+user.getName();
            final String imId = user.getImId() == null ? "" : ""+user.getImId();
            Glide.with(recyclerView.getContext())
                    .load(iconUrl)
                    .placeholder(R.drawable.default_photo)
                    .into(rongUserViewHolder.ivPhoto);
            rongUserViewHolder.tvName.setText(name);
            rongUserViewHolder.rlUserPar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a one-to-one chat using the member's imId and name.
                    RongUtils.startPrivateChat(recyclerView.getContext(),imId,name);
                }
            });
        }else   if (holder instanceof ActionViewHolder){
            ActionViewHolder actionViewHolder = ((ActionViewHolder) holder);
            // The cast holds because only AddActionRongUser entries produce ActionViewHolder.
            AddActionRongUser addActionRongUser = ((AddActionRongUser)datas.get(position));
            switch (addActionRongUser.getType()){
                case 1 :
                    // The button shows an icon-font glyph from a string resource rather than an
                    // image.
                    actionViewHolder.btAddAction.setText(R.string.fonts_string_iconfont_jiahao1);
                    actionViewHolder.btAddAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent  = new Intent();
                            intent.setClass(recyclerView.getContext(),MultiContactsActivity.class);
                            // The function key and group id go to the target activity as extras.
                            intent.putExtra("IntentKeyFun", "102");
                            intent.putExtra("groupId",groupId);

                            recyclerView.getContext().startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    actionViewHolder.btAddAction.setText(R.string.fonts_string_iconfont_jian);
                    actionViewHolder.btAddAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(recyclerView.getContext(), DeleteGroupUserActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the
                            // RecyclerView's context is not an Activity; the plus tile above does
                            // not set it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("groupId",groupId);
                            recyclerView.getContext().startActivity(intent);
                        }
                    });
                    break;
                    default:
                        break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }



    private class RongUserViewHolder extends RecyclerView.ViewHolder{
            private final ImageView ivPhoto;
            private final TextView tvName;
            private final RelativeLayout rlUserPar;
            public RongUserViewHolder(View view) {
                super(view);
                rlUserPar = (RelativeLayout) view.findViewById(R.id.rlUserPar);
                ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
                tvName = (TextView) view.findViewById(R.id.tvName);
            }
    }


    private class ActionViewHolder extends RecyclerView.ViewHolder{
        private final FrameFontTextView btAddAction;
        public ActionViewHolder(View view) {
            super(view);
            btAddAction = (FrameFontTextView)view.findViewById(R.id.btfvGroupAction);
        }
    }

    /**
     * 说明：RecyclerView 间距
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels applied above each row after the first.
         */
        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Adds no drawing of its own, only the default behaviour.
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            // Only a GridLayoutManager gets offsets; any other layout manager leaves every item
            // with zero offset.
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                int spanCount = gridLayoutManager.getSpanCount();
                int position = parent.getChildLayoutPosition(view);
                // The first spanCount positions form the top row, e.g. with 4 spans positions 0 to
                // 3 get no top gap and position 4 onward gets space; this holds when every item
                // spans one cell.
                if (position < spanCount) {
                    outRect.top = 0;
                } else {
                    outRect.top = space;
                }
            }
        }
    }
}
