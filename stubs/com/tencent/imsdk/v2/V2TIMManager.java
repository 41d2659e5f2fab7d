// Stand-in for the Tencent IM SDK's V2TIMManager: an in-memory IM service for one process. It
// keeps every user's profile and C2C conversations in memory; "the current user" is whoever
// logged in last (login switches users, so a conversation between two users shows by logging in
// as the other). Listeners are process-wide and hear about the current user only; a user who was
// away is told on login about the conversations that changed meanwhile, as a client catching up
// would. Callbacks and listener events run synchronously on the calling thread, outside the lock.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each call runs its checks inside the instance lock, where a failed check throws Failure, and
 * changes the per-user Conv records there. Listener work is queued as Runnables and run only after
 * the lock is released, so listeners never run while holding it. One process-wide seq counter
 * numbers every sent message, and that number orders the conversations (NEWEST_FIRST) and the
 * delivery of received messages. Each queued event tells the conversation listeners first, then
 * sends onRecvNewMessage for each message in seq order.
 */
public class V2TIMManager {
    private static final String TAG = "V2TIMManager";

    // Error codes of this stand-in (its own, not the vendor's table).
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_FILE_NOT_FOUND = 6019;
    public static final int ERR_MESSAGE_ALREADY_SENT = 6022;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    /** One user's side of a C2C conversation. */
    private static class Conv {
        final String peer;
        final List<V2TIMMessage> messages = new ArrayList<V2TIMMessage>(); // oldest first
        int unread;
        boolean told;     // the owner has heard of it (onNewConversation was sent)
        boolean pending;  // changed since the owner was last told
        final List<V2TIMMessage> unreported = new ArrayList<V2TIMMessage>(); // still due onRecvNewMessage

        Conv(String peer) {
            this.peer = peer;
        }

        V2TIMMessage last() {
            return messages.get(messages.size() - 1);
        }
    }

    private static class User {
        V2TIMUserFullInfo profile; // null until the user logs in
        final Map<String, Conv> convs = new HashMap<String, Conv>();
        long reportedTotal;        // the total unread count the listeners last heard for this user
    }

    /** A failed check inside the lock; reported to the callback after the lock is released. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static final Comparator<Conv> NEWEST_FIRST = new Comparator<Conv>() {
        @Override
        public int compare(Conv a, Conv b) {
            return Long.compare(b.last().seq, a.last().seq);
        }
    };

    private final Map<String, User> users = new HashMap<String, User>();
    private final Random random = new Random();
    private boolean initialized;
    private String loginUser;
    private long lastSeq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /**
     * Stand-in extra for tests that run many app starts in one JVM: forgets all users, messages,
     * listeners, the offline push state, the current user and the init flag.
     */
    public static void reset() {
        Log.d(TAG, "reset");
        synchronized (INSTANCE) {
            INSTANCE.users.clear();
            INSTANCE.initialized = false;
            INSTANCE.loginUser = null;
            INSTANCE.lastSeq = 0;
        }
        MESSAGE_MANAGER.clearListeners();
        CONVERSATION_MANAGER.clearListeners();
        OFFLINE_PUSH_MANAGER.clear();
    }

    /** Returns false (and leaves the SDK uninitialised) for a sdkAppID that is not positive. */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        Log.d(TAG, "initSDK sdkAppID=" + sdkAppID + " logLevel=" + (config == null ? null : config.getLogLevel()));
        initialized = sdkAppID > 0;
        return initialized;
    }

    /** Stand-in extra: the user who is logged in now, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        Log.d(TAG, "login userID=" + userID + " userSig=" + userSig);
        List<Runnable> events = new ArrayList<Runnable>();
        try {
            synchronized (this) {
                check(initialized, ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
                // Only emptiness is checked, so any non-empty userSig logs in here, whereas the
                // Tencent SDK has its server verify the signature.
                check(!isEmpty(userID) && !isEmpty(userSig), ERR_INVALID_PARAMETERS,
                        "invalid parameters: userID and userSig must not be empty");
                loginUser = userID;
                User user = user(userID);
                if (user.profile == null) {
                    user.profile = new V2TIMUserFullInfo();
                    user.profile.userID = userID;
                }
                // Catch up on what changed while this user was away.
                List<Conv> changed = new ArrayList<Conv>();
                for (Conv conv : user.convs.values()) {
                    if (conv.pending) {
                        changed.add(conv);
                    }
                }
                Collections.sort(changed, NEWEST_FIRST);
                collectEvents(user, changed, events);
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        succeed(callback, events);
    }

    /** Keeps the non-null nickname and face URL of info in the current user's profile. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        Log.d(TAG, "setSelfInfo " + info);
        try {
            synchronized (this) {
                check(loginUser != null, ERR_NOT_LOGGED_IN, "not logged in");
                check(info != null, ERR_INVALID_PARAMETERS, "invalid parameters: info is null");
                V2TIMUserFullInfo profile = user(loginUser).profile;
                if (info.nickName != null) {
                    profile.nickName = info.nickName;
                }
                if (info.faceUrl != null) {
                    profile.faceUrl = info.faceUrl;
                }
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The profiles (copies) of those ids whose users have logged in at least once. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        Log.d(TAG, "getUsersInfo " + userIDList);
        List<V2TIMUserFullInfo> result = new ArrayList<V2TIMUserFullInfo>();
        try {
            synchronized (this) {
                check(userIDList != null, ERR_INVALID_PARAMETERS, "invalid parameters: userIDList is null");
                for (String id : userIDList) {
                    User user = users.get(id);
                    if (user != null && user.profile != null) {
                        result.add(user.profile.copy());
                    }
                }
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        callback.onSuccess(result);
    }

    // ---- the work of the message and conversation managers ----

    void sendMessage(V2TIMMessage msg, String receiver, V2TIMOfflinePushInfo offlinePushInfo,
                     V2TIMSendCallback<V2TIMMessage> callback) {
        Log.d(TAG, "sendMessage " + msg + " to " + receiver + " offlinePushInfo=" + offlinePushInfo);
        String sender;
        try {
            synchronized (this) {
                sender = loginUser;
                check(sender != null, ERR_NOT_LOGGED_IN, "not logged in");
                check(msg != null && !isEmpty(receiver), ERR_INVALID_PARAMETERS,
                        "invalid parameters: message and receiver must be given");
                check(msg.msgID == null, ERR_MESSAGE_ALREADY_SENT, "message already sent");
                if (msg.imageElem != null && !new File(msg.imageElem.getPath()).isFile()) {
                    msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                    throw new Failure(ERR_FILE_NOT_FOUND, "image file not found: " + msg.imageElem.getPath());
                }
                V2TIMUserFullInfo profile = user(sender).profile;
                msg.seq = ++lastSeq;
                // Ids here are sequential and start again at msg-1 after reset(), because lastSeq
                // goes back to 0; the Tencent SDK generates its own unique ids instead.
                msg.msgID = "msg-" + msg.seq;
                msg.timestamp = System.currentTimeMillis() / 1000;
                msg.random = random.nextInt() & 0x7fffffffL;
                msg.sender = sender;
                msg.nickName = profile.nickName;
                msg.faceUrl = profile.faceUrl;
                msg.userID = receiver;
                msg.read = true;
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        // These are fixed steps (0, 50, 100), sent only for image messages while the status is
        // still SENDING and before the message is stored; the Tencent SDK reports real upload
        // progress instead.
        if (msg.imageElem != null && callback != null) {
            callback.onProgress(0);
            callback.onProgress(50);
            callback.onProgress(100);
        }
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (this) {
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            // Both sides; a message to oneself is stored once and raises no unread count.
            for (String owner : new LinkedHashSet<String>(Arrays.asList(sender, receiver))) {
                boolean isSender = owner.equals(sender);
                V2TIMMessage copy = isSender ? msg : msg.copyForReceiver();
                Conv conv = conv(owner, isSender ? receiver : sender);
                conv.messages.add(copy);
                conv.pending = true;
                if (owner.equals(receiver)) {
                    conv.unreported.add(copy);
                    if (!isSender) {
                        conv.unread++;
                    }
                }
                if (owner.equals(loginUser)) {
                    collectEvents(user(owner), Collections.singletonList(conv), events);
                }
            }
        }
        run(events);
        if (callback != null) {
            callback.onSuccess(msg);
        }
    }

    void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<V2TIMMessage>();
        try {
            synchronized (this) {
                check(loginUser != null, ERR_NOT_LOGGED_IN, "not logged in");
                check(option != null && !isEmpty(option.getUserID()), ERR_INVALID_PARAMETERS,
                        "invalid parameters: option with a userID must be given");
                Conv conv = user(loginUser).convs.get(option.getUserID());
                List<V2TIMMessage> messages = conv == null ? Collections.<V2TIMMessage>emptyList() : conv.messages;
                long before = option.getLastMsg() != null ? option.getLastMsg().seq : Long.MAX_VALUE;
                for (int i = messages.size() - 1; i >= 0 && result.size() < option.getCount(); i--) {
                    if (messages.get(i).seq < before) {
                        result.add(messages.get(i));
                    }
                }
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        callback.onSuccess(result);
    }

    void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        List<Runnable> events = new ArrayList<Runnable>();
        try {
            synchronized (this) {
                check(loginUser != null, ERR_NOT_LOGGED_IN, "not logged in");
                check(!isEmpty(userID), ERR_INVALID_PARAMETERS, "invalid parameters: userID is empty");
                User user = user(loginUser);
                Conv conv = user.convs.get(userID);
                if (conv != null) {
                    conv.unread = 0;
                    for (V2TIMMessage m : conv.messages) {
                        m.read = true;
                    }
                    // The peer's copies of what they sent are now read by their peer.
                    for (V2TIMMessage m : conv(userID, loginUser).messages) {
                        if (userID.equals(m.sender)) {
                            m.peerRead = true;
                        }
                    }
                }
                collectEvents(user, Collections.<Conv>emptyList(), events);
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        succeed(callback, events);
    }

    void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMConversationResult result;
        try {
            synchronized (this) {
                check(loginUser != null, ERR_NOT_LOGGED_IN, "not logged in");
                check(nextSeq >= 0 && count > 0, ERR_INVALID_PARAMETERS,
                        "invalid parameters: nextSeq must be >= 0 and count > 0");
                List<Conv> all = new ArrayList<Conv>(user(loginUser).convs.values());
                Collections.sort(all, NEWEST_FIRST);
                int from = (int) Math.min(nextSeq, all.size());
                int to = Math.min(from + count, all.size());
                List<V2TIMConversation> page = new ArrayList<V2TIMConversation>();
                for (Conv conv : all.subList(from, to)) {
                    page.add(snapshot(conv));
                }
                result = new V2TIMConversationResult(page, to, to >= all.size());
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        callback.onSuccess(result);
    }

    void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total;
        try {
            synchronized (this) {
                check(loginUser != null, ERR_NOT_LOGGED_IN, "not logged in");
                total = totalUnread(user(loginUser));
            }
        } catch (Failure f) {
            fail(callback, f);
            return;
        }
        callback.onSuccess(total);
    }

    // ---- internals (called with the lock held) ----

    /**
     * Queues what the listeners must hear about these conversations of the current user (new or
     * changed, the total unread count if it moved, then the messages received), and marks them told.
     */
    private void collectEvents(User user, List<Conv> changed, List<Runnable> events) {
        final List<V2TIMConversation> fresh = new ArrayList<V2TIMConversation>();
        final List<V2TIMConversation> updated = new ArrayList<V2TIMConversation>();
        final List<V2TIMMessage> received = new ArrayList<V2TIMMessage>();
        for (Conv conv : changed) {
            (conv.told ? updated : fresh).add(snapshot(conv));
            conv.told = true;
            conv.pending = false;
            received.addAll(conv.unreported);
            conv.unreported.clear();
        }
        Collections.sort(received, new Comparator<V2TIMMessage>() {
            @Override
            public int compare(V2TIMMessage a, V2TIMMessage b) {
                return Long.compare(a.seq, b.seq);
            }
        });
        final long total = totalUnread(user);
        final boolean totalChanged = total != user.reportedTotal;
        user.reportedTotal = total;
        events.add(new Runnable() {
            @Override
            public void run() {
                for (V2TIMConversationListener l : CONVERSATION_MANAGER.listeners()) {
                    if (!fresh.isEmpty()) {
                        l.onNewConversation(fresh);
                    }
                    if (!updated.isEmpty()) {
                        l.onConversationChanged(updated);
                    }
                    if (totalChanged) {
                        l.onTotalUnreadMessageCountChanged(total);
                    }
                }
                for (V2TIMMessage m : received) {
                    for (V2TIMAdvancedMsgListener l : MESSAGE_MANAGER.listeners()) {
                        l.onRecvNewMessage(m);
                    }
                }
            }
        });
    }

    private V2TIMConversation snapshot(Conv conv) {
        User peer = users.get(conv.peer);
        V2TIMUserFullInfo profile = peer == null ? null : peer.profile;
        String nick = profile == null ? null : profile.nickName;
        return new V2TIMConversation(conv.peer, isEmpty(nick) ? conv.peer : nick,
                profile == null ? null : profile.faceUrl, conv.unread, conv.last());
    }

    private static long totalUnread(User user) {
        long total = 0;
        for (Conv conv : user.convs.values()) {
            total += conv.unread;
        }
        return total;
    }

    private User user(String id) {
        User user = users.get(id);
        if (user == null) {
            user = new User();
            users.put(id, user);
        }
        return user;
    }

    private Conv conv(String owner, String peer) {
        User user = user(owner);
        Conv conv = user.convs.get(peer);
        if (conv == null) {
            conv = new Conv(peer);
            user.convs.put(peer, conv);
        }
        return conv;
    }

    private static void check(boolean ok, int code, String desc) throws Failure {
        if (!ok) {
            throw new Failure(code, desc);
        }
    }

    private static void succeed(V2TIMCallback callback, List<Runnable> events) {
        if (callback != null) {
            callback.onSuccess();
        }
        run(events);
    }

    private static void run(List<Runnable> events) {
        for (Runnable r : events) {
            r.run();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void fail(V2TIMCallback callback, Failure f) {
        Log.d(TAG, "error " + f.code + " " + f.getMessage());
        if (callback != null) {
            callback.onError(f.code, f.getMessage());
        }
    }

    private static void fail(V2TIMValueCallback<?> callback, Failure f) {
        Log.d(TAG, "error " + f.code + " " + f.getMessage());
        if (callback != null) {
            callback.onError(f.code, f.getMessage());
        }
    }
}
