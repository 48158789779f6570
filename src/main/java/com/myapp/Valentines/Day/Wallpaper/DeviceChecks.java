/*
 * Asks WallpaperManager through the application instance, so AndromoApplication.onCreate must
 * already have run.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/** What the device allows. */
public final class DeviceChecks {

    private DeviceChecks() { }

    /** True when the device can't take a wallpaper or a policy forbids setting one. */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Below Android N this always returns false; the short-circuit keeps the newer
        // WallpaperManager checks from being called on those versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
    }
}
