/*
 * A Runnable whose run method does nothing, for callers needing a no-op task.
 */
package app.audio;

public class EmptyRunnable implements Runnable {
    @Override
    public void run() {
        // 空操作
    }
}
