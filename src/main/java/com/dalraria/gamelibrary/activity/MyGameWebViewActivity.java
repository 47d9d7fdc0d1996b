/*
 * Hosts a game in full-screen web content. newInstance starts it with a parcelable GameInfoData
 * extra. onCreate sets the cache paths first, records whether the screen has a notch, and switches
 * to landscape when the game asks for it and the device is in portrait. It then sets the immersive
 * bar style and places a GameWebFragment built from that data into the content container.
 */
package com.dalraria.gamelibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.R;
import com.dalraria.gamelibrary.common.FileUtils;
import com.dalraria.gamelibrary.entity.GameInfoData;

import app.web.GameWebFragment;

public class MyGameWebViewActivity extends BaseFragmentActivity {
    /**
     * The extra key must match the one onCreate reads.
     */
    public static void newInstance(Context context, GameInfoData gameInfoData) {
        Intent intent = new Intent(context, MyGameWebViewActivity.class);
        intent.putExtra("gameInfoData", gameInfoData);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs first so CachePaths.gamePath and CachePaths.voicePath hold the cache paths before the
        // game fragment and its audio are set up.
        FileUtils.createPath(this);
        // The extra is required: gameInfoData is dereferenced below with no null check.
        GameInfoData gameInfoData = getIntent().getParcelableExtra("gameInfoData");

        NotchScreenManager.getInstance().getNotchInfo( this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult( INotchScreen.NotchScreenInfo notchScreenInfo) {

                // Only sets GameBoxImpl.mLiuHai to 1 when a notch is found; it is never reset to 0
                // here.
                if( null != notchScreenInfo && notchScreenInfo.hasNotch) {
                    GameBoxImpl.mLiuHai = 1;
                }
            }
        });

        // Orientation 1 asks for landscape, and the request is made only when the device is
        // currently in portrait.
        if (gameInfoData.getOrientation() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.xwz_activity_game_webview_layout);
        // Full screen is applied only when getFullScreen() returns 1.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .fullScreen(gameInfoData.getFullScreen() == 1)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fitsSystemWindows(false)
                .init();
        resetContent(gameInfoData);
    }
    /**
     * 显示的Fragment.
     */
    private void resetContent(GameInfoData gameInfoData) {
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // keeps the commit from throwing after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.web_content_ll, GameWebFragment.newInstance(gameInfoData)).commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
