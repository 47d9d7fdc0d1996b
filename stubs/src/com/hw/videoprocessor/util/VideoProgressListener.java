// Stand-in for the VideoProcessor library (com.hw.videoprocessor); written for this project from its callers,
// not the maker's code.
package com.hw.videoprocessor.util;

/** Progress from 0 to 1; 1 means done. */
public interface VideoProgressListener {
    void onProgress(float progress);
}
