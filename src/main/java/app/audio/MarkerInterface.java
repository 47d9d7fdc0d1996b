package app.audio;

public interface MarkerInterface {
    void onDownloaded(String localPath);
}
