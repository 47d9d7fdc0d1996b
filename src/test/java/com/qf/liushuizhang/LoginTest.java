/*
 * Robolectric tests of registration, login, wrong and old passwords and password reset against the
 * stub server. Helpers type into fields and click buttons, read SMS codes straight from the
 * server's sms table, and drain the shadow's started-activity queue to learn which screen came
 * next. Each test uses fresh phone numbers so rows left by earlier tests don't collide, and it
 * registers every screen through MainFixtures.opened so tearDown can end them.
 */
package com.qf.liushuizhang;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qf.liushuizhang.activity.ForgetPasswordActivity;
import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.activity.RegisterActivity;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.utils.LUserUtil;
import com.qf.liushuizhang.db.UserController;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, wrong password, forgotten password, log in with the new one, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The code countdown's timer ticks on after a test: its screens are ended so nothing repaints them. */
    @After
    public void tearDown() {
        MainFixtures.closeAll();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Asks for the SMS code and waits until the screen has it (it locks the phone field). */
    private static String requestCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        click(a, R.id.tv_get_code);
        TestServer.await(() -> !a.findViewById(R.id.et_phone).isFocusable());
        return smsCode(phone);
    }

    /** The code the server sent to this phone by SMS last. */
    private static String smsCode(String phone) {
        // Holds the server's lock while reading its table. The loop keeps overwriting code, so the
        // last matching row wins, and the result is null when no SMS went to this phone.
        String code = null;
        synchronized (TestServer.get()) {
            for (Map<String, Object> row : TestServer.get().table("sms")) {
                if (phone.equals(row.get("mobile"))) {
                    code = (String) row.get("code");
                }
            }
        }
        return code;
    }

    /** The screen started last since the previous call (the list of started screens is app-wide). */
    private static String started(Activity a) {
        String last = null;
        // Drains the whole queue, so each call empties it and later calls see only newer starts;
        // the result is null if nothing was started.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = next.getComponent().getClassName();
        }
        return last;
    }

    private static void awaitStarted(Activity a, Class<?> screen) {
        // Polls because the next screen starts only after the server answers; each poll consumes
        // what it reads.
        TestServer.await(() -> screen.getName().equals(started(a)));
    }

    private static Activity login(String phone, String password) {
        Activity login = MainFixtures.opened(Robolectric.buildActivity(LoginActivity.class).setup()).get();
        // Drains starts left by setup and earlier steps so the login's own result can be read
        // alone.
        started(login);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void registerLoginForgetLogin() throws Exception {
        // Touches the server before any screen is built.
        TestServer.get();
        String referrerPhone = TestServer.freshPhone("139");
        String phone = TestServer.freshPhone("139");
        register(referrerPhone, "referrer", "pw0", "");
        // The referral code is the referrer's id, the same value the server gives as a user's
        // code.
        register(phone, "nick", "pw1", idOf(referrerPhone));
        // The server stores pid as a Long, so the expected id is converted to match.
        assertEquals(Long.valueOf(idOf(referrerPhone)), TestServer.get().find("users", "phone", phone).get("pid"));

        Activity wrong = login(phone, "bad");
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password gives a toast and no next screen.
        assertNull(started(wrong));

        Activity ok = login(phone, "pw1");
        awaitStarted(ok, MainActivity.class);
        String userId = idOf(phone);
        // A successful login stores the user id under both preference keys and keeps the password
        // AES-encrypted in the local database.
        assertEquals(userId, SPUtils.getString(ok, "USER_ID", ""));
        assertEquals(userId, SPUtils.getString(ok, "login", ""));
        UserEntity user = new UserController(ok).selectById(userId);
        assertEquals(phone, user.getPhone());
        assertEquals("pw1", AES.decrypt(user.getPassword()));
        assertEquals(Long.parseLong(userId), LUserUtil.getInstance().getUser(ok).getId());

        Activity forget = MainFixtures.opened(Robolectric.buildActivity(ForgetPasswordActivity.class).setup()).get();
        type(forget, R.id.et_code, requestCode(forget, phone));
        type(forget, R.id.et_forget_password, "pw2");
        type(forget, R.id.et_forget_again, "pw2");
        click(forget, R.id.tv_forget);
        awaitStarted(forget, MainActivity.class);
        // The reset also rewrites the password in the local user row.
        assertEquals("pw2", AES.decrypt(new UserController(forget).selectById(userId).getPassword()));

        // Clears the earlier "密码错误" toast so the await below cannot pass on a stale one.
        ShadowToast.reset();
        Activity old = login(phone, "pw1");
        TestServer.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(old));
        Activity renewed = login(phone, "pw2");
        awaitStarted(renewed, MainActivity.class);
    }

    /**
     * Returns the server row's id as a String, the form the app keeps in preferences.
     */
    private static String idOf(String phone) {
        return String.valueOf(TestServer.get().find("users", "phone", phone).get("id"));
    }

    private static void register(String phone, String nickname, String password, String referral) {
        Activity reg = MainFixtures.opened(Robolectric.buildActivity(RegisterActivity.class).setup()).get();
        type(reg, R.id.et_code, requestCode(reg, phone));
        type(reg, R.id.et_nickname, nickname);
        type(reg, R.id.et_register_password, password);
        type(reg, R.id.et_register_again, password);
        type(reg, R.id.et_recommend, referral);
        click(reg, R.id.tv_register);
        awaitStarted(reg, LoginActivity.class);
    }

    /** The server checks the SMS code, which the app never gets back; a reset needs both password fields alike. */
    @Test
    public void smsCodeCheckedByServerAndResetPasswordsCompared() {
        TestServer.get();
        String phone = TestServer.freshPhone("139");
        Activity reg = MainFixtures.opened(Robolectric.buildActivity(RegisterActivity.class).setup()).get();
        String code = requestCode(reg, phone);
        // The code sent is replaced by one that surely differs, so the server must refuse it.
        type(reg, R.id.et_code, other(code));
        type(reg, R.id.et_nickname, "nick");
        type(reg, R.id.et_register_password, "pw1");
        type(reg, R.id.et_register_again, "pw1");
        click(reg, R.id.tv_register);
        TestServer.await(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused registration must leave no user row on the server.
        assertNull(TestServer.get().find("users", "phone", phone));
        type(reg, R.id.et_code, code);
        click(reg, R.id.tv_register);
        awaitStarted(reg, LoginActivity.class);

        Activity forget = MainFixtures.opened(Robolectric.buildActivity(ForgetPasswordActivity.class).setup()).get();
        String reset = requestCode(forget, phone);
        type(forget, R.id.et_code, reset);
        type(forget, R.id.et_forget_password, "pw2");
        type(forget, R.id.et_forget_again, "pw3");
        click(forget, R.id.tv_forget);
        // Mismatched passwords are refused at once without waiting, so the check happens before
        // any request.
        assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_forget_again, "pw2");
        type(forget, R.id.et_code, other(reset));
        // The same "验证码有误" toast already appeared earlier in this test, so it is cleared before
        // the wrong-code click.
        ShadowToast.reset();
        click(forget, R.id.tv_forget);
        TestServer.await(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
        // The server row still holds "pw1", so the refused reset changed nothing.
        assertEquals("pw1", MainFixtures.value(TestServer.get().find("users", "phone", phone), "password"));
        type(forget, R.id.et_code, reset);
        click(forget, R.id.tv_forget);
        awaitStarted(forget, MainActivity.class);
        assertEquals("pw2", MainFixtures.value(TestServer.get().find("users", "phone", phone), "password"));
    }

    private static String other(String code) {
        // Returns "000000" unless the real code is "000000", in which case it returns "111111", so
        // the result always differs from the code.
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void emptyPhoneIsRefusedOnEachScreen() {
        // An empty phone number is refused with a toast before any request.
        Activity login = login("", "pw");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Activity reg = MainFixtures.opened(Robolectric.buildActivity(RegisterActivity.class).setup()).get();
        click(reg, R.id.tv_get_code);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        Activity forget = MainFixtures.opened(Robolectric.buildActivity(ForgetPasswordActivity.class).setup()).get();
        click(forget, R.id.tv_get_code);
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // None of the three screens may have started another screen.
        assertNull(started(login));
        assertNull(started(reg));
        assertNull(started(forget));
    }
}
