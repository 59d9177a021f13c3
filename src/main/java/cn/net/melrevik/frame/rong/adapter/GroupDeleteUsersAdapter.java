/*
 * Shows the chosen contacts as avatar tiles: a loaded photo, or else a text icon of at most two
 * characters of the name on the contact's background colour. Tapping a tile removes that contact
 * from the held list, animates the removal and asks the owning activity to refresh. The same list
 * is what isSelect checks against, so it acts as the current selection.
 */
package cn.net.melrevik.frame.rong.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RongSelectContactsBean;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.view.CenterItemFontView;

import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleteUsersAdapter extends RecyclerView.Adapter {
    /**
     * Mutated directly by tile taps; getDatas returns this same instance.
     */
    private List<RongSelectContactsBean> datas;
    private final BaseActivity activity;
    public GroupDeleteUsersAdapter(BaseActivity activity){
        this.activity = activity;
        this.datas = new ArrayList<RongSelectContactsBean>();
    }

    public List<RongSelectContactsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<RongSelectContactsBean> datas) {
        // Sends no change notification, so the caller must refresh after swapping lists.
        this.datas = datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the tile's root layout params fall back to the
        // RecyclerView's defaults.
        View view = View.inflate(parent.getContext(), R.layout.item_viewholder_select_contacts_show,null);
        return new HorizontalSeletedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HorizontalSeletedViewHolder consearchViewHolder = ((HorizontalSeletedViewHolder) holder);
        RepRongContacts.Contacts contacts = datas.get(position).getContacts();
        RongUser user =  contacts.getUser();
        //图标显示
        String photoId = user.getPhotoImg();
        if (StringUtils.isEmpty(photoId)){
            consearchViewHolder.ivIcon.setVisibility(View.GONE);
            consearchViewHolder.citvUserIcon.setVisibility(View.VISIBLE);
            String name =  user.getName();
            // An empty name is replaced by the default name string resource before building the
            // icon text.
            if (StringUtils.isEmpty(name)){
                name = activity.getString(R.string.msg_uset_name_default);
            }
            // Only the first two characters are kept, e.g. "Zhang" becomes "Zh"; names of one or
            // two characters stay whole.
            if (name.length()>2){
                name  = name.substring(0,2);
            }
            consearchViewHolder.citvUserIcon.setBackColor(Color.parseColor(contacts.getBackColor()));
            consearchViewHolder.citvUserIcon.setFontTTFIcon(name);
        }else{
            consearchViewHolder.ivIcon.setVisibility(View.VISIBLE);
            consearchViewHolder.citvUserIcon.setVisibility(View.GONE);
            // The default photo shows while the image loads.
            Glide.with(activity).load(photoId)
                    .placeholder(R.drawable.default_photo)
                    .into(consearchViewHolder.ivIcon);
        }
        //移除点击事件
        consearchViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index was captured at bind time, so after a removal every later tile is
                // rebound through notifyItemRangeChanged to pick up its shifted index; e.g.
                // removing index 1 of 4 leaves 3 items and rebinds 2 of them starting at 1.
                datas.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, datas.size() - position);
                // Lets the activity update any views that depend on the selection.
                activity.refreshGUI();
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public boolean isSelect(RongSelectContactsBean bean){
        // Membership uses the bean's equals.
        return datas.contains(bean);
    }




    private class HorizontalSeletedViewHolder extends RecyclerView.ViewHolder{
        private final RelativeLayout rlItem;
        private final CenterItemFontView citvUserIcon;
        private final ImageView ivIcon;
        public HorizontalSeletedViewHolder(View view) {
            super(view);
            rlItem = (RelativeLayout) view.findViewById(R.id.rlItem);
            citvUserIcon = (CenterItemFontView)view.findViewById(R.id.citvUserIcon);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            // Tiles start with the photo view shown until a bind decides otherwise.
            citvUserIcon.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);
        }
    }


}
