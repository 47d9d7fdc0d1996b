/*
 * Holds two static helpers: an MD5 digest of a string written as 32 lowercase hex characters, and
 * a launcher that hands a filled GameInfoData to MyGameWebViewActivity with the host fragment's
 * context.
 */
package app.audio;

import com.dalraria.gamelibrary.activity.MyGameWebViewActivity;
import com.dalraria.gamelibrary.entity.GameInfoData;

import app.web.BaseFragment2;

import java.security.MessageDigest;

public class GameLauncher {
    public static final String md5Hex(String str) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // getBytes() without a charset uses the platform default, so the same text can hash
            // differently where that default differs.
            byte[] data = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] bytes = md.digest();
            int count = bytes.length;
            char[] chars = new char[count * 2];
            int position = 0;
            // Each digest byte fills two slots: the high nibble goes at position and the low
            // nibble at position + 1, then position moves on by 2; for example a byte of 0xA7
            // writes 'a' then '7'.
            for (int i = 0; i < count; i++) {
                byte item = bytes[i];
                int index = position + 1;
                chars[index - 1] = digits[(item >> 4) & 15];
                position = index + 1;
                chars[index] = digits[item & 15];
            }
            return new String(chars).toLowerCase();
        } catch (Exception e) {
            // Any failure, including a null argument, gives null rather than an exception.
            return null;
        }
    }


    public static void launchGame(BaseFragment2 host, GameInfoData data) {
        MyGameWebViewActivity.newInstance(host.getContext(), data);
    }
}
