/*
 * Renders the fragment's current view into an ARGB_8888 bitmap and inserts it into MediaStore.
 * Below API 29 the write first needs WRITE_EXTERNAL_STORAGE. The flow starts at requestSaveScreen,
 * which reports onStart before anything else. The owning fragment must forward its permission and
 * activity results to handleRequestResult and handleActivityResult, which return early on any
 * request code other than their own. Each outcome goes to the optional listener, and every path
 * checks it for null, so a helper without a listener still saves the image but reports nothing.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Saves a picture of the game screen into the gallery for the bridge's saveScreen. Before Android
 * 10 this needs the storage permission: it is asked for, and after a lasting refusal the app's
 * settings page is opened; the fragment hands the answers back through handleRequestResult and
 * handleActivityResult.
 */
public class PermissionHelper {
    /**
     * These codes route the permission prompt and the settings page back to this helper, so they
     * must not clash with other request codes the fragment uses.
     */
    public static final int REQUEST_STORAGE = 1025;
    public static final int REQUEST_SETTINGS = 1026;
    /**
     * Only index 0 is ever checked by hasPermission and the rationale test.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionListener {
        void onStart();

        void onResult(Bitmap bitmap, String uri);

        void onError(String message);

        void onCancel();

        void onMessage(String message);

        void onFailure(String message);
    }

    public Fragment fragment;
    public PermissionListener listener;

    /**
     * The fragment must stay attached while the helper works, because requireContext throws on a
     * detached fragment.
     */
    public static PermissionHelper create(Fragment fragment) {
        PermissionHelper helper = new PermissionHelper();
        helper.fragment = fragment;
        return helper;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true without a check on API 29 (Q) and above. Below that, the granted state of the
     * storage permission decides.
     */
    public boolean hasPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(fragment.requireContext(),
                PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Saves the screen now if allowed, else asks for the permission first.
     */
    public void requestSaveScreen() {
        // onStart fires before the permission check, so the listener sees it even when the flow
        // goes on to a prompt.
        if (listener != null)
            listener.onStart();
        if (hasPermission()) {
            saveScreen();
        } else {
            // The answer arrives later in the fragment's permission callback, which must pass it
            // to handleRequestResult.
            fragment.requestPermissions(PERMISSIONS, REQUEST_STORAGE);
        }
    }

    public void handleRequestResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE)
            return;
        // An empty result array, which means the request was interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveScreen();
        } else if (!fragment.shouldShowRequestPermissionRationale(PERMISSIONS[0])) {
            // Refused for good: only the settings page can grant it now.
            if (listener != null)
                listener.onMessage("storage permission needed");
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
            // The settings page gives no grant state back, so handleActivityResult re-checks the
            // permission itself.
            fragment.startActivityForResult(intent, REQUEST_SETTINGS);
        } else if (listener != null) {
            listener.onFailure("storage permission denied");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS)
            return;
        // resultCode and data are ignored; only the current permission state decides.
        if (hasPermission()) {
            saveScreen();
        } else if (listener != null) {
            listener.onCancel();
        }
    }

    public void saveScreen() {
        View view = fragment.getView();
        Activity activity = fragment.getActivity();
        // A detached fragment or a view not yet laid out cannot be captured, and createBitmap
        // would throw on a zero width or height.
        if (view == null || activity == null || view.getWidth() == 0 || view.getHeight() == 0) {
            if (listener != null)
                listener.onError("no screen to save");
            return;
        }
        // Uses four bytes per pixel, so a 1080×1920 view takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Only this view's tree is drawn; system bars and other windows are not captured.
        view.draw(new Canvas(bitmap));
        // The current epoch milliseconds in the title keep successive saves distinct. insertImage
        // returns the new content URI string, or null when the insert fails.
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "game_" + System.currentTimeMillis(), null);
        // Even without a listener the image has already been inserted at this point; only the
        // report is skipped.
        if (listener == null)
            return;
        if (uri == null)
            listener.onError("saving failed");
        else
            listener.onResult(bitmap, uri);
    }
}
