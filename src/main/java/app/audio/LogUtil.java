/*
 * Writes error-level log lines, but only while the library's SHOW_LOG switch is on.
 */
package app.audio;

import android.util.Log;

import com.dalraria.gamelibrary.GameBoxImpl;

public class LogUtil {

    public static void logError(String tag, String info){
        if (GameBoxImpl.SHOW_LOG)
            Log.e(tag, info);
    }
}
