// Stand-in for the Matisse image picker (com.zhihu.matisse); written for this project from its callers,
// not the maker's code. The picking itself is done by the system's own image picker.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** One picked file as the filters see it. size is in bytes (-1 when unknown). */
public class Item {
    public final String mimeType;
    private final Uri uri;
    public final long size;

    public Item(String mimeType, Uri uri, long size) {
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
