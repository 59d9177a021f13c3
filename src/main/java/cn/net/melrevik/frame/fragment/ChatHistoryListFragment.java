package cn.net.melrevik.frame.fragment;

import android.support.v4.app.Fragment;

/**
 * Chat history list. Its TAG names the observer that live type-2 pushes go to first
 * (FrameIntentService); while none is registered they go on to the push message list.
 */
public class ChatHistoryListFragment extends Fragment {
    public static final String TAG = "ChatHistoryListFragment";
}
