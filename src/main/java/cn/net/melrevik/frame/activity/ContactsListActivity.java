/*
 * Shows a contacts screen whose nav bar has a back arrow that closes the activity, a title taken
 * from resources, and a hidden right-hand element. The launch Intent is kept in a field and
 * written into the saved-state bundle. After the activity is recreated, initIntent reads it back
 * from that bundle instead of calling getIntent().
 */
package cn.net.melrevik.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.view.FrameFontTextView;

import java.util.ArrayList;

public class ContactsListActivity extends BaseActivity {
    public static final String ContactsListIntentFlag = "ISSELECTCONTACTS";
    private ArrayList<RepRongContacts.Contacts> groupChatUserList;
    /**
     * Launch data for this screen: comes from getIntent() on a fresh start and from the
     * saved-state bundle after recreation.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initIntent(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With no intent held, nothing is stored and the method returns at this point.
        if (intent == null)
            return;
        // The whole Intent is stored as a Parcelable under the gid string-resource key, and
        // initIntent reads it back with that same key.
        outState.putParcelable(getString(R.string.intent_extra_key_gid), intent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initIntent(Bundle savedInstanceState) {
        // A null bundle means a first creation, so the launching intent is used; otherwise the
        // copy saved by onSaveInstanceState is taken.
        if (savedInstanceState == null) {
            intent = getIntent();
        } else {
            this.intent = savedInstanceState.getParcelable(getString(R.string.intent_extra_key_gid));
        }
        if (this.intent == null)
            new RuntimeException("初始化ContactsListActivity intent为空");
    }

    @Override
    protected void initView() {
        // The nav bar is an included layout: the title and the right element are looked up inside
        // it, while the back arrow is found from the activity root.
        View titleInclude = this.findViewById(R.id.includeNav);
        FrameFontTextView bftvLeftArrow = (FrameFontTextView) this.findViewById(R.id.actvLeftArrow);
        bftvLeftArrow.setVisibility(View.VISIBLE);
        bftvLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvHint = (TextView) titleInclude.findViewById(R.id.tvNavHint);
        tvHint.setText(getString(R.string.navgiation_tool_bar_contacts));
        FrameFontTextView bftvRightRight = (FrameFontTextView) titleInclude.findViewById(R.id.actvEleRight);
        bftvRightRight.setVisibility(View.GONE);

    }


}
