package com.dalraria.gamelibrary;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalraria.gamelibrary.activity.MyGameWebViewActivity;
import com.dalraria.gamelibrary.common.GameInfoEntity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.web.GameWebFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example of calling the game box library (not part of the test run):
 * {@code mvn -q -B test -Dtest=GameBoxExample}. The app's own start runs GameBoxImpl.init; then a plain host
 * activity calls start for the hall and for a game of the list, getGameList and createGameFragment, against the
 * backend stand-in's game server and CDN, and the example prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoxExample {

    @Test
    public void callTheGameBox() throws Exception {
        TestServer.get(); // the backend stand-in, with the game list of stubs/server/content.json
        // The app's start on a later run: BaseApp.onCreate calls GameBoxImpl.init and setGameCallback.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("liushuizhang_share", 0).edit().putBoolean("isFirstRun", false).commit();
        app.onCreate();
        // Robolectric binds no service by itself: hand FileDownloader's own download service to its bindService.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));

        // The host's part: a plain activity that calls the library.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        System.out.println("start(host, true) = " + GameBoxImpl.start(host, true));
        GameWebFragment hall = opened("the hall", app);
        // What the hall page's script does (Robolectric's WebView runs none): close the waiting view and keep the
        // catalogue of the game API through the bridge.
        hall.jsBridge.closeWaitting();
        String api = app.getSharedPreferences("HappyGame_Hall", 0).getString("url", "");
        try (InputStream in = new URL(api + "games").openStream()) {
            hall.jsBridge.setStringValue("games_json", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        System.out.println("getGameList():");
        GameInfoEntity game = null;
        for (GameInfoEntity g : GameBoxImpl.getGameList()) {
            System.out.println("  " + g.getGameid() + " " + g.getName() + " " + g.getImgUrl());
            game = "0".equals(g.getGameid()) ? game : g;
        }

        int id = Integer.parseInt(game.getGameid());
        System.out.println("start(host, true, " + id + ", " + game.version + ") = "
                + GameBoxImpl.start(host, true, id, Integer.parseInt(game.version)));
        opened("the hall", app).jsBridge.closeWaitting(); // the hall page hands over to the game
        opened(game.getName(), app);

        Fragment fragment = GameBoxImpl.createGameFragment(host, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        System.out.println("createGameFragment(host, true) in the host's screen: " + page((GameWebFragment) fragment));
    }

    /** The game screen that the library started, once its page has loaded; prints the page. */
    private static GameWebFragment opened(String what, Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        GameWebFragment f = (GameWebFragment) Robolectric.buildActivity(MyGameWebViewActivity.class, started).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.web_content_ll);
        System.out.println("  opened " + what + ": " + page(f));
        return f;
    }

    /** The page the fragment loaded, waited for while main-looper time passes (the download's callbacks). */
    private static String page(GameWebFragment f) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return String.valueOf(shadowOf(f.webView).getLastLoadedUrl()).endsWith("/index.html");
        });
        return shadowOf(f.webView).getLastLoadedUrl();
    }
}
