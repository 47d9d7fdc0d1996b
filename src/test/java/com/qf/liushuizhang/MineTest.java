/*
 * Drives the mine tab of the main screen under Robolectric through every screen it opens (profile,
 * records, friends, money detail, withdrawal, Alipay binding, feedback, referral code, history and
 * rules) and checks both the views and the stub server's tables. Each test seeds rows with the
 * shared fixtures, opens the tab with mineTab, then calls open to tap a view, take the intent that
 * tap started and build that screen from it. Server answers arrive off the main thread, so every
 * check that depends on them goes through TestServer.await, which idles the main looper until the
 * condition holds. The user maps the tests hold are the server's own rows, so changing them
 * changes what the server answers. tearDown closes what was opened and restores the default time
 * zone that one test changes.
 */
package com.qf.liushuizhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qf.liushuizhang.activity.FeedBackActivity;
import com.qf.liushuizhang.activity.FriendActivity;
import com.qf.liushuizhang.activity.HistoryActivity;
import com.qf.liushuizhang.activity.LineActivity;
import com.qf.liushuizhang.activity.MineDetailActivity;
import com.qf.liushuizhang.activity.MoneyDetailActivity;
import com.qf.liushuizhang.activity.RecordActivity;
import com.qf.liushuizhang.activity.RecordLookActivity;
import com.qf.liushuizhang.activity.RuleActivity;
import com.qf.liushuizhang.activity.TiXianActivity;
import com.qf.liushuizhang.activity.WeChatCodeActivity;
import com.qf.liushuizhang.activity.ZhiFuBaoSaveActivity;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.refresh.CustomRefresh;
import com.qf.liushuizhang.utils.ShareInterfaceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.qf.liushuizhang.MainFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab and the screens it opens, run from the tab against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The time zone before the test (recordsPagedEditedDeletedAndCharted changes it). */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs after every test, passed or failed; JUnit builds a new instance per test, so zone is
     * the default captured when that test's instance was created.
     */
    @After
    public void tearDown() {
        closeAll();
        // The default time zone is JVM-wide, so without this the GMT offset set while testing
        // records would shift clock-based values in later tests.
        TimeZone.setDefault(zone);
    }

    // ------------------------------------------------------------------ helpers (more in MainFixtures)

    /** A fresh user holding money, logged in on this device. */
    private static Map<String, Object> user(double money) throws Exception {
        Map<String, Object> u = login();
        // The map is the live row the stub server reads, so the balance is changed while holding
        // the server object's lock, the same lock the server holds while it answers.
        synchronized (TestServer.get()) {
            u.put("money", money);
        }
        return u;
    }

    /** The main screen on the mine tab, once the tab has shown the profile. */
    private static Activity mineTab() {
        Activity main = main().get();
        // Switching tabs starts an asynchronous profile load, so the name view stays empty until
        // the answer has been handled on the main looper.
        main.findViewById(R.id.sv_mine).performClick();
        TestServer.await(() -> text(main, R.id.tv_mine_name).length() > 0);
        return main;
    }

    /** Taps the view and starts the screen it asked for, which must be of the given class. */
    private static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        // Called before the click so that the intent read afterwards is the one this click
        // started.
        dropStarted(from);
        view.performClick();
        Intent next = nextStarted(from);
        // The tap must target exactly the expected class; a tap that opened nothing would fail on
        // the null component first.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent that was started, so it receives any extras the
        // caller put in it.
        return opened(Robolectric.buildActivity(type, next).setup()).get();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The id is looked up in from's own layout; an id from another layout gives null and fails
        // at performClick.
        return open(from, from.findViewById(id), type);
    }

    private static String text(Activity a, int id) {
        // The cast works for any TextView subclass, EditText included, so it reads input fields as
        // well as labels.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int count(CustomRefresh list) {
        // Counts through the RecyclerView inside the CustomRefresh; the wrapper has other children
        // too, such as the TextView read at child index 2 in the failed-loads test.
        return MainFixtures.count(list.getRecyclerView());
    }

    private static View item(CustomRefresh list, int position) {
        return MainFixtures.item(list.getRecyclerView(), position);
    }

    /** Scrolls to the top and pulls down to reload. */
    private static void refresh(CustomRefresh list) {
        // Called only to bring position 0 into view, so that the drag starts at the top; a
        // positive distance pulls down.
        item(list, 0);
        drag(list, 400);
    }

    /** Scrolls to the end and pulls up for the next page. */
    private static void loadMore(CustomRefresh list) {
        // The last position is count minus one, for example 9 after a first page of 10; the
        // negative drag then pulls up past the end.
        item(list, count(list) - 1);
        drag(list, -400);
    }

    private static String fetch(String url) throws Exception {
        // The body is read as UTF-8 so that pages with Chinese text can be searched with contains;
        // an HTTP error answer throws an IOException and fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void profileNicknameAndAvatarShowOnTheTab() throws Exception {
        Map<String, Object> u = login();
        Activity main = mineTab();
        // The name field is filled from a server answer, so the test waits until it equals the
        // nickname stored in the user's row.
        MineDetailActivity detail = open(main, R.id.ll_mine_head, MineDetailActivity.class);
        TestServer.await(() -> text(detail, R.id.et_mine_detail_name).equals(u.get("nickname")));

        click(detail, R.id.iv_mine_detail_head);
        // Tapping the avatar starts an activity for a result; the test answers that request itself
        // with RESULT_OK and a file Uri, as a picker app would.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        File face = picture("face.png", 0);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(face)));
        type(detail, R.id.et_mine_detail_name, "新昵称");
        click(detail, R.id.tv_mine_detail_sure);

        // The check is made on the main screen, not on the detail screen, so it passes only once
        // the new name reaches the tab itself.
        TestServer.await(() -> text(main, R.id.tv_mine_name).equals("新昵称"));
        // The avatar field of the row now holds a URL on the stub server, so the picture was
        // uploaded there, and fetching it must return a non-empty body.
        assertTrue(String.valueOf(u.get("avatar")).startsWith(TestServer.get().url()));
        assertTrue(fetch((String) u.get("avatar")).length() > 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void recordsPagedEditedDeletedAndCharted() throws Exception {
        Map<String, Object> u = login();
        // One button row for this user; every record below points at it through bid.
        Map<String, Object> button = row("buttons", "uid", u.get("id"), "title", "跑步", "type", "4", "state", "0");
        // A Unix time in seconds, one day back (86400 seconds).
        long day = System.currentTimeMillis() / 1000 - 86400;
        Map<String, Object> newest = null;
        // Twelve records one second apart, each 600 s long because endtime is starttime plus 600;
        // after the loop newest is the one with the largest time, which the list shows at position
        // 0.
        for (int i = 0; i < 12; i++) {
            newest = row("records", "bid", button.get("id"), "uid", u.get("id"), "num", 600L, "remark", "",
                    "time", day + i, "starttime", day + i, "endtime", day + i + 600);
        }
        Activity main = mineTab();
        RecordActivity records = open(main, R.id.tv_mine_record, RecordActivity.class);
        CustomRefresh buttons = records.findViewById(R.id.cr_record);
        // The records screen lists buttons rather than records, so exactly one item is expected.
        TestServer.await(() -> count(buttons) == 1);
        assertEquals("跑步", ((TextView) item(buttons, 0).findViewById(R.id.tv_record_title)).getText().toString());

        RecordLookActivity look = open(records, item(buttons, 0), RecordLookActivity.class);
        CustomRefresh list = look.findViewById(R.id.cr_record_look);
        // The first page holds 10 of the 12 records; pulling up fetches the remaining 2, for 12 in
        // all.
        TestServer.await(() -> count(list) == 10);
        loadMore(list);
        TestServer.await(() -> count(list) == 12);

        // remark: sent when the field loses focus
        EditText remark = item(list, 0).findViewById(R.id.et_record_value);
        remark.requestFocus();
        remark.setText("晨跑");
        remark.clearFocus();
        // A copy that the lambdas below can capture; newest is assigned inside the loop, so it is
        // not effectively final and cannot be captured.
        Map<String, Object> edited = newest;
        // Waits on the row map itself, which the server changes in place when the remark arrives.
        TestServer.await(() -> "晨跑".equals(edited.get("remark")));

        // times: the picker starts at the hour of day (an afternoon one here, where HOUR would differ);
        // 8:00 to 9:30 makes the timer 5400 s
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The zone is picked so that the local hour is 15 now: at 03:xx UTC the offset is 12,
        // giving GMT+12; at 22:xx UTC it is -7, giving GMT-7; at 00:xx UTC 15 wraps to -9, giving
        // GMT-9, where it is 15:xx of the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset)));
        // Read after the zone change, so this is the hour in the new default zone, normally 15.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        item(list, 0).findViewById(R.id.tv_record_time).performClick();
        // Showing the dialog fragment is done later on the main looper, so the test waits until
        // the fragment with that tag exists.
        TestServer.await(() -> look.getFragmentManager().findFragmentByTag("Timepickerdialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) look.getFragmentManager()
                .findFragmentByTag("Timepickerdialog")).getDialog();
        View pickers = dialog.getWindow().getDecorView();
        // The first TimePicker found in the dialog's view tree is the start picker, and it must
        // open at the current local hour.
        TimePicker start = find(pickers, TimePicker.class);
        assertEquals(hour, (int) start.getHour());
        start.setHour(8);
        start.setMinute(0);
        // The end picker is found by its place in the layout: the start picker's grandparent,
        // child index 3, so changing that layout breaks this lookup.
        ViewGroup column = (ViewGroup) ((ViewGroup) start.getParent()).getParent();
        TimePicker end = find(column.getChildAt(3), TimePicker.class);
        end.setHour(9);
        end.setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The comparison is between Long values, so the server must have stored a Long; an Integer
        // 5400 would not be equal.
        TestServer.await(() -> Long.valueOf(5400).equals(edited.get("num")));
        // The label has no leading zero on the hour and shows seconds, with both times joined by a
        // tilde.
        assertEquals("8:00:00 ~ 9:30:00", ((TextView) item(list, 0).findViewById(R.id.tv_record_time)).getText().toString());

        item(list, 0).findViewById(R.id.tv_record_delete).performClick();
        // The item disappears from the list and the server keeps 11 rows for the button, so the
        // delete reached both.
        TestServer.await(() -> count(list) == 11);
        assertEquals(11, rows("records", "bid", button.get("id")).size());

        LineActivity line = open(look, R.id.layout_right, LineActivity.class);
        WebView web = line.findViewById(R.id.wv_line);
        String url = shadowOf(web).getLastLoadedUrl();
        // The statistics URL uses Config.BASE_URL, not the server's url(), and ends with the user
        // id and the button id; for example user 7 and button 3 end it with userid/7/buttonid/3.
        assertEquals(Config.BASE_URL + "index.php?s=/Mobile/Statistical/index/userid/" + u.get("id") + "/buttonid/"
                + button.get("id"), url);
        assertTrue(shadowOf(web).getJavascriptInterface("qifu") instanceof ShareInterfaceUtil);
        // The page served must call qifu.shareApplication, the same interface name the WebView has
        // registered above.
        assertTrue(fetch(url).contains("qifu.shareApplication"));
    }

    @Test
    public void friendsAndMoneyDetailRefreshAndLoadMore() throws Exception {
        // A balance of 30 together with twelve friends and twelve rewards, so that each list has
        // one full page and two more items.
        Map<String, Object> u = user(30);
        twelveFriendsAndRewards(u);
        Activity main = mineTab();
        FriendActivity friends = open(main, R.id.tv_mine_friend, FriendActivity.class);
        CustomRefresh friendList = friends.findViewById(R.id.rv_friend);
        TestServer.await(() -> count(friendList) == 10);
        // The header shows the total number of friends, 12, not the 10 on the first page.
        assertEquals("12", text(friends, R.id.tv_friend_friend_num));
        loadMore(friendList);
        TestServer.await(() -> count(friendList) == 12);
        refresh(friendList);
        // A refresh replaces the list with page one rather than adding to it, so the count goes
        // from 12 back to 10.
        TestServer.await(() -> count(friendList) == 10);

        // Opened from the main screen, not from the friends screen, which stays open.
        MoneyDetailActivity money = open(main, R.id.tv_mine_money_detail, MoneyDetailActivity.class);
        CustomRefresh moneyList = money.findViewById(R.id.cr_money);
        TestServer.await(() -> count(moneyList) == 10);
        // The balance of 30 is shown with two decimals after the label.
        assertEquals("账户余额(元):30.00", text(money, R.id.tv_money));
        // The first row shows a reward as a plus sign before the amount, without padding it to two
        // decimals.
        assertEquals("+2.5", ((TextView) item(moneyList, 0).findViewById(R.id.tv_money_detail)).getText().toString());
        loadMore(moneyList);
        TestServer.await(() -> count(moneyList) == 12);
        refresh(moneyList);
        TestServer.await(() -> count(moneyList) == 10);
    }

    /** Twelve friends and twelve rewards of 2.5, one page and a bit of each list. */
    private static void twelveFriendsAndRewards(Map<String, Object> u) {
        for (int i = 0; i < 12; i++) {
            // Every money row has its own time, one second apart, so the rows have a fixed order.
            friendOf(u);
            row("money", "uid", u.get("id"), "amount", 2.5, "connect", "奖励" + i, "time", 1700000000L + i);
        }
    }

    /** The server answers "no such user" while the user's row is away. */
    private static void away(Map<String, Object> u, boolean away) {
        synchronized (TestServer.get()) {
            if (away) {
                // Removing the row map makes the server answer as for an unknown user; adding the
                // same map back restores it with all its fields, because u is the row itself.
                TestServer.get().table("users").remove(u);
            } else {
                TestServer.get().table("users").add(u);
            }
        }
    }

    private static void awaitToast(String text) {
        // The toast record is reset after a match, so a later await for the same text cannot pass
        // on this old toast.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void friendsAndMoneyDetailAfterFailedLoads() throws Exception {
        Map<String, Object> u = user(30);
        twelveFriendsAndRewards(u);
        Activity main = mineTab();
        FriendActivity friends = open(main, R.id.tv_mine_friend, FriendActivity.class);
        CustomRefresh friendList = friends.findViewById(R.id.rv_friend);
        TestServer.await(() -> count(friendList) == 10);
        // After one full page of 10 out of 12, this footer must still be empty.
        assertEquals("", ((TextView) friendList.getChildAt(2)).getText().toString()); // not "no more" yet
        refresh(friendList);
        // The list is scrolled while the refresh is still loading, and it must still settle at 10
        // rows.
        friendList.getRecyclerView().scrollBy(0, 300); // before the answer
        TestServer.await(() -> count(friendList) == 10);

        away(u, true);
        // With the user gone, the first load of money detail gets an error answer, which the
        // screen shows as a toast.
        MoneyDetailActivity money = open(main, R.id.tv_mine_money_detail, MoneyDetailActivity.class);
        CustomRefresh moneyList = money.findViewById(R.id.cr_money);
        awaitToast("用户不存在");
        away(u, false);
        // The list is empty after the failed load, so there is no position 0 to scroll to and the
        // pull is done directly.
        drag(moneyList, 400);
        TestServer.await(() -> count(moneyList) == 10);
        away(u, true);
        // A load-more that fails must keep the page already shown, so after restoring the user a
        // second pull up still reaches 12.
        loadMore(moneyList);
        awaitToast("用户不存在");
        away(u, false);
        loadMore(moneyList);
        TestServer.await(() -> count(moneyList) == 12);
    }

    @Test
    public void withdrawWithoutBalanceAndWithDotOnly() throws Exception {
        Map<String, Object> u = user(20);
        // Gives the row an Alipay account here; bindAlipayThenWithdrawWithinBalance sets one
        // through the binding screen instead.
        u.put("alipay_account", "amy@example.com");
        Activity main = mineTab();
        // The user is away while the withdrawal screen opens, so the balance load fails and the
        // balance is never shown.
        away(u, true);
        TiXianActivity withdraw = open(main, R.id.tv_mine_tixian, TiXianActivity.class);
        awaitToast("用户不存在");
        away(u, false);
        type(withdraw, R.id.et_tixian, ".");
        click(withdraw, R.id.tv_lijitixian);
        // The lone dot is refused on the device at once; the toast is checked without waiting, so
        // no request was made.
        assertEquals("提现金额不正确", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_tixian, "5");
        click(withdraw, R.id.tv_lijitixian);
        awaitToast("提现申请已提交");
        // 5 is accepted even though no balance was shown, and the server takes it from the row: 20
        // - 5 = 15.
        assertEquals(15.0, (Double) u.get("money"), 0);
    }

    @Test
    public void bindAlipayThenWithdrawWithinBalance() throws Exception {
        Map<String, Object> u = user(20);
        Activity main = mineTab();
        ZhiFuBaoSaveActivity alipay = open(main, R.id.tv_mine_zhifubao, ZhiFuBaoSaveActivity.class);
        type(alipay, R.id.et_zhifubao, "amy@example.com");
        type(alipay, R.id.et_zhifubao_name, "艾米");
        click(alipay, R.id.tv_binding);
        // The binding screen finishes only after the server has accepted the account.
        TestServer.await(alipay::isFinishing);
        assertEquals("amy@example.com", u.get("alipay_account"));

        TiXianActivity withdraw = open(main, R.id.tv_mine_tixian, TiXianActivity.class);
        // The balance is shown with two decimals and a unit after it once the server has answered.
        TestServer.await(() -> text(withdraw, R.id.tv_tixian_num).equals("20.00元"));
        type(withdraw, R.id.et_tixian, "5");
        click(withdraw, R.id.tv_lijitixian);
        TestServer.await(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15.0, (Double) u.get("money"), 0);
        // The withdrawal is stored as a money row of -5.0; with no rewards seeded, it is the only
        // row for this user.
        assertEquals(-5.0, (Double) rows("money", "uid", u.get("id")).get(0).get("amount"), 0);
    }

    @Test
    public void withdrawRefusesAboveBalanceLeadingZeroAndEmpty() throws Exception {
        Map<String, Object> u = user(20);
        u.put("alipay_account", "amy@example.com");
        Activity main = mineTab();
        TiXianActivity withdraw = open(main, R.id.tv_mine_tixian, TiXianActivity.class);
        TestServer.await(() -> text(withdraw, R.id.tv_tixian_num).equals("20.00元"));

        type(withdraw, R.id.et_tixian, "20.01");
        click(withdraw, R.id.tv_lijitixian);
        // 20.01 is above the balance of 20, so it is refused on the device with a toast and no
        // request.
        assertEquals("提现金额不能大于账户金额", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_tixian, "05");
        // 05 is caught while it is entered: the field's watcher shows a toast and clears the field
        // before any click.
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(withdraw, R.id.et_tixian));
        click(withdraw, R.id.tv_lijitixian);
        // Clicking with the field now empty gives a third toast on the device.
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());

        // Running what is still posted on the main looper first means any request these clicks had
        // sent would show in the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(20.0, (Double) u.get("money"), 0);
        assertTrue(rows("money", "uid", u.get("id")).isEmpty());
    }

    @Test
    public void feedbackEmptyRefusedSentStoredWithResult77() throws Exception {
        Map<String, Object> u = login();
        Activity main = mineTab();
        FeedBackActivity feedback = open(main, R.id.tv_mine_feedback, FeedBackActivity.class);
        click(feedback, R.id.tv_commit);
        // An empty feedback is refused at once, with a toast and no request.
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_content, "很好用");
        click(feedback, R.id.tv_commit);
        // The screen finishes only after the server has stored the feedback.
        TestServer.await(feedback::isFinishing);
        List<Map<String, Object>> stored = rows("feedback", "uid", u.get("id"));
        assertEquals(1, stored.size());
        assertEquals("很好用", stored.get(0).get("content"));
        // The screen sets this result code for its caller.
        assertEquals(FeedBackActivity.RESULT_CODE_FEED, shadowOf(feedback).getResultCode());
    }

    @Test
    public void referralCodeHistoryAndRulesPages() throws Exception {
        Map<String, Object> referrer = login();
        // The second login is the user the mine tab shows; the first one only gives the referral
        // code.
        Map<String, Object> u = login();
        Activity main = mineTab();
        WeChatCodeActivity code = open(main, R.id.tv_mine_code, WeChatCodeActivity.class);
        type(code, R.id.et_wechat_code, (String) referrer.get("code"));
        click(code, R.id.tv_wechat_sure);
        TestServer.await(code::isFinishing);
        // The code sets the current user's pid on the server to the referrer's id.
        assertEquals(referrer.get("id"), u.get("pid"));

        HistoryActivity history = open(main, R.id.tv_mine_history, HistoryActivity.class);
        String historyUrl = shadowOf((WebView) history.findViewById(R.id.web_history)).getLastLoadedUrl();
        // The history page has a fixed path with no user id in it, and its body must contain the
        // expected Chinese text.
        assertEquals(Config.BASE_URL + "index.php?s=/Mobile/Weekreward/history", historyUrl);
        assertTrue(fetch(historyUrl).contains("历史"));
        RuleActivity rule = open(main, R.id.tv_mine_rule, RuleActivity.class);
        String ruleUrl = shadowOf((WebView) rule.findViewById(R.id.web_rule)).getLastLoadedUrl();
        // Only the content of the rule page is checked, not its URL.
        assertTrue(fetch(ruleUrl).contains("规则"));
    }
}
