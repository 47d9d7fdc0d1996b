// Stand-in for the Aurora IMUI chat UI's SelectPhotoView (cn.jiguang.imui is not served by any registry). Own
// code written from the callers: a row of the device's pictures (MediaStore), refreshed by updateData();
// tapping a picture selects or unselects it; the input's send button hands the selected ones on.
package cn.jiguang.imui.chatinput.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.chatinput.model.FileItem;

public class SelectPhotoView extends HorizontalScrollView {
    private final LinearLayout row;
    private final List<FileItem> selected = new ArrayList<>();

    public SelectPhotoView(Context context) {
        this(context, null);
    }

    public SelectPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /** Reloads the newest pictures of the device. */
    public void updateData() {
        row.removeAllViews();
        selected.clear();
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor c = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext() && row.getChildCount() < 50) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    add(new FileItem(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void add(final FileItem item) {
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        final ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageURI(Uri.fromFile(new File(item.getFilePath())));
        iv.setOnClickListener(v -> {
            if (selected.remove(item)) {
                iv.setAlpha(1f);
            } else {
                selected.add(item);
                iv.setAlpha(0.5f);
            }
        });
        row.addView(iv, new LinearLayout.LayoutParams(size, size));
    }

    public List<FileItem> getSelectFiles() {
        return new ArrayList<>(selected);
    }

    public void resetCheckState() {
        selected.clear();
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setAlpha(1f);
        }
    }
}
