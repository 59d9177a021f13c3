/*
 * Builds an AlertDialog that lists login roles in a vertical RecyclerView. Each row shows a role
 * name and an unchecked radio button. Tapping a row posts the check to the main thread through
 * HandlerManager, then posts the listener call with a 150 delay. Cancelling the dialog reports
 * onCancel to the listener.
 */
package cn.net.melrevik.frame.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.db.pojo.LoginRole;

import com.android.tolin.frame.manager.HandlerManager;

import java.util.List;

/**
 * 选择角色
 */

public class SelectRoleDialog extends AlertDialog.Builder {

    /**
     * The caller's list is kept, not copied. Its size and items are read each time rows are
     * counted or bound.
     */
    private final List<LoginRole> loginRoles;
    private final OnSelectListener onSelectListener;
    private RecyclerView rvRoleList;
    /**
     * It is used on every row tap without a null check, so it must be non-null. The listener, by
     * contrast, may be null.
     */
    private final HandlerManager handlerManager;

    /**
     * onSelectRoleListener gets the tapped role. onCancel is called only through the cancel
     * listener, such as on back or an outside touch, not on a plain dismiss.
     */
    public interface OnSelectListener {
        void onSelectRoleListener(LoginRole role);

        void onCancel();
    }

    public SelectRoleDialog(Context context, HandlerManager handlerManager, List<LoginRole> loginRoles, OnSelectListener onSelectListener) {
        super(context);
        this.handlerManager = handlerManager;
        this.loginRoles = loginRoles;
        this.onSelectListener = onSelectListener;
        initView(context);
    }

    private void initView(Context context) {
        // The inflated view becomes the dialog's content. The RecyclerView is looked up inside it.
        View contentView = View.inflate(context, R.layout.dialog_select_role_list, null);
        setView(contentView);
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onSelectListener != null) {
                    onSelectListener.onCancel();
                }
            }
        });
        rvRoleList = (RecyclerView) contentView.findViewById(R.id.rvRoleList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRoleList.setLayoutManager(linearLayoutManager);
        RoleAdapter roleAdapter = new RoleAdapter();
        rvRoleList.setAdapter(roleAdapter);
        roleAdapter.notifyDataSetChanged();
    }

    private class RoleAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(parent.getContext(), R.layout.item_layout_select_role_dialog, null);
            return new RoleItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RoleItemHolder roleItemHolder = (RoleItemHolder) holder;
            final LoginRole loginRole = loginRoles.get(position);
            // The string concatenation turns a null role name into the text "null" rather than
            // passing null to setText.
            String roleName = "" + loginRole.getRoleName();
            roleItemHolder.tvRoleName.setText(roleName);
            // Holders are recycled, so the radio button is cleared on every bind. Otherwise a row
            // tapped earlier could appear checked at another position.
            roleItemHolder.rbRole.setChecked(false);
            roleItemHolder.rlOnclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs on the main thread. Each tap checks its own row without
                    // clearing others.
                    handlerManager.runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            roleItemHolder.rbRole.setChecked(true);
                        }
                    });
                    if (onSelectListener != null) {
                        // The listener call is posted with a 150 delay so the checked radio button
                        // is set before the selection is reported.
                        handlerManager.runMainTask(new Runnable() {
                            @Override
                            public void run() {
                                onSelectListener.onSelectRoleListener(loginRole);
                            }
                        }, 150L);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the current size of the shared list.
            return loginRoles.size();
        }
    }

    /**
     * The row's clickable layout, radio button and name label are looked up once per inflated row
     * and reused on each bind.
     */
    private class RoleItemHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rlOnclick;
        private final RadioButton rbRole;
        private final TextView tvRoleName;

        public RoleItemHolder(View itemView) {
            super(itemView);
            rlOnclick = (RelativeLayout) itemView.findViewById(R.id.rlOnclick);
            rbRole = (RadioButton) itemView.findViewById(R.id.rbRole);
            tvRoleName = (TextView) itemView.findViewById(R.id.tvRoleName);
        }
    }
}
