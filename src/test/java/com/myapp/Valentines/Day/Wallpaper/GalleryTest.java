/*
 * Starts Gallery119989 through its full lifecycle in a field initializer, so every test gets a
 * fresh grid, and checks it through its RecyclerView. Thumbnails load asynchronously, so each test
 * waits with Screens.idleUntil before reading children. Opening and sharing are checked through
 * the intents the grid starts, read from the Robolectric shadow; only the open test builds the
 * viewer, from the captured intent.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid screen: start, open a photo, context menu, share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private final Gallery119989 grid = Robolectric.buildActivity(Gallery119989.class).setup().get();
    private final RecyclerView recycler = grid.findViewById(R.id.recycler);

    @Test
    public void startShowsASpacedGridWithOneThumbnailPerIndexEntry() throws Exception {
        // The expected count is the length of the photo index array. Waiting for the last
        // thumbnail's drawable assumes every entry fits on screen, since the RecyclerView creates
        // children only for visible items.
        int entries = grid.getResources().getStringArray(R.array.Gallery119989_photo_index_files).length;
        Screens.idleUntil(() -> thumbnail(entries - 1).getDrawable() != null);

        assertEquals("Valentine's Day Wallpapers", grid.getTitle().toString());
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(entries, recycler.getChildCount());
        for (int i = 0; i < entries; i++) assertNotNull(thumbnail(i).getDrawable());
        // 4 dp at density 1: 2 px on each side of each thumbnail.
        assertEquals(4, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        Screens.idleUntil(() -> recycler.getChildCount() > 2);
        recycler.getChildAt(2).performClick();

        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery119989_Content.class.getName(), open.getComponent().getClassName());
        // The clicked position travels as the index_position extra, and building the viewer from
        // this same intent checks that it opens at page 2.
        assertEquals(2, open.getIntExtra("index_position", -1));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Gallery119989_Content viewer = Robolectric.buildActivity(Gallery119989_Content.class, open).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatThumbnail() {
        Screens.idleUntil(() -> recycler.getChildCount() > 1);
        // The context menu appears as a dialog whose list gives the items in order: wallpaper
        // first, share second.
        ListView menu = Screens.longPress(recycler.getChildAt(1));

        assertEquals(2, menu.getCount());
        MenuItem wallpaper = (MenuItem) menu.getItemAtPosition(0);
        MenuItem share = (MenuItem) menu.getItemAtPosition(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(1, wallpaper.getItemId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void shareSendsThePhotosAssetUri() throws Exception {
        Screens.idleUntil(() -> recycler.getChildCount() > 3);
        ListView menu = Screens.longPress(recycler.getChildAt(3));
        // Position 1 is Share, as the long-press test shows.
        shadowOf(menu).performItemClick(1);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The grid shares the asset itself through FileAssetProvider, and child 3 maps to
        // orange_diamond.jpg. The viewer instead shares a copy through a different authority.
        assertEquals("content://com.myapp.Valentines.Day.Wallpaper.provider.FileAssetProvider/"
                + "Gallery119989/gallery_0/orange_diamond.jpg", stream.toString());
        // Reading the shared URI back through the resolver must give the asset's exact bytes.
        assertArrayEquals(grid.getAssets().open("Gallery119989/gallery_0/orange_diamond.jpg").readAllBytes(),
                grid.getContentResolver().openInputStream(stream).readAllBytes());
    }

    /**
     * Children are indexed in on-screen order, which matches the adapter position only while the
     * grid is not scrolled.
     */
    private ImageView thumbnail(int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
