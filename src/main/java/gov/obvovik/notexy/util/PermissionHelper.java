/*
 * Runs a callback once both storage permissions are held. requestPermission either calls it at
 * once or asks the system for both permissions. The activity must then pass its permission result
 * to the static onRequestPermissionsResult with the same callback, so the callback runs after the
 * user grants them.
 */
package gov.obvovik.notexy.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限工具类：申请读写外部存储的权限，已获得时立即回调。
 */
public class PermissionHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both permissions even when only one is missing; the loop stops at the
                // first missing one.
                ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
                return;
            }
        }
        callback.onPermissionGranted(requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        for (int result : grantResults) {
            // Any denial ends here, and the callback is not called.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result array, which comes back when the request is interrupted, passes the loop
        // above, so it is turned away here.
        if (grantResults.length > 0) {
            callback.onPermissionGranted(requestCode);
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);
    }
}
