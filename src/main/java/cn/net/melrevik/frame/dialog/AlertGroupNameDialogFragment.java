/*
 * Full-screen dialog that lets the user rename a chat group. The nav bar's right button stays
 * disabled until the text field holds something, and tapping it hides the keyboard and sends the
 * new name to the server. If the reply has state 1, the group is saved to the local database on an
 * io thread, the caller's Observer is told on the main thread, and the dialog closes. State 0, an
 * empty reply, a network failure or an exception while sending puts the old name back instead.
 * Snackbars and that closing dismiss are posted through the text field so they run on its UI
 * thread.
 */
package cn.net.melrevik.frame.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseDialogFragment;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.bean.RepRongGroupAlert;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class AlertGroupNameDialogFragment extends BaseDialogFragment {

    /**
     * The right nav button: disabled by initNav, toggled by the text watcher, and re-enabled by
     * alertErrorHint after a failed rename.
     */
    private FrameFontTextView actvEleRight;

    /**
     * Gets a single 1 and then completion once the local database update has run; an exception
     * thrown by the update reaches its onError instead, since Observable.create routes it there.
     */
    private final Observer<Object> observer;

    /**
     * postCommitGroupName edits this instance in place. The new name is set on it before the
     * request is sent, and the previous name is put back if the rename fails or is rejected.
     */
    private final RongGroupInfo rongGroupInfo;

    private EditText etAlertGroupName;

    public AlertGroupNameDialogFragment(Observer<Object> observer, RongGroupInfo rongGroupInfo) {
        this.observer = observer;
        this.rongGroupInfo = rongGroupInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setCancelable(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the fullscreen theme from the weex library sets the window's
        // look.
        setStyle(0, com.android.tolin.weex.R.style.Dialog_Fragment_window_Title_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_alert_group_chat_name, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initNav must run first: it assigns actvEleRight, which the text watcher added in
        // initView dereferences.
        this.initNav(view);
        this.initView(view);
    }

    private void initView(View view) {
        this.etAlertGroupName = (EditText) view.findViewById(R.id.etAlertGroupName);
        if (rongGroupInfo != null) {
            // The current name shows as the hint; concatenating "" turns a null name into the text
            // "null".
            String hint = rongGroupInfo.getGroupName() + "";
            this.etAlertGroupName.setHint(hint);
        }
        this.etAlertGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabling depends only on StringUtils.isEmpty of the current text, so clearing
                // the field disables the button again.
                if (StringUtils.isEmpty(s.toString())) {
                    actvEleRight.setEnabled(false);
                } else {
                    actvEleRight.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * post 修改群名称
     */
    private void postCommitGroupName() {
        final BaseTolinActivity activity = getTActivity();
        activity.showLoadingDialog(true);
        // The text is sent as typed, without trimming.
        String groupName = this.etAlertGroupName.getText().toString();
        final String oldGroupName = this.rongGroupInfo.getGroupName();
        // The name is written into the shared object before the request so the request carries it;
        // the paths for state 0, empty data, network failure and a thrown exception write
        // oldGroupName back.
        this.rongGroupInfo.setGroupName(groupName);
        try {
            HttpInterface.requestUpdateRongGroupInfo(getTActivity(), getContext(), this.rongGroupInfo, new BaseCallback(getContext()) {
                @Override
                protected void response(Call call, Response response) throws Exception {
                    // Hides the loading dialog first, so it closes whichever branch the reply then
                    // takes.
                    activity.showLoadingDialog(false);
                    super.response(call, response);
                    BaseRepModel.Datas datas = getParserData().getDatas();
                    // Missing parsed datas counts as a failure: the old name is restored and the
                    // generic error is shown.
                    if (datas == null) {
                        rongGroupInfo.setGroupName(oldGroupName);
                        alertErrorHint();
                        return;
                    }
                    RepRongGroupAlert alert = (RepRongGroupAlert) datas;
                    int state = alert.getState();
                    String textMsg = alert.getTextMsg() + "";
                    // A state other than 0 or 1 matches no case: the loading dialog is already
                    // hidden, but the new name stays on rongGroupInfo and the dialog stays open.
                    switch (state) {
                        case 0:
                            // State 0 rolls the name back and shows the server's textMsg.
                            rongGroupInfo.setGroupName(oldGroupName);
                            etAlertGroupName.post(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(etAlertGroupName, textMsg, Snackbar.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        case 1:
                            // State 1 persists the renamed group: the update runs on the io
                            // scheduler and the result is delivered to observer on the main
                            // thread.
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                                    // update matches the existing row by its key, so rongGroupInfo
                                    // needs a non-null id.
                                    GreenDaoInit.getDaoSession().getRongGroupInfoDao().update(rongGroupInfo);
                                    emitter.onNext(1);
                                    emitter.onComplete();
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                            // Dismissal is posted right away and does not wait for the database
                            // write to finish.
                            etAlertGroupName.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                            break;
                    }
                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    activity.showLoadingDialog(false);
                    rongGroupInfo.setGroupName(oldGroupName);
                    alertErrorHint();
                    super.failure(call, e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.rongGroupInfo.setGroupName(oldGroupName);
            activity.showLoadingDialog(false);
        }
    }

    //修改错误提示
    private void alertErrorHint() {
        etAlertGroupName.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(etAlertGroupName, "修改失败", Snackbar.LENGTH_SHORT).show();
                // Re-enabled so the user can retry with the same text.
                actvEleRight.setEnabled(true);
            }
        });
    }

    private void initNav(View view) {
        FrameFontTextView actvLeftArrow = (FrameFontTextView) view.findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        actvLeftArrow.setVisibility(View.VISIBLE);
        TextView tvNavHint = (TextView) view.findViewById(R.id.tvNavHint);
        tvNavHint.setText(R.string.string_dialog_fragmeent_alert_group_chat_name_nav_title_text);
        this.actvEleRight = (FrameFontTextView) view.findViewById(R.id.inRight);
        this.actvEleRight.setVisibility(View.VISIBLE);
        this.actvEleRight.setText(R.string.string_dialog_fragmeent_alert_group_chat_name_nav_right_text);
        // This fixed color is replaced two lines later by the ColorStateList, which picks the text
        // color from the button's enabled state.
        this.actvEleRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_im_activity_nav_right_setting_default));
        ColorStateList csl = ContextCompat.getColorStateList(getTActivity(), R.drawable.selector_textcolor_nav_right_tv2);
        this.actvEleRight.setTextColor(csl);
        // Starts disabled; a non-empty edit turns it on.
        this.actvEleRight.setEnabled(false);
        this.actvEleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the soft keyboard for the text field before the request starts.
                InputMethodManager imm = (InputMethodManager) getTActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etAlertGroupName.getWindowToken(), 0);
                postCommitGroupName();
            }
        });
    }
}
