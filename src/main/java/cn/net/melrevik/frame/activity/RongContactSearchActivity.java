/*
 * Looks up users on the server by a typed keyword and lists them, then either returns the chosen
 * user to the caller or opens a private chat. A boolean extra, kept across recreation through the
 * saved state, picks between the two. The single button acts as Cancel while the field is empty
 * and as Search once it has text. A search calls HttpInterface.requestLikeSearchUser, and its
 * callback gives each user a background color from a refillable pool before posting the list to
 * the adapter on the UI thread. Each row shows a photo through Glide, or else the first two
 * characters of the name on a colored background.
 */
package cn.net.melrevik.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.RepLikeSearchUser;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.view.CenterItemFontView;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.utils.EditTextDetectorUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RongContactSearchActivity extends BaseActivity {

    /**
     * One key serves as both the launch extra and the saved-state key, and its value is
     * MultiContactsActivity's simple name. A caller that wants picker mode must put its boolean
     * under this same constant.
     */
    public static final String SavedInstanceStateIntentKeySelectContactsActivity = MultiContactsActivity.class.getSimpleName();
    private EditText etSearch;
    private SearchView svSearch;
    private Button btSearch;
    private RecyclerView rvSearchList;
    private MyAdapter mAdapter;
    /**
     * When true the screen works as a picker, and a tapped user is returned with RESULT_OK rather
     * than opening a chat.
     */
    private boolean isSelectContactsActivityOpen;
    /**
     * Colors are taken from the front of this list and removed. The list is refilled only once it
     * is empty, so consecutive users get different colors until the pool runs out.
     */
    private ArrayList<String> randomColorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_search);
        // The picker flag is read before the views are built. Only the row click listeners use it.
        handlerIntent(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps picker mode after the activity is recreated, for example on
        // rotation. handlerIntent reads it back.
        outState.putBoolean(SavedInstanceStateIntentKeySelectContactsActivity,
                isSelectContactsActivityOpen);
    }

    private void handlerIntent(Bundle savedInstanceState) {
        // A fresh launch reads the Intent extra and a recreation reads the Bundle. Both default to
        // false, meaning chat mode.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isSelectContactsActivityOpen = intent.getBooleanExtra(SavedInstanceStateIntentKeySelectContactsActivity, false);
        } else {
            isSelectContactsActivityOpen = savedInstanceState.getBoolean(SavedInstanceStateIntentKeySelectContactsActivity, false);
        }
    }

    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        // Asks the input method to keep the keyboard hidden when the screen opens.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        final FrameFontTextView bftvClearInputText = (FrameFontTextView) findViewById(R.id.bftvClearInputText);
        // The clear control starts hidden. The text watcher shows it whenever the field has text.
        bftvClearInputText.setVisibility(View.GONE);
        bftvClearInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which also turns the button back into
                // Cancel.
                etSearch.setText("");
                bftvClearInputText.setVisibility(View.GONE);
            }
        });
        btSearch = (Button) findViewById(R.id.btSearch);
        rvSearchList = (RecyclerView) findViewById(R.id.rvSearchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchList.setLayoutManager(linearLayoutManager);
        mAdapter = new MyAdapter();
        rvSearchList.setAdapter(mAdapter);
        // The field starts empty, so the button starts as Cancel.
        toggleBtn(true);
        // The detector tracks etSearch, and its isEmptys result decides which mode toggleBtn
        // applies on each edit.
        final EditTextDetectorUtils editTextDetectorUtils = new EditTextDetectorUtils();
        editTextDetectorUtils.addEditText(etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean anEmpty = editTextDetectorUtils.isEmptys();
                toggleBtn(anEmpty);
                if (s != null && !s.toString().isEmpty()) {
                    bftvClearInputText.setVisibility(View.VISIBLE);
                } else {
                    bftvClearInputText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True sets the Cancel text and a listener that finishes the activity. False sets the Search
     * text and a listener that hides the keyboard and calls startSearch. Each call replaces the
     * previous listener, so the button always matches the latest text state.
     */
    private void toggleBtn(boolean anEmpty) {
        if (anEmpty) {
            btSearch.setText(R.string.activity_im_search_bt_submit_search_cancel_text);
            btSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btSearch.setText(getString(R.string.activity_im_search_bt_submit_search_text));
            btSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    startSearch();
                }
            });
        }
    }

    private void startSearch() {
        // The key is trimmed, so a whitespace-only field returns before the loading dialog is
        // shown or a request is made.
        String key = etSearch.getText().toString().trim();
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // The dialog shown here is dismissed on every way out: failure, response and errorHint.
        showLoadingDialog(true);
        try {
            HttpInterface.requestLikeSearchUser(getTActivity(), getContext(), key, new BaseCallback(getContext()) {

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    showLoadingDialog(false);
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    showLoadingDialog(false);
                    // The parsed data is read only after super.response has run.
                    super.response(call, response);
                    try {
                        RepLikeSearchUser datas = (RepLikeSearchUser) getParserData().getDatas();
                        // With no parsed payload the method returns and the list keeps its
                        // previous rows.
                        if (datas == null) {
                            return;
                        }
                        List<RepLikeSearchUser.SearchRongUser> users = datas.getUsers();
                        // No matches clears the list and shows a short "no data" Snackbar. Both
                        // are posted to the UI thread because the adapter and the Snackbar are
                        // view work.
                        if (ListUtils.isEmpty(users)) {
                            getTActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.getDatas().clear();
                                    mAdapter.notifyDataSetChanged();
                                    Snackbar.make(rvSearchList, "没有数据", Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            refreshData(users);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        errorHint();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorHint();
        }
    }

    /**
     * Can be called from any thread because the toast is posted with runOnUiThread. Dismissing the
     * dialog again when it is already hidden does no further work.
     */
    private void errorHint() {
        showLoadingDialog(false);
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getTActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Refills the pool from RongUtils.createRandomColor. The result is cast to ArrayList so that
     * refreshData can remove items from the front.
     */
    public void initRandomColors() {
        randomColorList = (ArrayList<String>) RongUtils.createRandomColor(getTActivity());
    }

    /**
     * Each non-null user takes the head of the pool as its background color, and that color is
     * then removed. With a pool [A, B, C] and four users, they get A, B and C, and the fourth gets
     * the first color of a newly made pool. Null users are skipped but stay in the list.
     */
    private void refreshData(List<RepLikeSearchUser.SearchRongUser> users) {
        for (RepLikeSearchUser.SearchRongUser u :
                users) {
            if (u == null) {
                continue;
            }
            if (ListUtils.isEmpty(randomColorList)) {
                initRandomColors();
            }
            String s = randomColorList.get(0);
            u.setBackColor(s);
            // All generated colors are paired with opaque white text for the initials.
            u.setFontColor("#ffffffff");
            randomColorList.remove(0);
        }
        // A final reference is needed so the anonymous Runnable can use the list.
        final List<RepLikeSearchUser.SearchRongUser> newUsers = users;
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear, add and notify all run together on the UI thread, so the list never shows
                // a mix of old and new results.
                mAdapter.getDatas().clear();
                mAdapter.addDatas(newUsers);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private List<RepLikeSearchUser.SearchRongUser> datas = null;


        public MyAdapter() {
            datas = new ArrayList<RepLikeSearchUser.SearchRongUser>();
        }

        public List<RepLikeSearchUser.SearchRongUser> getDatas() {
            return datas;
        }

        /**
         * Appends to the existing rows. The callers clear the list first to replace the contents.
         */
        public void addDatas(List<RepLikeSearchUser.SearchRongUser> datas) {
            this.datas.addAll(datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_viewholder_linkman_search, null);
            LikeUserViewHolder likeUserViewHolder = new LikeUserViewHolder(view);
            return likeUserViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LikeUserViewHolder likeUserViewHolder = (LikeUserViewHolder) holder;
            final RepLikeSearchUser.SearchRongUser searchRongUser = datas.get(position);
            // The name is blanked first so that a recycled row does not keep the previous user's
            // name if binding throws before the real name is set.
            likeUserViewHolder.tvUserName.setText("");
            try {
                String name = searchRongUser.getName();
                if (StringUtils.isEmpty(name)) {
                    name = getString(R.string.msg_uset_name_default);
                }
                likeUserViewHolder.tvUserName.setText(name);
                String photoImg = searchRongUser.getPhotoImg();
                if (StringUtils.isEmpty(photoImg)) {
                    likeUserViewHolder.ivIcon.setVisibility(View.GONE);
                    likeUserViewHolder.fontUserIcon.setVisibility(View.VISIBLE);
                    String fontIcon;
                    fontIcon = name;
                    // Names longer than two characters are cut to their first two, so "Alexander"
                    // becomes "Al", while "Li" or "Z" are used whole.
                    if (name.length() > 2) {
                        fontIcon = name.substring(0, 2);
                    }
                    // The background color was set in refreshData. A string Color.parseColor
                    // rejects goes to the catch below.
                    likeUserViewHolder.fontUserIcon.setBackColor(Color.parseColor(searchRongUser.getBackColor()));
                    likeUserViewHolder.fontUserIcon.setFontTTFIcon(fontIcon);
                } else {
                    likeUserViewHolder.ivIcon.setVisibility(View.VISIBLE);
                    likeUserViewHolder.fontUserIcon.setVisibility(View.GONE);
                    Glide.with(getTActivity()).load(photoImg).into(likeUserViewHolder.ivIcon);
                }
                String roleName = searchRongUser.getRoleName();
                if (StringUtils.isEmpty(roleName)) {
                    likeUserViewHolder.tvUserInfo.setVisibility(View.GONE);
                } else {
                    likeUserViewHolder.tvUserInfo.setVisibility(View.VISIBLE);
                    likeUserViewHolder.tvUserInfo.setText(roleName);
                }
                // The id is stored as a String on the row tag and captured for the click listener.
                final String imId = searchRongUser.getImId() + "";
                likeUserViewHolder.rlMsgUserItem.setTag(imId);
                likeUserViewHolder.rlMsgUserItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without an IM id only show a debug toast when tapped.
                        if (StringUtils.isEmpty(imId)) {
                            ToastDebugUtils.makeText(getTActivity(), "imId is null", 0);
                            return;
                        }
                        // In picker mode the chosen user is put into this activity's own Intent
                        // under "searchUser" and returned as the result. The caller reads it from
                        // there.
                        if (isSelectContactsActivityOpen) {
                            getIntent().putExtra("searchUser", searchRongUser);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            //判断是否登陆融云，已登录，直接进入会话
                            if (LoginUtils.isLoginRong(getContext())) {
                                // Opens a private chat with the tapped user, and a debug toast
                                // echoes the id.
                                RongUtils.startPrivateChat(getTActivity(), imId, "消息");
                                ToastDebugUtils.makeText(getTActivity(), "打开聊天界面-->" + imId, 0);
                            } else {
                                // When not logged in to the chat service and the current user has
                                // no IM token, the searched user's info page opens from their uri.
                                // If a token exists, the tap does nothing more.
                                LoginUser loginUser = LoginUtils.getCurrLoginUser(getContext());
                                if (loginUser != null) {
                                    String imToken = loginUser.getImToken();
                                    if (StringUtils.isEmpty(imToken)) {
                                        String uri = searchRongUser.getUri();
                                        LoginUtils.intentToUserInfo(getContext(), uri);
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while binding hides both icon views and removes the tag and the
                // click listener, so a half-bound row cannot act on stale data.
                e.printStackTrace();
                likeUserViewHolder.ivIcon.setVisibility(View.GONE);
                likeUserViewHolder.fontUserIcon.setVisibility(View.GONE);
                likeUserViewHolder.rlMsgUserItem.setTag(null);
                likeUserViewHolder.rlMsgUserItem.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Caches the row's child views so binding does not look them up again.
         */
        private class LikeUserViewHolder extends RecyclerView.ViewHolder {

            private final CheckBox cbContactsSelect;
            private final RelativeLayout rlMsgUserItem;
            private final CenterItemFontView fontUserIcon;
            private final TextView tvUserName;
            private final TextView tvUserInfo;
            private final ImageView ivIcon;

            public LikeUserViewHolder(View itemView) {
                super(itemView);
                cbContactsSelect = (CheckBox) itemView.findViewById(R.id.cbContactsSelect);
                rlMsgUserItem = (RelativeLayout) itemView.findViewById(R.id.rlMsgUserItem);
                fontUserIcon = (CenterItemFontView) itemView.findViewById(R.id.fontUserIcon);
                tvUserName = (TextView) itemView.findViewById(R.id.tvName);
                tvUserInfo = (TextView) itemView.findViewById(R.id.tvPluginInfo);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                // The row layout includes a selection checkbox, which this list always hides.
                cbContactsSelect.setVisibility(View.GONE);
            }

        }
    }

}
