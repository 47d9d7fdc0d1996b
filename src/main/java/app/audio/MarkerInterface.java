package app.audio;

public interface MarkerInterface {
}
