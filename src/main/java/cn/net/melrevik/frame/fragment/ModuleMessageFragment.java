/*
 * Hosts the message tab: a two-button radio group swaps a chat history list and a contacts list
 * inside one container, and a plus icon opens the multi-contacts screen. onViewCreated wires the
 * views and registers a group-notification listener that only shows a debug toast. refreshFragment
 * clears the tab badge, reselects the message tab for a logged-in user and starts the RongIM
 * connection. switchFragment keeps one child instance per class, found again by its simple class
 * name as tag, and hides the other children. Connection errors retry by calling the connect method
 * again, bounded by a counter kept on the fragment.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.activity.MultiContactsActivity;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;
import cn.net.melrevik.frame.view.LabelFontView;

import com.android.tolin.frame.BaseTolinFragment;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 消息模块
 */
@SuppressLint("ParcelCreator")
public class ModuleMessageFragment extends BaseFragment {

    private OnFragmentInteractionListener mListener;
    /**
     * Retries left for the IM connection after onError; each retry decrements it and nothing here
     * restores it, so from 20 at most 20 reconnects follow errors during this instance's life,
     * after which errors are only logged.
     */
    private int reErrorCount = 20;
    private AppCompatRadioButton acrbMsg;
    private AppCompatRadioButton acrbPerson;
    private FrameFontTextView actvEleRight;


    public ModuleMessageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerUtils.d(getTAG(), "生成了");
        View mView = inflater.inflate(R.layout.fragment_label_message, container, false);
        return mView;
    }

    /**
     * View生成后，会回调这个函数，任何数据都从这里开始initView以及initData
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Registered on every onViewCreated, so a recreated view adds another listener; the
        // callback only shows a debug toast with the action's value, reading getTActivity() when
        // it fires.
        RongInit.newInstance(getContext()).addGroupActionListener(new GroupNotifyActionListener() {
            @Override
            public void onGroupNotifyAction(CSGroupNotifiContent csGroupNotifiContent, CSGroupNotifiContent.GroupAction groupAction) {
                ToastDebugUtils.makeText(getTActivity().getApplicationContext(), "" + groupAction.getValue(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 当前模块加载第一个子模块到主界面
     */
    private void loadFragment() {
        // The badge is cleared even when logged out; the message tab is selected and the chat list
        // shown only for a logged-in user.
        resetLabelCountHit();
        if (LoginUtils.isLogin(getTActivity())) {
            acrbMsg.setChecked(true);
            acrbPerson.setChecked(false);
            // Called directly because setChecked(true) on a button that is already checked fires
            // no change event, so the radio listener alone would not bring the chat list back.
            switchFragment(ChatHistoryListFragment.class, R.id.rlMsgContent, null);
        }
    }


    /**
     * 重置底部tab角标
     */
    private void resetLabelCountHit() {
        // getCurrLabelItem may return null, and then there is no badge to clear; otherwise the
        // reset is posted to the UI thread so this can be called from any thread.
        final LabelFontView labelFontView = getCurrLabelItem();
        if (labelFontView == null) {
            return;
        }
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                labelFontView.setLabelRedDotMsgCount(0);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 手动刷新当前模块的内容
     */
    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // Runs after loadFragment, so tab badge and selection are settled before the connection
        // attempt starts.
        loadFragment();
        initRongConnect();
    }

    /**
     * RongIM ,连接云端
     */
    private void initRongConnect() {
        // A private debug preference that defaults to true; storing false skips connecting, and
        // since retries call back into this method they stop as well.
        SharedPreferences debugSP = getTActivity().getSharedPreferences("debug_sp", Context.MODE_PRIVATE);
        boolean debugIsLoginIm = debugSP.getBoolean("debugIsLoginIm", true);
        if (!debugIsLoginIm) {
            return;
        }
        RongIMClient.ConnectCallback connectCallback = new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                //Token 过期时回调此方法
                LoggerUtils.d(getTAG(), "--onTokenIncorrect：");
                // A rejected token leads to a fresh login instead of a retry, and reErrorCount is
                // left unchanged.
                LoginUtils.reLogin(getTActivity());
            }

            @Override
            public void onSuccess(String s) {
                //登录成功后返回当前用户 ID
                LoggerUtils.d(getTAG(), "--onSuccess：" + s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                //连接错误时回调此方法
                LoggerUtils.d(getTAG(), "--onError：" + errorCode);
                // Each error starts a new attempt with a new callback, then decrements the shared
                // counter; e.g. with 3 left, three more consecutive errors each retry and a fourth
                // is only logged.
                if (reErrorCount > 0) {
                    initRongConnect();
                    reErrorCount--;
                }
            }
        };

        RongIM rongIM = RongIM.getInstance();
        // Read before the check and passed with the callback to RongUtils.initRontIM.
        LoginUser loginUser = UserUtils.getLoginUserInfo(getContext());
        // Connects only when RongIM.getInstance() returns an instance and the user has an IM
        // token, as a login does.
        if (rongIM != null && LoginUtils.isLoginRong(getContext())) {
            RongUtils.initRontIM(getContext(), loginUser, connectCallback);
        }
    }

    /**
     * 消息Fragment View初始化
     *
     * @param view
     */
    private void initView(View view) {
        // The plus icon opens MultiContactsActivity with the extras IntentKeyFun and groupId, both
        // passed as strings.
        actvEleRight = (FrameFontTextView) view.findViewById(R.id.actvEleRight);
        actvEleRight.setText(R.string.fonts_string_iconfont_jiahao1);
        actvEleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getTActivity(), MultiContactsActivity.class);
                intent.putExtra("IntentKeyFun", "100");
                intent.putExtra("groupId", "-1");
                startActivity(intent);
            }
        });
        // Made visible only for a user with an IM login; otherwise it keeps the visibility the
        // layout gives it.
        if (LoginUtils.isLoginRong(getContext())) {
            actvEleRight.setVisibility(View.VISIBLE);
        }

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rgMsgTab);

        acrbMsg = (AppCompatRadioButton) view.findViewById(R.id.acrbMsg);
        acrbPerson = (AppCompatRadioButton) view.findViewById(R.id.acrbPerson);

        // Set before acrbMsg is checked below, so that check already switches to the chat list
        // when it changes the selection.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.acrbMsg:
                        switchFragment(ChatHistoryListFragment.class, R.id.rlMsgContent, null);
                        break;
                    case R.id.acrbPerson:
                        switchFragment(CContactsFragment.class, R.id.rlMsgContent, null);
                        break;
                }
            }
        });

        acrbMsg.setChecked(true);

        // Shows the chat list even when acrbMsg was already checked and the call above fired no
        // event.
        switchFragment(ChatHistoryListFragment.class, R.id.rlMsgContent, null);

    }


    /**
     * 切换Fragment
     *
     * @param fragmentClass
     * @param resourceID
     * @param switchBundle
     * @return 切换成功的Fragment
     */
    private BaseTolinFragment switchFragment(Class fragmentClass, int resourceID, Bundle switchBundle) {
        // The simple class name is the child's tag, so the lookup below finds the instance from an
        // earlier call; two classes with the same simple name would share one tag.
        String currSimpleName = fragmentClass.getSimpleName();
        BaseTolinFragment tFragment = null;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        try {
            BaseTolinFragment currShowFragment = (BaseTolinFragment) getChildFragmentManager().findFragmentByTag(currSimpleName);
            if (currShowFragment == null) {//首次生成
                // The class needs a public no-argument constructor; a failure to create it is
                // caught below and the method returns null.
                tFragment = (BaseTolinFragment) Class.forName(fragmentClass.getName()).newInstance();
                tFragment.setArguments(switchBundle);
                // commitAllowingStateLoss lets this run after the host's state is saved, at the
                // cost of the change being lost if that state is restored.
                fragmentTransaction.add(resourceID, tFragment, currSimpleName).commitAllowingStateLoss();
            } else {//已经生成过
                tFragment = currShowFragment;
                fragmentTransaction.show(currShowFragment).commitAllowingStateLoss();
            }
            //就把已经加载过的Fragment，隐藏吧
            List<Fragment> childallFragmentList = getChildFragmentManager().getFragments();
            // A null list means there is nothing to hide, so the shown fragment is returned at
            // once.
            if (childallFragmentList == null) {
                return tFragment;
            }
            for (Fragment fragment : childallFragmentList) {
                // Every other non-null child is hidden in a transaction of its own, leaving only
                // the requested fragment visible.
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                if (fragment != null && !fragment.equals(currShowFragment)) {
                    fragmentTransaction.hide(fragment).commitAllowingStateLoss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tFragment;
    }

    /**
     * Forwards the Uri to mListener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
