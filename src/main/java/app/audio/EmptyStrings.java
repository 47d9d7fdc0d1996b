package app.audio;

public class EmptyStrings {
    public static String gamePath = "";
    public static String voicePath = "";
}
