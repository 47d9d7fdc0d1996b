/*
 * Two mutable process-wide static strings for the game and voice cache paths.
 */
package app.audio;

public class CachePaths {
    public static String gamePath = "";
    public static String voicePath = "";
}
