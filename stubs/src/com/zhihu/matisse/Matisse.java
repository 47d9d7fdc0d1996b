// Stand-in for the Matisse image picker (com.zhihu.matisse); written for this project from its callers,
// not the maker's code. The picking itself is done by the system's own image picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point: Matisse.from(activity or fragment).choose(types)...forResult(code) starts the system
 * image picker; in onActivityResult, obtainPathResult reads the picked images from the result intent
 * (its ClipData items, else its data Uri). The settings of the last forResult (types, limit, filters)
 * are applied there: refused items are left out and the user is told why. The answer is kept in the
 * intent (extra below), so asking again gives the same list. A content Uri
 * with no file path behind it is copied into the app's cache and that copy's path is returned.
 */
public final class Matisse {
    private static final String TAG = "Matisse";

    /** ArrayList of String: the file paths of the accepted picks, put on the result intent once it has been read. */
    private static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static SelectionCreator sLastSelection;
    private static WeakReference<Matisse> sLastMatisse = new WeakReference<>(null);
    private static Context sAppContext;

    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private Matisse(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Context context() {
        Fragment fragment = mFragment.get();
        if (fragment != null && fragment.getActivity() != null) {
            return fragment.getActivity();
        }
        return mActivity.get();
    }

    static void remember(Matisse matisse, SelectionCreator selection) {
        sLastMatisse = new WeakReference<>(matisse);
        sLastSelection = selection;
        Context context = matisse.context();
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    void start(Intent intent, int requestCode) {
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
            return;
        }
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked Uris in the result intent: its ClipData items, else its data Uri. */
    private static List<Uri> picked(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    picked.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (picked.isEmpty() && data.getData() != null) {
            picked.add(data.getData());
        }
        return picked;
    }

    public static List<String> obtainPathResult(Intent data) {
        if (data == null) {
            return new ArrayList<>();
        }
        ArrayList<String> kept = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (kept != null) {
            return kept;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : accept(picked(data))) {
            String path = pathOf(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        return paths;
    }

    /** Applies the last forResult's types, filters and limit. */
    private static ArrayList<Uri> accept(List<Uri> picked) {
        SelectionCreator selection = sLastSelection;
        ArrayList<Uri> accepted = new ArrayList<>();
        if (selection == null || sAppContext == null) {
            accepted.addAll(picked);
            return accepted;
        }
        Matisse matisse = sLastMatisse.get();
        Context uiContext = matisse != null && matisse.context() != null ? matisse.context() : sAppContext;
        for (Uri uri : picked) {
            if (accepted.size() >= selection.maxSelectable) {
                break;
            }
            Item item = itemOf(uri);
            MimeType type = MimeType.of(item.mimeType, uri.getLastPathSegment());
            boolean otherImage = type == null && item.mimeType != null && item.mimeType.startsWith("image/");
            if (!otherImage && (type == null || !selection.mimeTypes.contains(type))) {
                Log.w(TAG, "not an image that was asked for: " + uri);
                continue;
            }
            if (item.mimeType == null && type != null) {
                item = new Item(type.toString(), item.getContentUri(), item.size);
            }
            IncapableCause cause = null;
            for (Filter filter : selection.filters) {
                cause = filter.filter(sAppContext, item);
                if (cause != null) {
                    break;
                }
            }
            if (cause != null) {
                IncapableCause.handleCause(uiContext, cause);
                continue;
            }
            accepted.add(uri);
        }
        return accepted;
    }

    private static Item itemOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Item(null, uri, file.exists() ? file.length() : -1);
        }
        ContentResolver resolver = sAppContext.getContentResolver();
        String mimeType = resolver.getType(uri);
        long size = -1;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                size = c.getLong(0);
            }
        } catch (Exception e) {
            Log.w(TAG, "size unknown for " + uri + ": " + e);
        }
        return new Item(mimeType, uri, size);
    }

    /** The file behind a picked Uri: its path for file Uris, the store's DATA column, or a copy in the cache. */
    private static String pathOf(Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (sAppContext == null) {
            return null;
        }
        ContentResolver resolver = sAppContext.getContentResolver();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // no DATA column here: copied below
        }
        String name = uri.getLastPathSegment();
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                name = c.getString(0);
            }
        } catch (Exception e) {
            // keep the last path segment
        }
        File dir = new File(sAppContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }
}
