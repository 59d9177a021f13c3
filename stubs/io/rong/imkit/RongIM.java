// Stand-in for RongCloud IMKit's RongIM: the IM service cannot be had, so this is a small working
// IM in process. A token names the IM user (the user id, optionally followed by ";" and anything).
// Conversations and messages are kept per user for the life of the process; a message is encoded
// and decoded through its registered type, stored for each receiver, and handed to the receive
// listener at the receiver's next connect. The members of a group (or discussion, chat room) are
// the users who have sent to it or opened its messages. Callbacks run on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIM {
    private static RongIM instance;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final Map<String, Box> boxes = new HashMap<>();
    private static final Map<String, Set<String>> groupMembers = new HashMap<>();

    private final Context context;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String userId;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    /** One user's conversations, their messages, and the messages not yet handed to the listener. */
    private static class Box {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> history = new HashMap<>();
        final List<Message> undelivered = new ArrayList<>();
    }

    private RongIM(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongIM(context.getApplicationContext());
            for (Class<? extends MessageContent> type : Arrays.asList(TextMessage.class, VoiceMessage.class,
                    ImageMessage.class, LocationMessage.class)) {
                registerMessageType(type);
            }
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (instance == null) {
            throw new IllegalStateException("RongIM.init was not called");
        }
        instance.connectUser(token, callback);
    }

    private void connectUser(String token, final RongIMClient.ConnectCallback callback) {
        // Unlike the real SDK, which checks the token with its server, no network is used here:
        // the id is the text before the first ";", trimmed, so "alice; x" connects as "alice",
        // while a null token or one whose id is empty or blank gets onTokenIncorrect at once.
        String id = token == null ? "" : token.split(";", 2)[0].trim();
        if (id.isEmpty()) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
            return;
        }
        final String connectId = id;
        changeStatus(ConnectionStatus.CONNECTING);
        post(new Runnable() {
            @Override
            public void run() {
                List<Message> pending;
                synchronized (RongIM.class) {
                    userId = connectId;
                    status = ConnectionStatus.CONNECTED;
                    Box box = box(connectId);
                    pending = new ArrayList<>(box.undelivered);
                    box.undelivered.clear();
                }
                if (callback != null) {
                    callback.onSuccess(connectId);
                }
                if (statusListener != null) {
                    statusListener.onChanged(ConnectionStatus.CONNECTED);
                }
                for (int i = 0; i < pending.size(); i++) {
                    if (receiveListener != null) {
                        receiveListener.onReceived(pending.get(i), pending.size() - 1 - i);
                    }
                }
            }
        });
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Ends the session; the user's messages stay and arrive at the next connect. */
    public void disconnect() {
        synchronized (RongIM.class) {
            userId = null;
            status = ConnectionStatus.DISCONNECTED;
        }
    }

    public void logout() {
        disconnect();
        currentUserInfo = null;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        this.currentUserInfo = userInfo;
    }

    /** When on, messages sent carry the current user info. */
    public void setMessageAttachedUserInfo(boolean attach) {
        this.attachUserInfo = attach;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, ConversationType.GROUP, groupId, title);
    }

    /** Opens the app's conversation screen: VIEW rong://package/conversation/type?targetId=..&title=.. */
    private void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content,
                            RongIMClient.ResultCallback<Message> callback) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        final Message sent;
        synchronized (RongIM.class) {
            String from = userId;
            if (from == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            if (type == null || targetId == null || targetId.isEmpty() || tag == null
                    || types.get(tag.value()) == null) {
                fail(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            if (attachUserInfo && content.getUserInfo() == null) {
                content.setUserInfo(currentUserInfo);
            }
            byte[] data = content.encode();
            long now = System.currentTimeMillis();
            sent = new Message(type, targetId, from, tag.value(), content, now);
            store(box(from), sent, tag.flag(), false);
            Set<String> receivers = new LinkedHashSet<>();
            if (type == ConversationType.PRIVATE) {
                receivers.add(targetId);
            } else {
                member(targetId).add(from);
                receivers.addAll(member(targetId));
            }
            receivers.remove(from);
            for (String receiver : receivers) {
                MessageContent copy = decode(tag.value(), data);
                copy.setUserInfo(content.getUserInfo());
                Message received = new Message(type,
                        type == ConversationType.PRIVATE ? from : targetId, from, tag.value(), copy, now);
                store(box(receiver), received, tag.flag(), true);
                box(receiver).undelivered.add(received);
            }
        }
        succeed(callback, sent);
    }

    private static MessageContent decode(String objectName, byte[] data) {
        try {
            return types.get(objectName).getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + objectName, e);
        }
    }

    private static void store(Box box, Message message, int flag, boolean incoming) {
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = box.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(message.getConversationType());
            conversation.setTargetId(message.getTargetId());
            box.conversations.put(key, conversation);
        }
        conversation.setLatestMessage(message.getContent());
        conversation.setSentTime(message.getSentTime());
        if (incoming && (flag & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        List<Message> history = box.history.get(key);
        if (history == null) {
            box.history.put(key, history = new ArrayList<>());
        }
        history.add(message);
    }

    /** The conversation of the connected user, or null when there is none yet. */
    public void getConversation(ConversationType type, String targetId,
                                RongIMClient.ResultCallback<Conversation> callback) {
        Conversation conversation;
        synchronized (RongIM.class) {
            if (userId == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            conversation = box(userId).conversations.get(key(type, targetId));
            conversation = conversation == null ? null : conversation.copy();
        }
        succeed(callback, conversation);
    }

    /** The connected user's conversations of the given types, the latest first. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    ConversationType... conversationTypes) {
        List<Conversation> list = new ArrayList<>();
        synchronized (RongIM.class) {
            if (userId == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            List<ConversationType> wanted = Arrays.asList(conversationTypes);
            for (Conversation conversation : box(userId).conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                    list.add(conversation.copy());
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        succeed(callback, list);
    }

    /** The connected user's messages of one conversation, the oldest first; opening a group joins it. */
    public void getHistoryMessages(ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> list;
        synchronized (RongIM.class) {
            if (userId == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            if (type != ConversationType.PRIVATE) {
                member(targetId).add(userId);
            }
            List<Message> history = box(userId).history.get(key(type, targetId));
            // The whole stored history comes back in one call; the real getHistoryMessages pages
            // through it by an oldest message id and a count.
            list = history == null ? new ArrayList<Message>() : new ArrayList<>(history);
        }
        succeed(callback, list);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId) {
        synchronized (RongIM.class) {
            Conversation conversation = userId == null ? null : box(userId).conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
    }

    /** Takes the conversation off the list; its messages stay. */
    public void removeConversation(ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (RongIM.class) {
            if (userId == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            removed = box(userId).conversations.remove(key(type, targetId)) != null;
        }
        succeed(callback, removed);
    }

    /** Deletes the conversation's messages and unread count; the conversation stays. */
    public void clearMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        deleteMessages(type, targetId, callback);
    }

    public void deleteMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        synchronized (RongIM.class) {
            if (userId == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            Box box = box(userId);
            String key = key(type, targetId);
            box.history.remove(key);
            Conversation conversation = box.conversations.get(key);
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        succeed(callback, true);
    }

    private static String key(ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static Set<String> member(String groupId) {
        Set<String> members = groupMembers.get(groupId);
        if (members == null) {
            groupMembers.put(groupId, members = new LinkedHashSet<>());
        }
        return members;
    }

    private static Box box(String user) {
        Box box = boxes.get(user);
        if (box == null) {
            boxes.put(user, box = new Box());
        }
        return box;
    }

    private void changeStatus(final ConnectionStatus newStatus) {
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onChanged(newStatus);
                }
            }
        });
    }

    private <T> void succeed(final RongIMClient.ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private void fail(final RongIMClient.ResultCallback<?> callback, final ErrorCode errorCode) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errorCode);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
