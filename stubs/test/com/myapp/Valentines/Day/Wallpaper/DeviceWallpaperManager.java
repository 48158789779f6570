package com.myapp.Valentines.Day.Wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device's wallpaper service, in place of Robolectric 4.18.1's own shadow, which
 * needs an Android 16 class and so can't load on SDK 35. It keeps the bytes of the wallpaper it is
 * given and, as the device does, broadcasts ACTION_WALLPAPER_CHANGED. A test may make the device's
 * storage full, or forbid or lack wallpapers.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager {

    public static boolean supported = true;
    public static boolean allowed = true;
    public static boolean storageFull = false;
    public static byte[] wallpaper;

    @Implementation
    protected boolean isWallpaperSupported() {
        return supported;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return allowed;
    }

    @Implementation
    protected void setStream(InputStream data) throws IOException {
        if (storageFull) throw new IOException("No space left on device");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = data.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        wallpaper = bytes.toByteArray();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    }

    @Resetter
    public static void reset() {
        supported = true;
        allowed = true;
        storageFull = false;
        wallpaper = null;
    }
}
