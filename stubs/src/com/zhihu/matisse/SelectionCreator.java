// Stand-in for the Matisse image picker (com.zhihu.matisse); written for this project from its callers,
// not the maker's code. The picking itself is done by the system's own image picker.
package com.zhihu.matisse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The picker's settings. What the system picker can honour (types, how many, filters) is applied;
 * the look of Matisse's own grid (counting badges, grid size, thumbnail scale, orientation, engine,
 * camera capture) has no meaning for the system picker and is only accepted.
 */
public final class SelectionCreator {
    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    int maxSelectable = 1;
    final List<Filter> filters = new ArrayList<>();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Only images can be chosen here, so the image limit is the limit. */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        return maxSelectable(maxImageSelectable);
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /**
     * Starts the system image picker for a result with this request code: ACTION_PICK on the image
     * store for one image, ACTION_GET_CONTENT allowing several for more. If the device has no such
     * picker the other action is tried, then the user is told.
     */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("image/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        getContent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);

        Matisse.remember(matisse, this);
        Intent first = maxSelectable > 1 ? getContent : pick;
        Intent second = maxSelectable > 1 ? pick : getContent;
        try {
            matisse.start(first, requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                matisse.start(second, requestCode);
            } catch (ActivityNotFoundException e2) {
                if (matisse.context() != null) {
                    Toast.makeText(matisse.context(), "没有可用的图片选择器", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
