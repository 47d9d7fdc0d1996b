/*
 * Checks app start as the manifest defines it: on a first run a consent dialog comes first, and a
 * later run goes straight on. launch builds whichever activity the package manager reports as the
 * launcher, and prefs opens the preferences file that holds the first-run flag. Agreeing stores
 * isFirstRun as false, creates the WeChat API object kept in BaseApp.iwxapi and moves to login
 * within three seconds. Declining finishes the screen and stores nothing. A later run with a saved
 * user shows no dialog and opens MainActivity. BaseApp.iwxapi is static, so the tests set it to
 * null and run the application's onCreate again to see which branch sets it.
 */
package com.qf.liushuizhang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.db.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: the manifest's application and launcher, first run with the privacy consent, and a later run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(first, launch).setup().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("liushuizhang_share", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunAgreeGoesToLoginWithoutUser() throws Exception {
        // Starts the stub server before the app, so requests sent during start have something to
        // reach.
        TestServer.get();
        // The manifest's application (SophixStubApplication) ran BaseApp.onCreate's first-run branch: no SDKs yet.
        BaseApp.iwxapi = null;
        // No flag is stored yet, so onCreate takes the first-run branch, which leaves iwxapi null.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(BaseApp.iwxapi);
        Activity guide = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Moves the looper's clock on by 3 seconds, so delayed posts due by then run, among them
        // the move to login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(prefs().getBoolean("isFirstRun", true));
        assertNotNull(BaseApp.iwxapi);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void firstRunDeclineClosesAndStoresNothing() throws Exception {
        Activity guide = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running only what is due now is enough, because declining starts nothing delayed that
        // the checks depend on.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(guide.isFinishing());
        // Declining stores no flag at all, so a later start still counts as a first run.
        assertFalse(prefs().contains("isFirstRun"));
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void laterStartRunsTheSdkBranchAndGoesToMainWithUser() throws Exception {
        // commit writes at once, so the onCreate below already reads the flag.
        prefs().edit().putBoolean("isFirstRun", false).commit();
        UserEntity user = new UserEntity(); // signed in before, as LoginActivity stores it
        user.setId("42");
        // Saves the user the way LoginActivity stores one, so this start looks like the start of a
        // signed-in user.
        LoginActivity.saveUser(RuntimeEnvironment.getApplication(), user);
        BaseApp.iwxapi = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertNotNull(BaseApp.iwxapi);

        Activity guide = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
