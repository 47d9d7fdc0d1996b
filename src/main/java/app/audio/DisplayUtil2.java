/*
 * Converts density-independent pixels to physical pixels and reads the screen height in pixels,
 * both from the display metrics of the application held by GameBoxImpl.
 */
package app.audio;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dalraria.gamelibrary.GameBoxImpl;

public class DisplayUtil2 {

    public static final int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 46 dp at density
        // 2.75 gives 126.5 + 0.5, stored as 127.
        return (int) ((dp * GameBoxImpl.getApplication().getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) GameBoxImpl.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
