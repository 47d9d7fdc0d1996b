package com.dalraria.gamelibrary;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalraria.gamelibrary.activity.MyGameWebViewActivity;
import com.dalraria.gamelibrary.common.CustomCallback;
import com.dalraria.gamelibrary.common.GameCallback;
import com.dalraria.gamelibrary.common.GameData;
import com.dalraria.gamelibrary.common.GameInfoEntity;
import com.dalraria.gamelibrary.common.NotifyRewardData;
import com.dalraria.gamelibrary.common.RewardData;
import com.dalraria.gamelibrary.common.ScoreData;
import com.dalraria.gamelibrary.entity.GameInfoData;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.qf.liushuizhang.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import app.audio.AudioPlayer;
import app.audio.JsBridge;
import app.web.GameWebFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game box as a host app calls it (BaseApp: init with the test flag and a GameCallback). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GameBoxTest {
    private Application app;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The catalogue the game server holds: the hall (0) and three games.
        String[] names = {"大厅", "采油小怪", "最强炮塔", "僵尸感染"};
        for (int i = 0; i < names.length; i++) {
            if (TestServer.get().find("games", "gameid", String.valueOf(i)) == null) {
                TestServer.get().table("games").add(new LinkedHashMap<>(Map.of("gameid", String.valueOf(i),
                        "name", names[i], "version", "1000", "update", "1031", "landscape", "0", "fullscreen", "1", "type", "0")));
            }
        }
        app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: hand FileDownloader's own download service to its bindService.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));
        GameBoxImpl.init(app, 888, "YOUR_GAMEBOX_APP_KEY", 1);
        GameBoxImpl.setGameCallback(new GameCallback() {
            public void onGameFinish(GameData d) { events.add("finish " + d.getGameId()); }
            public void onGameStart(GameData d) { events.add("start " + d.getGameId()); }
            public void onVideoPlay(GameData d) { }
            public void onGameScore(ScoreData d) { events.add("score " + d.getGameId() + " " + d.getScore() + " " + d.getIsNewRecord()); }
            public void onRewardNotify(NotifyRewardData d, CustomCallback c) { c.onRewardCallBack(null); } // no reward result
            public void onVideoReward(RewardData d) { }
            public void onGameOver(GameData d) { events.add("over " + d.getGameId()); }
        });
    }

    /** Waits for the network while main-looper time passes (FileDownloader delivers its callbacks 10 ms late). */
    private static void await(BooleanSupplier condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private ActivityController<MyGameWebViewActivity> open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyGameWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyGameWebViewActivity.class, intent).setup();
    }

    private static GameWebFragment fragmentOf(FragmentActivity a) {
        return (GameWebFragment) a.getSupportFragmentManager().findFragmentById(R.id.web_content_ll);
    }

    private static GameWebFragment awaitPage(GameWebFragment f, String tail) {
        await(() -> String.valueOf(shadowOf(f.webView).getLastLoadedUrl()).endsWith(tail));
        return f;
    }

    private static int downloads() {
        return TestServer.get().table("game_downloads").size();
    }

    @Test
    public void startOpensHallOnceDownloadedThenItsGameAndEmbedsIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(0, GameBoxImpl.start(host, true));
        int before = downloads();
        GameWebFragment hall = fragmentOf(open().get());
        assertEquals(View.VISIBLE, hall.progressText.getVisibility());
        awaitPage(hall, "/h5_game/game_0/0/index.html");
        assertEquals("100%", hall.progressText.getText().toString());
        assertFalse(hall.webView.getSettings().getAllowUniversalAccessFromFileURLs());
        int downloaded = downloads();
        assertTrue(downloaded > before);

        // Started again with a game: the cached hall loads at once, and the page's closeWaitting opens the game.
        assertEquals(0, GameBoxImpl.start(host, true, 3, 1000));
        hall = fragmentOf(open().get());
        assertEquals("file://" + hall.getLocalPath() + "/index.html", shadowOf(hall.webView).getLastLoadedUrl());
        assertEquals(downloaded, downloads());
        hall.jsBridge.closeWaitting();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MyGameWebViewActivity> gameScreen = open();
        GameWebFragment game = awaitPage(fragmentOf(gameScreen.get()), "/h5_game/game_3/1000/index.html");
        assertEquals(3, game.getGameId());

        // The game page's bridge calls reach the host's GameCallback and the hall page.
        JsBridge bridge = (JsBridge) shadowOf(game.webView).getJavascriptInterface("appMethod");
        bridge.gameStart();
        bridge.setGameScore(3, 120);
        bridge.gameOver("120");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start 3", "score 3 120 1", "over 3"), events);
        assertTrue(shadowOf(hall.webView).getLastLoadedUrl().contains("game_over"));

        // Sound from the unpacked game; music pauses with the screen and plays again on resume.
        String music = game.getLocalPath() + "/bg.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(5000, 0));
        bridge.playSound("click.wav", 0);
        bridge.playMusic("bg.wav", 1);
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayer player = bridge.getSoundPlayer();
        shadowOf(player.soundPool).notifyPathLoaded(game.getLocalPath() + "/click.wav", true);
        assertTrue(shadowOf(player.soundPool).wasPathPlayed(game.getLocalPath() + "/click.wav"));
        await(() -> player.mediaHelper.getPlayer().isPlaying());
        gameScreen.pause();
        assertFalse(player.mediaHelper.getPlayer().isPlaying());
        gameScreen.resume();
        assertTrue(player.mediaHelper.getPlayer().isPlaying());

        // Two tracks asked for in quick succession, the first slower to open: the second one plays.
        MediaPlayer mp = player.mediaHelper.getPlayer();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            for (int i = 0; i < 100 && !mp.isPlaying(); i++) LockSupport.parkNanos(10_000_000);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        bridge.playMusic("click.wav", 1);
        bridge.playMusic("bg.wav", 1);
        shadowOf(Looper.getMainLooper()).idle();
        player.executor.shutdown();
        assertTrue(player.executor.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(DataSource.toDataSource(music), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());

        // A rewarded video whose host answers with no result: the page hears of an error.
        bridge.showVideo("ad", "k", 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(game.webView).getLastLoadedUrl().startsWith("javascript:natvieCallJs('error','{\"code\":-1"));

        // The ad SDK's ids leave the user's name and phone as the host set them.
        GameBoxImpl.setUser("u1", "小明", "", "1");
        GameBoxImpl.userPhone("13800000000");
        GameBoxImpl.initAD("csj", "5001");
        assertEquals("小明", bridge.loginName());
        assertEquals("13800000000", GameBoxImpl.mConfig.phone);

        assertEquals(-1, GameBoxImpl.start(host, true, 0, 0));
        assertEquals("gameId不能填0", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The hall embedded in the host's own screen (the cached copy): no close button that would end the host.
        Fragment fragment = GameBoxImpl.createGameFragment(host, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        hall = awaitPage((GameWebFragment) fragment, "/h5_game/game_0/0/index.html");
        hall.jsBridge.closeWaitting();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hall.closeImg.getVisibility());

        // What the hall page does: fetch the catalogue from the game API and keep it through the bridge.
        String api = app.getSharedPreferences("HappyGame_Hall", 0).getString("url", "");
        hall.jsBridge.setStringValue("games_json", get(api + "games"));
        List<GameInfoEntity> list = GameBoxImpl.getGameList();
        assertEquals(4, list.size());
        assertEquals("大厅", list.get(0).getName());
        String icon = TestServer.get().url() + "other/hg/cdn/0/cdn/games/3/icon.png";
        assertEquals(icon, list.get(3).getImgUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(icon).openConnection();
        assertEquals("image/png", c.getContentType());

        // A game the server doesn't hold: its download is answered 404, the user is told and its screen closes.
        assertEquals(0, GameBoxImpl.start(host, true, 99, 1000));
        fragmentOf(open().get()).jsBridge.closeWaitting();
        shadowOf(Looper.getMainLooper()).idle();
        MyGameWebViewActivity unknown = open().get();
        await(unknown::isFinishing);
        assertEquals(app.getString(R.string.xwz_resource_not_found), ShadowToast.getTextOfLatestToast());

        // The game CDN can't be reached (nothing listens there): the user is told and the game's screen closes.
        GameBoxImpl.setCDN("http://127.0.0.1:1/");
        assertEquals(0, GameBoxImpl.start(host, true, 2, 1000));
        fragmentOf(open().get()).jsBridge.closeWaitting();
        shadowOf(Looper.getMainLooper()).idle();
        MyGameWebViewActivity unreachable = open().get();
        await(unreachable::isFinishing);
        assertEquals(app.getString(R.string.xwz_loading_error_tips), ShadowToast.getTextOfLatestToast());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
