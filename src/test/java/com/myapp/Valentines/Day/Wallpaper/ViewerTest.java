/*
 * Builds Gallery119989_Content directly from an intent carrying index_position and inspects its
 * pager, page fragments, menus and started intents. Pages are reached through the adapter's
 * pageFragments, so only pages the ViewPager has created have views: the current page and its
 * neighbours under the default offscreen limit of one. Photos load asynchronously through Glide,
 * so tests that need a drawable wait with Screens.idleUntil.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The viewer: pages, captions, menus, share, Up, theme overrides and the Glide module. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * setup takes the activity through create, start, resume and visible, so menus and pages exist
     * when it returns.
     */
    private static ActivityController<Gallery119989_Content> open(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery119989_Content.class, intent).setup();
    }

    private static View page(Gallery119989_Content viewer, int position) {
        // Fails for a page the pager has not created, so callers ask only for the current page or
        // a neighbour.
        return viewer.adapter.pageFragments.get(position).get().getView();
    }

    private static boolean captionShown(Gallery119989_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_overlay).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtTheExtrasPhotoWithItsTitleAndCaption() {
        Gallery119989_Content viewer = open(1).get();
        ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        Screens.idleUntil(() -> photo.getDrawable() != null);

        assertEquals(1, viewer.pager.getCurrentItem());
        assertNotNull(photo.getDrawable());
        assertEquals("Pink square", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A pink square on white", ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        // A fresh viewer starts with captions hidden.
        assertFalse(captionShown(viewer, 1));
    }

    @Test
    public void withoutTheExtraItOpensAtTheFirstPhoto() {
        Gallery119989_Content viewer = Robolectric.buildActivity(Gallery119989_Content.class).setup().get();
        // Without index_position the viewer falls back to page 0.
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    @Test
    public void captionToggleReachesEveryPageFromTheLastOne() {
        Gallery119989_Content viewer = open(3).get();
        // Toggling on page 3 must also reach page 2, the only other page that exists at that
        // point.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertTrue(captionShown(viewer, 3));
        assertTrue(captionShown(viewer, 2));

        // Jumping to page 0 creates pages 0 and 1 afresh. Page 0 showing captions means new pages
        // take the toggled state, and the second toggle turns both off.
        viewer.pager.setCurrentItem(0, false);
        Screens.idle();
        assertTrue(captionShown(viewer, 0));
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionShown(viewer, 0));
        assertFalse(captionShown(viewer, 1));
    }

    @Test
    public void menusOfferWallpaperAndShareButNoCaptions() {
        Gallery119989_Content viewer = open(2).get();
        Menu options = shadowOf(viewer).getOptionsMenu();
        // The options menu has no captions item, has a wallpaper item, and has a share item with
        // an icon. The long-press menu on the photo lists wallpaper, then share.
        assertNull(options.findItem(R.id.captions));
        assertNotNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.share).getIcon());

        ListView menu = Screens.longPress(page(viewer, 2).findViewById(R.id.photo));
        assertEquals(2, menu.getCount());
        assertEquals("Set as wallpaper", menu.getItemAtPosition(0).toString());
        assertEquals("Share", menu.getItemAtPosition(1).toString());
    }

    @Test
    public void shareSendsACopyOfTheCurrentPhotoThroughTheFileProvider() throws Exception {
        Gallery119989_Content viewer = open(2).get();
        // Position 1 of the long-press menu is Share. Unlike the grid, the viewer shares a copy
        // with a read grant, so the stream comes from the file provider authority and its bytes
        // must equal purple_triangle.jpg, the asset on page 2.
        shadowOf(Screens.longPress(page(viewer, 2).findViewById(R.id.photo))).performItemClick(1);

        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.myapp.Valentines.Day.Wallpaper.provider", stream.getAuthority());
        assertArrayEquals(viewer.getAssets().open("Gallery119989/gallery_0/purple_triangle.jpg").readAllBytes(),
                viewer.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void shareFromTheActionBarStartsNothingWhenTheCopyFails() throws Exception {
        Gallery119989_Content viewer = open(2).get();
        // Replacing the files directory with a plain file of the same name makes any copy into it
        // fail; the share action must then start no activity at all.
        File files = viewer.getFilesDir();
        for (File f : files.listFiles()) f.delete();
        files.delete();
        files.createNewFile();

        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void captionStateSurvivesRecreation() {
        ActivityController<Gallery119989_Content> controller = open(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // caption state has to come back from saved state such as the fragment arguments.
        controller.recreate();
        assertTrue(captionShown(controller.get(), 1));
    }

    @Test
    public void upShowsOnTheViewerOnlyAndReturnsToTheGrid() {
        Gallery119989 grid = Robolectric.buildActivity(Gallery119989.class).setup().get();
        // The grid shows no Up but the viewer does, and Up must start the grid and finish the
        // viewer.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Gallery119989_Content viewer = open(0).get();
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertEquals(Gallery119989.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void detailThemeOverridesAreThePinnedOnes() {
        TypedValue background = new TypedValue();
        open(0).get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // The viewer is expected to apply its pinned overrides rather than the base class's
        // default style, and the resolved window background must equal the color those overrides
        // set.
        assertEquals(0xFF202020, background.data);
    }

    @Test
    public void glideModuleDecodesThePhotoInArgb8888() {
        Gallery119989_Content viewer = open(0).get();
        ImageView photo = page(viewer, 0).findViewById(R.id.photo);
        Screens.idleUntil(() -> photo.getDrawable() != null);
        Drawable drawable = photo.getDrawable();
        // The drawable is cast to GlideBitmapDrawable, so this fails with ClassCastException if
        // Glide wraps the photo in any other drawable type.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());
    }
}
