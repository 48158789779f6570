/*
 * Starts the given intent from the given activity, without changing the intent or its flags.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts content screens. */
public final class ContentLauncher {

    private ContentLauncher() { }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
