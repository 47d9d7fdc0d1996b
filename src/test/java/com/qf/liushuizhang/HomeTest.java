/*
 * Robolectric tests that drive the main screen and its home tab the way a user would, against the
 * stub server reached through TestServer, with MainFixtures supplying users, buttons and screen
 * helpers. Each test saves a logged-in user on the device first, opens screens through opened or
 * main so they are registered for teardown, then clicks views and polls with TestServer.await
 * until the server's tables and the row texts agree. Started screens are read from a shadow queue,
 * so dropStarted must run before the action whose Intent is checked.
 */
package com.qf.liushuizhang;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.activity.PermissionsActivity;
import com.qf.liushuizhang.activity.RecordLookActivity;
import com.qf.liushuizhang.activity.TopUpActivity;
import com.qf.liushuizhang.banner.CustomBanner;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.fragment.BannerFragment;
import com.qf.liushuizhang.view.HintNumDialog;
import com.qf.liushuizhang.view.HintPayDialog;
import com.qf.liushuizhang.view.MoveScaleRotateView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.qf.liushuizhang.MainFixtures.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell and the home tab, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
public class HomeTest {

    /**
     * Runs after every test so the screens it opened are destroyed; otherwise a ticking timer or a
     * live EventBus subscriber from one test could act during the next.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    /** Tabs switch pages; the permission screen comes while a permission is missing; back twice leaves. */
    @Test
    public void shellTabsPermissionsAndBack() throws Exception {
        // The user is saved on the device before the main screen is built.
        login();
        // Built directly rather than through main(), so the permissions are not granted yet and
        // the main screen must send the user to the permission gate.
        ActivityController<MainActivity> controller = opened(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = controller.get();
        // The first screen started by the main screen is expected to be the gate.
        Intent permissions = nextStarted(main);
        assertEquals(PermissionsActivity.class.getName(), permissions.getComponent().getClassName());
        PermissionsActivity gate = opened(Robolectric.buildActivity(PermissionsActivity.class, permissions).setup()).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(Config.PERMISSIONS, asked.requestedPermissions);
        // Permissions are granted in the shadow before the callback runs; each 0 in the result
        // array is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Config.PERMISSIONS);
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertTrue(gate.isFinishing());
        // Clears the queue so the resume check below sees only screens started after the grant.
        dropStarted(main);
        // With every permission now held, a pause and resume must not start the gate again.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        ViewPager pager = main.findViewById(R.id.id_viewpager);
        // Tabs and expected pager pages are paired by index: message 1, game 3, mine 4, main 0.
        // The last click returns the pager to page 0.
        int[] tabs = {R.id.sv_message, R.id.sv_game, R.id.sv_mine, R.id.sv_main};
        int[] pages = {1, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }

        // EXIT_TIME is static and shared across tests, so it is reset to make this press count as
        // the first one.
        MainActivity.EXIT_TIME = 0;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first starts the home screen and finishes the main
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(nextStarted(main).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    /** Locked: invite or pay 1 yuan; once a friend registered with the user's code, the create tab opens. */
    @Test
    public void createTabLockedUntilAFriendRegisters() throws Exception {
        Map<String, Object> user = login();
        MainActivity main = main().get();
        ViewPager pager = main.findViewById(R.id.id_viewpager);

        // With no friend registered under the user's code, the create button shows the pay dialog
        // instead of switching pages.
        main.findViewById(R.id.sv_add_button).performClick();
        HintPayDialog pay = dialog(HintPayDialog.class);
        assertEquals("请邀请1位好友或支付1元", text(pay.getWindow().getDecorView(), R.id.txtTitle));
        dropStarted(main);
        // The OK button takes the pay path: it opens TopUpActivity with the recharge URL and
        // closes the dialog, and the pager stays on page 0.
        pay.findViewById(R.id.text_ok).performClick();
        Intent topUp = nextStarted(main);
        assertEquals(TopUpActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("支付1元", topUp.getStringExtra("title"));
        assertTrue(topUp.getStringExtra("url").startsWith(Config.BASE_URL + Config.API + "Mobile/Recharge/index"));
        assertFalse(pay.isShowing());
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.sv_add_button).performClick();
        HintPayDialog invite = dialog(HintPayDialog.class);
        // The WeChat API is swapped for a recording proxy before the click, so the share request
        // can be read back from the sent list.
        List<BaseReq> sent = recordWeChat();
        invite.findViewById(R.id.text_cancel).performClick(); // the invite link goes to WeChat with the user id
        String link = ((WXWebpageObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject).webpageUrl;
        assertTrue(link, link.endsWith("/code/" + user.get("id"))); // the stored "login" value
        assertFalse(invite.isShowing());
        assertEquals(0, pager.getCurrentItem());

        // friendOf adds a user row whose pid is this user's id. The next tap moves to page 2 only
        // after the server reports that, so the test polls.
        friendOf(user);
        main.findViewById(R.id.sv_add_button).performClick();
        TestServer.await(() -> pager.getCurrentItem() == 2);
    }

    /** The floating button appears from the backurl and onoff answers and opens the web section. */
    @Test
    public void floatingButtonOpensTheWebSection() throws Exception {
        Map<String, Object> user = login();
        android.content.Context app = RuntimeEnvironment.getApplication();
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // The onoff row for this app's versionCode is added only when absent, so a row left by an
        // earlier test is not duplicated.
        if (TestServer.get().find("onoff", "version", version) == null) {
            row("onoff", "version", version, "value", "1");
        }
        MainActivity main = main().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The floating button is added only after the server's answers arrive, so the test polls
        // the content tree for it.
        TestServer.await(() -> find(content, MoveScaleRotateView.class) != null);
        MoveScaleRotateView floating = find(content, MoveScaleRotateView.class);
        // Runs queued main-thread work before the view's position is used by drag.
        shadowOf(Looper.getMainLooper()).idle();
        // dragged a little right of its start on the left, it glides back to the left edge; dragged past the
        // middle, to the right edge
        drag(floating, 60);
        assertEquals(0, floating.getLeft());
        // Moves the centre 40 px past the middle of the content; for a 1000 px wide content that
        // is a 540 px drag.
        drag(floating, content.getWidth() / 2f + 40);
        assertEquals(content.getWidth() - floating.getWidth(), floating.getLeft());
        dropStarted(main);
        // The first child is the clickable part of the floating view.
        floating.getChildAt(0).performClick();
        Intent web = nextStarted(main);
        assertEquals(MessageInfoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(TestServer.get().url() + "index.php?s=/Mobile/Mayi/index&userid=" + user.get("id"),
                web.getStringExtra("url"));
    }

    /** Home: buttons and banner load; each type records through the server and the row shows the new value. */
    @Test
    public void homeButtonsRecordByType() throws Exception {
        Map<String, Object> user = login();
        // Arguments are title, type, state, initial and number. Type 1 adds one (5 to 6), type 2
        // subtracts one (5 to 4), and type 3 with initial "10" subtracts the preset (100 to 90).
        Map<String, Object> plus = button(user, "喝水", "1", "0", "", 5);
        Map<String, Object> minus = button(user, "剩余", "2", "0", "", 5);
        Map<String, Object> spend = button(user, "午饭", "3", "1", "10", 100);
        Map<String, Object> income = button(user, "收入", "3", "0", "0", 0);
        Map<String, Object> timer = button(user, "跑步", "4", "0", "", 0);
        // The banner image is served by the stub server; the row stores its path relative to the
        // server URL.
        String picture = TestServer.get().putFile("banner.png", "image/png",
                java.nio.file.Files.readAllBytes(picture("banner.png", 0).toPath()));
        row("banners", "picurl", picture.substring(TestServer.get().url().length()),
                "url", TestServer.get().url() + "index.php?s=/Mobile/Banner/index&id=1");
        MainActivity main = main().get();
        RecyclerView list = main.findViewById(R.id.rv_main);
        // The list is filled asynchronously from the server, so the test waits for all five rows.
        TestServer.await(() -> count(list) == 5);

        tapAndSee(main, list, 0, plus, "6");
        tapAndSee(main, list, 1, minus, "4");
        tapAndSee(main, list, 2, spend, "90");

        // type 3 without a preset: the amount is typed; an empty one is refused
        item(list, 3).findViewById(R.id.iv_type).performClick();
        HintNumDialog amount = dialog(HintNumDialog.class);
        // With the amount field empty, OK is refused with a toast and the server gets no record
        // row for this button.
        amount.findViewById(R.id.text_ok).performClick();
        assertEquals("请输入正确数值", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("records", "bid", income.get("id")).size());
        ((EditText) amount.findViewById(R.id.text_hint_content)).setText("7");
        amount.findViewById(R.id.text_ok).performClick();
        // Starting from 0, the typed 7 must reach both the server row and the row's label.
        TestServer.await(() -> "7".equals(value(income, "number")) && "7".equals(text(item(list, 3), R.id.tv_top_type)));

        // type 4: start, the row ticks, stop
        item(list, 4).findViewById(R.id.iv_type).performClick();
        TestServer.await(() -> "1".equals(value(timer, "state")));
        // Matches a HH:MM:SS clock; the negative lookbehind rejects 00:00:00, so this passes only
        // once the timer has advanced.
        TestServer.await(() -> text(item(list, 4), R.id.tv_top_type).matches("\\d\\d:\\d\\d:\\d\\d(?<!00:00:00)"));
        item(list, 4).findViewById(R.id.iv_type).performClick();
        // The stop must set state 0 and leave exactly one record row for the timer.
        TestServer.await(() -> "0".equals(value(timer, "state")) && rows("records", "bid", timer.get("id")).size() == 1);

        // the small button opens that button's records
        dropStarted(main);
        item(list, 0).findViewById(R.id.iv_type_right).performClick();
        Intent records = nextStarted(main);
        assertEquals(RecordLookActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(String.valueOf(plus.get("id")), records.getStringExtra("buttonid"));

        // the banner opens its page
        CustomBanner banner = main.findViewById(R.id.banner);
        // Banner pages appear only once the banner list has loaded, so the test waits for an
        // ImageView.
        TestServer.await(() -> find(banner, android.widget.ImageView.class) != null);
        dropStarted(main);
        // The first child of the banner's ViewPager is taken as a visible page and clicked.
        View page = ((ViewGroup) find(banner, ViewPager.class)).getChildAt(0);
        page.performClick();
        Intent web = nextStarted(main);
        assertEquals(MessageInfoActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("Mobile/Banner/index"));
    }

    /** A row swiped sideways leaves the grid; a tap then acts on, and animates, the tapped row; the timer ticks on. */
    @Test
    public void homeRowSwipedAway() throws Exception {
        Map<String, Object> user = login();
        button(user, "一", "1", "0", "", 0);
        Map<String, Object> second = button(user, "二", "1", "0", "", 0);
        // State "1" creates the timer already running.
        button(user, "三", "4", "1", "", 0); // a running timer
        MainActivity main = main().get();
        RecyclerView list = main.findViewById(R.id.rv_main);
        TestServer.await(() -> count(list) == 3);
        // A horizontal drag of the full row width removes the first row from the grid.
        drag(item(list, 0), item(list, 0).getWidth());
        TestServer.await(() -> count(list) == 2);
        dropStarted(main);
        // After the removal, position 0 holds the second button, so its records screen must carry
        // that button's id.
        View row = item(list, 0);
        row.findViewById(R.id.iv_type_right).performClick();
        assertEquals(String.valueOf(second.get("id")), nextStarted(main).getStringExtra("buttonid"));
        assertNotNull(row.findViewById(R.id.iv_type_bg).getAnimation());
        TestServer.await(() -> !"00:00:00".equals(text(item(list, 1), R.id.tv_top_type))); // ticks on its new place
    }

    /** A reload (flag 10001) while a timer ticks: no second divider or banner; a new banner view keeps its pages. */
    @Test
    public void reloadWhileATimerRuns() throws Exception {
        button(login(), "跑步", "4", "1", "", 0);
        MainActivity main = main().get();
        RecyclerView list = main.findViewById(R.id.rv_main);
        // Waits until the single timer row is loaded and its clock has moved off zero before the
        // reload.
        TestServer.await(() -> count(list) == 1 && !"00:00:00".equals(text(item(list, 0), R.id.tv_top_type)));
        EventBusBean reload = new EventBusBean();
        // Flag 10001 is the reload event that the main screen reacts to over the default EventBus.
        reload.setFlag(10001);
        synchronized (TestServer.get()) { // the answer waits while the timer ticks
            EventBus.getDefault().post(reload);
            Thread.sleep(1500);
            // Runs the timer's queued main-thread ticks while the server's reply is still held
            // back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestServer.await(() -> count(list) == 1 && !"00:00:00".equals(text(item(list, 0), R.id.tv_top_type)));
        assertEquals(2, list.getItemDecorationCount()); // the divider and the drag helper, once
        FragmentManager fm = main.getSupportFragmentManager();
        // Exactly one BannerFragment must exist after the reload, proving it was not added a
        // second time.
        TestServer.await(() -> fm.getFragments().stream().filter(f -> f instanceof BannerFragment).count() == 1);
        Fragment banner = fm.findFragmentById(R.id.home_container);
        int pages = find(banner.getView(), ViewPager.class).getAdapter().getCount();
        // Detaching and reattaching rebuilds the fragment's view, and the page count must survive
        // that rebuild.
        fm.beginTransaction().detach(banner).commitNow();
        fm.beginTransaction().attach(banner).commitNow();
        assertEquals(pages, find(banner.getView(), ViewPager.class).getAdapter().getCount());
    }

    /** A finger drag from the view's centre by dx pixels, then the glide to an edge. */
    private static void drag(View view, float dx) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The start point is the view's centre in screen coordinates, because the events go to the
        // root view and are routed down as real touches are.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 20 ms apart, each adding a fifth of dx; for dx 60 the x offsets are 12, 24,
        // 36, 48 and 60.
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Advances the main looper by 500 ms so the glide to the edge finishes before the test
        // reads the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Taps the row's main icon, then waits until both the server row's number and the row label
     * equal the expected value, so the record has been stored and the screen refreshed.
     */
    private static void tapAndSee(MainActivity main, RecyclerView list, int position, Map<String, Object> button,
                                  String number) {
        item(list, position).findViewById(R.id.iv_type).performClick();
        TestServer.await(() -> number.equals(value(button, "number"))
                && number.equals(text(item(list, position), R.id.tv_top_type)));
    }
}
