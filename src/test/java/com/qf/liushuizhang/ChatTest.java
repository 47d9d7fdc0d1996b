/*
 * Exercises the chat screen against the stub server and the JMessage client under Robolectric,
 * with two users inserted directly into the server's "users" table. setUp grants the media
 * permissions, stores "me" as the signed-in user and runs Application.onCreate again so the IM SDK
 * starts, then advances the paused main looper. Tests open Chat2Activity through the web page's
 * bridge or an intent, press ChatInputView buttons found by their visible text, and check both the
 * message list's item count and the rows saved in "im_messages". Messages from the other user are
 * produced by logging the JMessage client in as them, sending, and logging back in as me, so the
 * order of imLogin calls decides who sends. Most steps call idle because posted work only runs
 * when the looper is advanced.
 */
package com.qf.liushuizhang;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.bf.chat.Chat2Activity;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.entity.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat: two users of the stand-in IM service and backend talk through Chat2Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ChatTest {
    private StubServer server;
    private Application app;
    /**
     * me and other hold the string ids of server rows; the same strings serve as IM user names and
     * passwords.
     */
    private String me;
    private String other;

    @Before
    public void setUp() {
        server = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the recording, camera and gallery paths run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // me is created first, so it takes the earlier id of the two.
        me = user("我");
        other = user("对方");
        // signed in as LoginActivity leaves it (the web section's user, the IM account of the same id), then a
        // later start: BaseApp.onCreate's SDK branch starts JMessage with the app's message receiver
        UserEntity entity = new UserEntity();
        entity.setId(me);
        entity.setNickname("我");
        LoginActivity.saveUser(app, entity);
        app.getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        // onCreate is called by hand only after the user and the flag are stored; idle(10) lets
        // the work it posted run.
        app.onCreate();
        idle(10);
    }

    @Test
    public void openChatAndSendText() throws Exception {
        // the web section's page starts the chat through its bridge: qifu.sessionCon(targetId, nickname, taskId, avatar)
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", server.url() + "page.html")).create().get();
        // The object the page reaches as "qifu"; its method is found by reflection because its
        // class is not visible here.
        Object qifu = shadowOf((WebView) web.findViewById(R.id.wb_view)).getJavascriptInterface("qifu");
        Method sessionCon = qifu.getClass().getMethod("sessionCon", String.class, String.class, String.class, String.class);
        sessionCon.setAccessible(true);
        // Arguments follow the bridge order: target id, nickname, task id "7", and an empty
        // avatar.
        sessionCon.invoke(qifu, other, "对方", "7", "");
        // The intent the bridge started becomes the chat activity's launch intent.
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        ChatInputView input = chat.findViewById(R.id.chat_input);
        TestServer.await(() -> input.getVisibility() == View.VISIBLE);

        // Sending with an empty input must add nothing to the list.
        click(input, "发送");
        idle(200);
        assertEquals(0, list(chat).getAdapter().getItemCount());

        input.getInputView().setText("你好");
        click(input, "发送");
        // The conversation only exists once the send has reached the IM client.
        TestServer.await(() -> JMessageClient.getSingleConversation(other) != null);
        assertEquals("", input.getInputView().getText().toString());
        // Text messages are saved with chatType "1"; pictures later appear under "3".
        assertEquals(1, saved(me, "1").size());
        assertEquals("你好", saved(me, "1").get(0).get("context"));
        Message sent = JMessageClient.getSingleConversation(other).getAllMessage().get(0);
        assertEquals("你好", ((TextContent) sent.getContent()).getText());
        idle(100);
        // After idle the list has laid out its rows, so the sent text can be found among the
        // visible text views.
        assertTrue(texts(list(chat)).contains("你好"));
    }

    @Test
    public void refusedPairHidesInput() {
        // No user row has this id, so the backend refuses the pair; the chat shows a toast and
        // hides its input.
        Chat2Activity chat = open("987654321");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("对方用户不存在，无法聊天", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
    }

    @Test
    public void pictureVoiceHistoryAndLiveMessage() throws Exception {
        // the other user wrote 25 messages before the chat is opened
        imLogin(other);
        for (int i = 0; i < 25; i++) {
            // Sent while logged in as other, so they reach me before the chat opens.
            JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(me, null, "旧消息" + i));
        }
        idle(10);
        imLogin(me);
        Chat2Activity chat = open(other);
        ChatInputView input = chat.findViewById(R.id.chat_input);
        TestServer.await(() -> input.getVisibility() == View.VISIBLE);
        MessageList list = list(chat);
        // Of the 25 waiting messages only the first page of 20 is shown.
        assertEquals(20, list.getAdapter().getItemCount());

        // pull-to-refresh at the oldest shown message loads the rest
        pull(chat);
        // The pull loads the remaining 5: 20 + 5 = 25.
        assertEquals(25, list.getAdapter().getItemCount());

        // a picture from the system picker: saved on the server with its file, sent and shown
        pick(chat, picture("photo.jpg"));
        // the save on the server and the IM send run side by side
        TestServer.await(() -> list.getAdapter().getItemCount() == 26 && saved(me, "3").size() == 1);
        assertTrue(String.valueOf(saved(me, "3").get(0).get("url")).startsWith(server.url()));
        assertEquals(ContentType.image, last(other).getContentType());

        // a picture from the camera takes the same way
        click(input, "拍照");
        click(input, "按下拍照");
        // The camera path must update three places: 27 list items, a second picture row on the
        // server, and 27 messages in the conversation.
        TestServer.await(() -> list.getAdapter().getItemCount() == 27 && saved(me, "3").size() == 2
                && JMessageClient.getSingleConversation(other).getAllMessage().size() == 27);
        assertEquals(ContentType.image, last(other).getContentType());

        // a voice recording: hold the record button, let go
        click(input, "语音");
        View record = input.getRecordVoiceButton();
        // A press and a release at y = 10 on the record button make a recording; the message count
        // grows to 28 and the newest message is a voice message.
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        TestServer.await(() -> list.getAdapter().getItemCount() == 28 && last(other).getContentType() == ContentType.voice);

        // the other user writes while the chat is open: it arrives through JiGuangMessageReceiver
        imLogin(other);
        JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(me, null, "在吗"));
        idle(10);
        imLogin(me);
        // The live message takes the count from 28 to 29 with no reload.
        assertEquals(29, list.getAdapter().getItemCount());
        // Position 0 holds the newest message (pull scrolls to the last position to reach the
        // oldest), so scrolling there brings "在吗" into the laid-out rows that texts reads.
        list.scrollToPosition(0);
        idle(100);
        assertTrue(texts(list).contains("在吗"));
    }

    @Test
    public void olderPageAfterNewMessagesAndLostPictures() throws Exception {
        // 24 texts and a picture that the IM service has lost since
        imLogin(other);
        for (int i = 0; i < 24; i++) {
            JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(me, null, "旧消息" + i));
        }
        // 24 texts plus this picture make 25 waiting messages, 20 of which fill the first page.
        JMessageClient.sendMessage(lostPicture());
        idle(10);
        imLogin(me);
        Chat2Activity chat = open(other);
        MessageList list = list(chat);
        idle(10);
        assertEquals(20, list.getAdapter().getItemCount());

        // while the chat is open: a text, and a picture lost before it is fetched (its thumbnail is shown)
        imLogin(other);
        JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(me, null, "在吗"));
        JMessageClient.sendMessage(lostPicture());
        idle(10);
        imLogin(me);
        // Two live messages take the count from 20 to 22.
        assertEquals(22, list.getAdapter().getItemCount());

        // the older page holds the five messages not shown yet
        pull(chat);
        // 22 + 5 = 27.
        assertEquals(27, list.getAdapter().getItemCount());
    }

    @Test
    public void galleryPicksAndFailedSends() throws Exception {
        Chat2Activity chat = open(other);
        ChatInputView input = chat.findViewById(R.id.chat_input);
        TestServer.await(() -> input.getVisibility() == View.VISIBLE);
        MessageList list = list(chat);

        // a picture whose name holds "mp4" is a picture
        pick(chat, picture("mp4封面.jpg"));
        // Such a name must not be taken for a video: it is saved as a chatType "3" row and shown.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1 && saved(me, "3").size() == 1);

        // a GIF over the picker's 10 MB limit is refused: nothing to send
        File gif = new File(app.getCacheDir(), "big.gif");
        try (RandomAccessFile f = new RandomAccessFile(gif, "rw")) {
            // 11 << 20 is 11,534,336 bytes, just above 10 MB; only the length is set, and the
            // picture adds no item.
            f.setLength(11 << 20);
        }
        pick(chat, gif);
        assertEquals(1, list.getAdapter().getItemCount());

        // a picture that can't be decoded (as on a device): the loading closes and the user is told
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(app.getCacheDir(), "broken.jpg");
        // Three bytes that no decoder accepts.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        pick(chat, broken);
        TestServer.await(() -> "图片发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed, not left open, after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a text the backend can't be reached for is marked failed
        String base = Config.BASE_URL;
        // Nothing listens on port 1, so every backend call fails; the finally block restores the
        // static URL because later tests read it too.
        Config.BASE_URL = "http://localhost:1/";
        try {
            input.getInputView().setText("你好");
            click(input, "发送");
            TestServer.await(() -> {
                // Each poll advances the looper, so the failed reply's posted work can run and
                // mark the message.
                idle(20);
                return texts(list).contains("发送失败");
            });
        } finally {
            Config.BASE_URL = base;
        }
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        // A 300 x 200 solid blue bitmap, written as a JPEG at quality 90; a second call with the
        // same name overwrites the file.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** A picture message whose file the IM service loses before anyone fetches it. */
    private Message lostPicture() throws Exception {
        File file = picture("lost.jpg");
        // The message is built while the file still exists; the file is deleted before the message
        // is sent.
        Message message = JMessageClient.createSingleImageMessage(me, null, file);
        file.delete();
        return message;
    }

    private static void pick(Activity chat, File file) {
        click(chat.findViewById(R.id.chat_input), "相册");
        // Takes the picker intent that the "相册" button started for a result and answers it with
        // RESULT_OK and the file's URI.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Pull-to-refresh at the oldest shown message. */
    private static void pull(Activity chat) {
        MessageList list = list(chat);
        // Scrolls to the last position, where the oldest message sits, since the pull only takes
        // effect there.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        PullToRefreshLayout ptr = chat.findViewById(R.id.pull_to_refresh_layout);
        // A single pointer goes down at y = 50 and is dragged to 600, 550 px in all, before
        // release; the 1600 ms idle lets the refresh and the page load finish.
        touch(ptr, MotionEvent.ACTION_DOWN, 50);
        touch(ptr, MotionEvent.ACTION_MOVE, 100);
        touch(ptr, MotionEvent.ACTION_MOVE, 600);
        touch(ptr, MotionEvent.ACTION_UP, 600);
        idle(1600);
    }

    private String user(String nickname) {
        // Locks the server object so the new id and its row are added with no other change to the
        // table in between.
        synchronized (server) {
            long id = server.nextId("users");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            // Builds an 11-digit phone number from the id: id 3 gives "13910000003".
            row.put("phone", "139" + (10000000 + id));
            row.put("nickname", nickname);
            server.table("users").add(row);
            return String.valueOf(id);
        }
    }

    private static void imLogin(String name) {
        // The name doubles as password and no callback is passed; idle(10) lets the login take
        // effect.
        JMessageClient.login(name, name, null);
        idle(10);
    }

    private Chat2Activity open(String target) {
        Intent intent = new Intent(app, Chat2Activity.class)
                .putExtra("targetId", target).putExtra("nickname", "对方").putExtra("taskId", "7")
                .putExtra("avatarFile", "");
        return Robolectric.buildActivity(Chat2Activity.class, intent).setup().get();
    }

    /**
     * Returns a copy of the rows made under the lock, so callers can read it while the server
     * keeps adding.
     */
    private List<Map<String, Object>> saved(String from, String chatType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (server) {
            for (Map<String, Object> r : server.table("im_messages")) {
                // from.equals only matches when fromUserId is stored as a string equal to the
                // user's id.
                if (from.equals(r.get("fromUserId")) && chatType.equals(r.get("chatType"))) {
                    rows.add(r);
                }
            }
        }
        return rows;
    }

    private static Message last(String peer) {
        // Throws if the conversation does not exist or holds no messages.
        List<Message> all = JMessageClient.getSingleConversation(peer).getAllMessage();
        return all.get(all.size() - 1);
    }

    private static MessageList list(Activity chat) {
        return chat.findViewById(R.id.msg_list);
    }

    private static void idle(long ms) {
        // Moves the looper's clock forward by ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with x fixed at 20 and only y varying.
        MotionEvent e = MotionEvent.obtain(now, now, action, 20, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void click(View root, String text) {
        // Clicks the first match in depth-first order and fails loudly when no view shows the
        // text.
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view with text " + text);
        }
        v.performClick();
        idle(10);
    }

    private static View find(View v, String text) {
        // contentEquals compares any CharSequence, so styled text with the same characters matches
        // too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order, and the first subtree that holds a match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility is checked, and text views are collected in depth-first
        // order.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
