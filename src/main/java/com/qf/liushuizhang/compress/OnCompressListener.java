package com.qf.liushuizhang.compress;

import java.io.File;

/**
 * Callbacks of ImageCompress, all on the main thread.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
