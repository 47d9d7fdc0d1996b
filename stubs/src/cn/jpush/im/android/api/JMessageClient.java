// Stand-in for JMessage's JMessageClient (the JMessage IM SDK is not served by any registry, and its IM
// service can't be had). Own code written from the callers: the service is kept in this process. It holds
// the users (an account is made at its first login), each user's single conversations and their messages.
// A message sent to a user is stored in both users' conversations and delivered to that user's event
// receivers as a MessageEvent, on the main thread, to their public onEventMainThread/onEvent methods (found
// by name, as JMessage does). A receiver belongs to the user logged in when it was registered, or, if nobody
// was, to the next user who logs in. Messages for a user without receivers are announced to the user's
// receivers at the next login, one OfflineMessageEvent per conversation. The logged-in user is kept across starts, as JMessage
// keeps its login.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final int ERR_NOT_LOGGED_IN = 871300;
    private static final int ERR_WRONG_PASSWORD = 801004;
    private static final String PREFS = "jmessage_stand_in";

    private static Context appContext;
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    /** owner user name -> peer user name -> conversation */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    /** receiver -> the user it belongs to (null: the next user who logs in) */
    private static final Map<Object, String> receivers = new LinkedHashMap<>();
    /** user name -> the senders of received messages not yet announced to the user's receivers */
    private static final Map<String, Set<String>> offline = new HashMap<>();
    private static String myName;

    private JMessageClient() {
    }

    /** As JMessage keeps its login across starts, the last logged-in user is logged in again here. */
    public static void init(Context context) {
        synchronized (JMessageClient.class) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String last = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user", null);
            if (myName == null && last != null) {
                user(last);
                myName = last;
            }
        }
    }

    /** Stand-in internal: where downloads are kept. */
    public static synchronized File cacheDir() {
        File dir = appContext != null ? new File(appContext.getCacheDir(), "jmessage")
                : new File(System.getProperty("java.io.tmpdir"), "jmessage");
        dir.mkdirs();
        return dir;
    }

    public static synchronized void registerEventReceiver(Object receiver) {
        if (receiver != null) {
            receivers.put(receiver, myName);
        }
    }

    public static void login(String userName, String password, final BasicCallback callback) {
        int code = 0;
        String desc = "Success";
        List<Object[]> offlineEvents = new ArrayList<>();
        synchronized (JMessageClient.class) {
            String known = passwords.get(userName);
            if (known != null && !known.equals(password)) {
                code = ERR_WRONG_PASSWORD;
                desc = "invalid password";
            } else {
                passwords.put(userName, password);
                user(userName);
                myName = userName;
                if (appContext != null) {
                    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("user", userName).apply();
                }
                for (Map.Entry<Object, String> e : receivers.entrySet()) {
                    if (e.getValue() == null) {
                        e.setValue(userName);
                    }
                }
                Set<String> senders = offline.get(userName);
                if (senders != null && !receiversOf(userName).isEmpty()) {
                    for (String sender : senders) {
                        OfflineMessageEvent event = new OfflineMessageEvent();
                        for (Object r : receiversOf(userName)) {
                            offlineEvents.add(new Object[]{r, event});
                        }
                    }
                    offline.remove(userName);
                }
            }
        }
        final int c = code;
        final String d = desc;
        main(() -> {
            for (Object[] re : offlineEvents) {
                deliver(re[0], re[1]);
            }
            if (callback != null) {
                callback.gotResult(c, d);
            }
        });
    }

    public static synchronized UserInfo getMyInfo() {
        return myName == null ? null : users.get(myName);
    }

    public static synchronized Conversation getSingleConversation(String userName) {
        if (myName == null) {
            return null;
        }
        Map<String, Conversation> mine = conversations.get(myName);
        return mine == null ? null : mine.get(userName);
    }

    /** The stand-in shows no notifications and keeps no unread counts, so entering a conversation changes nothing. */
    public static void enterSingleConversation(String userName) {
    }

    /** Leaves the conversation entered; as entering, it changes nothing here. */
    public static void exitConversation() {
    }

    public static Message createSingleTextMessage(String userName, String appKey, String text) {
        return create(userName, new TextContent(text));
    }

    public static Message createSingleVoiceMessage(String userName, String appKey, File voiceFile, int duration)
            throws FileNotFoundException {
        return create(userName, new VoiceContent(voiceFile, duration));
    }

    public static Message createSingleImageMessage(String userName, String appKey, File imageFile)
            throws FileNotFoundException {
        return create(userName, new ImageContent(imageFile));
    }

    public static Message createSingleFileMessage(String userName, String appKey, File file, String fileName)
            throws FileNotFoundException {
        return create(userName, new FileContent(file, fileName));
    }

    /** Sends on the main thread: stores the message for both users, reports to the send callback, delivers. */
    public static void sendMessage(final Message message) {
        main(() -> {
            BasicCallback callback = message.takeSendCompleteCallback();
            List<Object> to = new ArrayList<>();
            MessageEvent event = null;
            int code = 0;
            String desc = "Success";
            synchronized (JMessageClient.class) {
                UserInfo from = message.getFromUser();
                UserInfo target = (UserInfo) message.getTargetInfo();
                if (from == null || !from.getUserName().equals(myName)) {
                    code = ERR_NOT_LOGGED_IN;
                    desc = "user not logged in";
                } else {
                    conversation(from.getUserName(), target.getUserName()).add(message);
                    Message copy = new Message(from, from, MessageDirect.receive, message.getContent().copyForReceiver());
                    conversation(target.getUserName(), from.getUserName()).add(copy);
                    to.addAll(receiversOf(target.getUserName()));
                    if (to.isEmpty()) {
                        offline.computeIfAbsent(target.getUserName(), k -> new LinkedHashSet<>()).add(from.getUserName());
                    } else {
                        event = new MessageEvent(copy);
                    }
                }
            }
            if (callback != null) {
                callback.gotResult(code, desc);
            }
            for (Object r : to) {
                deliver(r, event);
            }
        });
    }

    private static synchronized Message create(String userName, MessageContent content) {
        UserInfo me = myName == null ? null : users.get(myName);
        return new Message(me, user(userName), MessageDirect.send, content);
    }

    private static UserInfo user(String name) {
        UserInfo u = users.get(name);
        if (u == null) {
            u = new UserInfo(name);
            users.put(name, u);
        }
        return u;
    }

    private static Conversation conversation(String owner, String peer) {
        Map<String, Conversation> mine = conversations.computeIfAbsent(owner, k -> new HashMap<>());
        Conversation c = mine.get(peer);
        if (c == null) {
            c = new Conversation();
            mine.put(peer, c);
        }
        return c;
    }

    private static List<Object> receiversOf(String userName) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Object, String> e : receivers.entrySet()) {
            if (userName.equals(e.getValue()) || (e.getValue() == null && userName.equals(myName))) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    /** Calls the receiver's public onEventMainThread(event) or onEvent(event), as JMessage finds them by name. */
    private static void deliver(Object receiver, Object event) {
        for (Method m : receiver.getClass().getMethods()) {
            if ((m.getName().equals("onEventMainThread") || m.getName().equals("onEvent"))
                    && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                try {
                    m.invoke(receiver, event);
                } catch (Exception e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
                return;
            }
        }
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
