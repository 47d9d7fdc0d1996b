package com.qf.liushuizhang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.entity.Config;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of HomeTest and ButtonsTest: users and buttons in the server's tables, the main screen. */
final class MainFixtures {
    private MainFixtures() {
    }

    static Map<String, Object> row(String table, Object... keyValues) {
        StubServer s = TestServer.get();
        synchronized (s) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", s.nextId(table));
            for (int i = 0; i < keyValues.length; i += 2) {
                r.put((String) keyValues[i], keyValues[i + 1]);
            }
            s.table(table).add(r);
            return r;
        }
    }

    static List<Map<String, Object>> rows(String table, String column, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (TestServer.get()) {
            for (Map<String, Object> r : TestServer.get().table(table)) {
                if (String.valueOf(value).equals(String.valueOf(r.get(column)))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    static String value(Map<String, Object> row, String key) {
        synchronized (TestServer.get()) {
            return String.valueOf(row.get(key));
        }
    }

    /** A registered user (a fresh phone number), logged in on this device the way LoginActivity leaves it. */
    static Map<String, Object> login() throws Exception {
        String n = TestServer.freshPhone("139");
        Map<String, Object> u = coded(row("users", "phone", n, "password", "pw",
                "nickname", "u" + n, "avatar", "", "pid", 0L, "money", 0.0, "token", "t" + n));
        Context app = RuntimeEnvironment.getApplication();
        UserEntity entity = new UserEntity();
        entity.setId(String.valueOf(u.get("id")));
        entity.setLoginType(0);
        entity.setPhone(n);
        entity.setPassword(AES.encrypt("pw"));
        entity.setNickname("u" + n);
        LoginActivity.saveUser(app, entity);
        // The user agreed to the privacy terms before: the WeChat SDK is registered.
        BaseApp.getInstance().regToWx();
        return u;
    }

    /** A friend registers with the user's referral code: the server now unlocks the create tab. */
    static void friendOf(Map<String, Object> user) {
        String n = TestServer.freshPhone("138");
        coded(row("users", "phone", n, "password", "pw", "nickname", "f" + n,
                "avatar", "", "pid", user.get("id"), "money", 0.0, "token", "f" + n));
    }

    /** The referral code the server's registration gives a user: the user id. */
    private static Map<String, Object> coded(Map<String, Object> user) {
        synchronized (TestServer.get()) {
            user.put("code", String.valueOf(user.get("id")));
        }
        return user;
    }

    /** Records the requests the app hands to the WeChat SDK (WeChat itself isn't here); WeChat counts as installed. */
    static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new ArrayList<>();
        BaseApp.iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        return sent;
    }

    static Map<String, Object> button(Map<String, Object> user, String title, String type, String state,
                                      String initial, long number) {
        return row("buttons", "uid", user.get("id"), "title", title, "type", type, "state", state, "initial", initial,
                "number", number, "amount", 0L, "starttime", 0L, "picture", "1", "time", System.currentTimeMillis() / 1000);
    }

    /** The screens opened by the running test. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /** The main screen with every permission granted. */
    static ActivityController<MainActivity> main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS);
        return opened(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        OPENED.add(controller);
        return controller;
    }

    /**
     * Run after each test: ends the screens it opened, so their ticking threads can't repaint them and their
     * EventBus subscriptions (the static default bus) don't live on into the next tests and answer their events.
     */
    static void closeAll() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    static void dropStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // drop what was started before
        }
    }

    static Intent nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity started");
        }
        return next;
    }

    /** The newest dialog of the given class, once it shows. */
    static <T extends Dialog> T dialog(Class<T> type) {
        TestServer.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's row at position, scrolled into view. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture file as the phone's gallery holds it. */
    static File picture(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger drag over the layout by dy pixels (positive: pull down). */
    static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
