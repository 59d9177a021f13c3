/*
 * Shows contacts as checkable rows, each with a name, an avatar and an optional role or
 * description line. Each row's avatar is either a loaded photo or a text icon on the contact's own
 * background colour. Tapping a row flips its checkbox and sends that row's bean to the observer
 * given at construction, delivered on the main thread. The list lives in a replaceable field that
 * the caller swaps and refreshes, and the nested ItemDiffUtil compares two such lists by user
 * equality and checked state for use with DiffUtil.
 */
package cn.net.melrevik.frame.rong.adapter;

import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RongSelectContactsBean;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class GroupDeleteMultiUsersAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    /**
     * Live list read on every bind; getDatas hands out this same instance, so changes made through
     * it show on the next rebind.
     */
    private List<RongSelectContactsBean> datas;



    private final LayoutInflater inflate;

    /**
     * Subscribed afresh on every row tap, so it receives one onSubscribe, onNext and onComplete
     * sequence per tap.
     */
    private final Observer<RongSelectContactsBean> selectObserver;

    public GroupDeleteMultiUsersAdapter(BaseActivity activity, Observer<RongSelectContactsBean> selectObserver){
        this.activity = activity;
        this.datas = new ArrayList<RongSelectContactsBean>();
        this.selectObserver = selectObserver;
        // The inflater is built from the application context, not the activity.
        this.inflate = LayoutInflater.from(activity.getApplicationContext());
    }

    public List<RongSelectContactsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<RongSelectContactsBean> datas) {
        // Sends no change notification, so the caller must call a notify method or dispatch a
        // DiffUtil result after swapping lists.
        this.datas= datas;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row RecyclerView layout params
        // while leaving attachment to the RecyclerView.
        View view = inflate.inflate(R.layout.item_viewholder_mult_contacts_user, parent,  false);
        return  new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RongSelectContactsBean bean = datas.get(position);
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder.
        handlerUserItem((UserViewHolder)holder,bean);

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Every view state a recycled holder could carry over is reset here: checkbox state, which
     * avatar view is visible, the info line and the click listener.
     */
    private void handlerUserItem(final UserViewHolder userViewHolder, final RongSelectContactsBean contactsBean){
        RepRongContacts.Contacts contacts = contactsBean.getContacts();
        RongUser user =  contacts.getUser();
        userViewHolder.cbContactsSelect.setVisibility(View.VISIBLE);
        // Checked state comes from the bean, not the view; the tap handler below flips only the
        // view and leaves the bean as the observer leaves it.
        userViewHolder.cbContactsSelect.setChecked(contactsBean.isChecked());

        //显示名字
        String name =  user.getName() == null ? "" : ""+user.getName();
        // A null name becomes an empty string so setText and the text icon never receive null.
        userViewHolder.tvUserName.setText(name);


        //显示图片
        String photoUrl =  user.getPhotoImg();
        // Without a photo URL the image view is hidden and the text icon shows the label
        // RongUtils.formantUserName makes from the name; Color.parseColor throws if the contact's
        // colour string cannot be parsed.
        if (StringUtils.isEmpty(photoUrl)){
            userViewHolder.ivIcon.setVisibility(View.GONE);
            userViewHolder.fontUserIcon.setVisibility(View.VISIBLE);
            userViewHolder.fontUserIcon.setBackColor(Color.parseColor(contacts.getBackColor()));
            String displayName = RongUtils.formantUserName(activity,name);
            userViewHolder.fontUserIcon.setFontTTFIcon(displayName);
        }else{
            userViewHolder.ivIcon.setVisibility(View.VISIBLE);
            userViewHolder.fontUserIcon.setVisibility(View.GONE);
            // Glide ties the load to the activity's lifecycle.
            Glide.with(activity).load(photoUrl)
                    .into(userViewHolder.ivIcon);
        }


        String roleName = ""+user.getRoleName();
        String describe = ""+user.getDescribe();
        // The info line hides only when both texts are empty; otherwise the role name wins and the
        // description is the fallback, e.g. role "" with description "Teacher" shows "Teacher".
        if (StringUtils.isEmpty(roleName) && StringUtils.isEmpty(describe)){
            userViewHolder.tvUserInfo.setVisibility(View.GONE);
        }else{
            userViewHolder.tvUserInfo.setVisibility(View.VISIBLE);
            userViewHolder.tvUserInfo.setText(StringUtils.isEmpty(roleName)?describe:roleName);
        }

        final String imId = user.getImId();
        userViewHolder.rlMsgUserItem.setTag(imId);

        userViewHolder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // With no subscribeOn, subscribe runs on the click thread, so the checkbox flips
                 // at once; observeOn then posts onNext and onComplete to the main looper
                 // afterwards.
                 Observable.create(new ObservableOnSubscribe<RongSelectContactsBean>() {
                             @Override
                             public void subscribe(@NonNull ObservableEmitter<RongSelectContactsBean> emitter) throws Exception {
                                 userViewHolder.cbContactsSelect.setChecked(!userViewHolder.cbContactsSelect.isChecked());
                                 emitter.onNext(contactsBean);
                                 emitter.onComplete();
                             }
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(selectObserver);
            }
        });
        // Disabling the checkbox makes it display-only, so a row tap is the only way to toggle it.
        userViewHolder.cbContactsSelect.setEnabled(false);
    }





    /**
     * Caches the row's views once per holder; the text icon gets the frame typeface and starts
     * hidden until a bind decides which avatar to show.
     */
    private class UserViewHolder extends RecyclerView.ViewHolder{
        private final CheckBox cbContactsSelect;
        private final RelativeLayout rlMsgUserItem;
        private final CenterItemFontView fontUserIcon;
        private final TextView tvUserName;
        private final TextView tvUserInfo;
        private final ImageView ivIcon;
        public UserViewHolder(View view) {
            super(view);
            cbContactsSelect = (CheckBox) view.findViewById(R.id.cbContactsSelect);
            rlMsgUserItem = (RelativeLayout) view.findViewById(R.id.rlMsgUserItem);
            fontUserIcon = (CenterItemFontView)view.findViewById(R.id.fontUserIcon);
            tvUserName = (TextView) view.findViewById(R.id.tvName);
            tvUserInfo = (TextView) view.findViewById(R.id.tvPluginInfo);
            ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
            fontUserIcon.setTypeface(FrameFontTextView.getFrameTypeface(activity.getApplicationContext()));
            fontUserIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 列表差异比较
     */
    public static class ItemDiffUtil extends DiffUtil.Callback {
        private final List<RongSelectContactsBean> oldList;
        private final List<RongSelectContactsBean> newList;
        public ItemDiffUtil(List<RongSelectContactsBean> oldList,List<RongSelectContactsBean> newList){
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null or empty list counts as size 0, so DiffUtil can diff from or to a missing
            // list.
            return ListUtils.isEmpty(oldList)?0:oldList.size();
        }

        @Override
        public int getNewListSize() {
            return ListUtils.isEmpty(newList)?0:newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            RongSelectContactsBean oldBean = oldList.get(oldItemPosition);
            RongSelectContactsBean newBean = newList.get(newItemPosition);
            // Rows are the same item when their RongUser objects are equal by RongUser.equals.
            return  oldBean.getContacts().getUser().equals(newBean.getContacts().getUser());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            RongSelectContactsBean oldBean = oldList.get(oldItemPosition);
            RongSelectContactsBean newBean = newList.get(newItemPosition);
            // Contents count as unchanged whenever the checked flag matches, so a changed name or
            // photo on the same user with the same flag is not rebound.
            return oldBean.isChecked() == newBean.isChecked();
        }


    }

}
