/*
 * Test helpers that act through real framework calls and then drain the paused main looper, so
 * posted work such as onPostExecute runs before the assertions.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What a user does on a screen, run through the framework. */
final class Screens {

    private Screens() { }

    /** Lets the main thread and background loads run until the condition holds (or 2 s pass). */
    static void idleUntil(BooleanSupplier done) {
        // Idling runs the results already posted, and the sleep gives background loads time to
        // post more. A timeout does not fail here; the caller's assertions report it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs what is queued on the main thread. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and returns the list of the context menu that opens. */
    static ListView longPress(View view) {
        view.performLongClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast expects the latest dialog to be the context menu's AlertDialog; any other
        // dialog type throws ClassCastException.
        return ((android.app.AlertDialog) dialog).getListView();
    }
}
