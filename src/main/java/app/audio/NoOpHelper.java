/*
 * Static methods that do nothing; the context variant ignores all its arguments.
 */
package app.audio;

import android.content.Context;

/**
 * 空操作辅助
 */
public class NoOpHelper {

    public static void noOp() {
    }

    public static void noOpWithContext(Context ctx, String key, String value) {
        noOp();
    }
}
