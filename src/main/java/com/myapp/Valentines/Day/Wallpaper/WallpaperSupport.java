/*
 * Static queries against the running app: whether another app accepts images through
 * ACTION_ATTACH_DATA, whether SET_WALLPAPER is granted, and how to request it.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** How a wallpaper can be set on this device: through another app, or by the app itself. */
public final class WallpaperSupport {

    /**
     * Request code passed to requestPermissions. The activity's onRequestPermissionsResult
     * receives it back and must compare it with this value to know which request was answered.
     */
    static final int REQUEST_SET_WALLPAPER_PERMISSION = 3;

    private WallpaperSupport() { }

    /** True when an app takes images through ACTION_ATTACH_DATA ("Set as"). */
    public static boolean isSetAsAvailable() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 lists every matching activity, including ones outside the default category; an
        // empty list means no app can take the image.
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** True when the app may not set the wallpaper itself. */
    public static boolean needsPermission() {
        return ContextCompat.checkSelfPermission(AndromoApplication.getInstance(),
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SET_WALLPAPER},
                REQUEST_SET_WALLPAPER_PERMISSION);
    }
}
