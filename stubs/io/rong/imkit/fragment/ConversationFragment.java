// Stand-in for RongCloud IMKit's conversation screen: the fragment the app's IMActivity layout
// embeds. It reads the conversation from the activity's rong://.../conversation/<type>?targetId=..
// URI, lists the connected user's messages of it, marks them read, and sends text messages.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {
    private ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        if (uri != null) {
            type = ConversationType.fromName(uri.getLastPathSegment());
            targetId = uri.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list is rebuilt only here, on resume and after a successful send; unlike the real
     * conversation screen, messages that arrive meanwhile do not show until then.
     */
    private void refresh() {
        RongIM im = RongIM.getInstance();
        if (im == null || type == null) {
            return;
        }
        im.clearMessagesUnreadStatus(type, targetId);
        im.getHistoryMessages(type, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                adapter.clear();
                for (Message message : messages) {
                    UserInfo user = message.getContent().getUserInfo();
                    String name = user != null && user.getName() != null ? user.getName() : message.getSenderUserId();
                    // Only text is shown in full; any other message, such as an image, appears as
                    // its type name in brackets, for example "[RC:ImgMsg]", where the real screen
                    // renders the media.
                    String body = message.getContent() instanceof TextMessage
                            ? ((TextMessage) message.getContent()).getContent() : "[" + message.getObjectName() + "]";
                    adapter.add(name + ": " + body);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                adapter.clear();
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        RongIM im = RongIM.getInstance();
        if (text.isEmpty() || im == null || type == null) {
            return;
        }
        im.sendMessage(type, targetId, TextMessage.obtain(text), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                input.setText("");
                refresh();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
