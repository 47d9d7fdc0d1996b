package app.audio;

public class EmptyStrings {
    public static String text = "";
    public static String label = "";
}
