/*
 * Maps an activity to the Java String hash of its fully qualified class name. Equal names always
 * give equal ids, and distinct names can collide.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.app.Activity;

/** Ids of the screens that content is opened from. */
public final class SourceIds {

    private SourceIds() { }

    /** A stable id of the screen the activity is: the hash of its class name. */
    public static int fromActivity(Activity activity) {
        return activity.getClass().getName().hashCode();
    }
}
