/*
 * Callback that receives the local file path when a download finishes.
 */
package app.audio;

public interface DownloadCallback {
    void onDownloaded(String localPath);
}
