/*
 * Checks, under Robolectric, that "set as wallpaper" first asks for storage permission, whether it
 * is reached from the grid Gallery119989's long-press menu or from the viewer
 * Gallery119989_Content's menus. Once permission is granted it copies the photo into the public
 * Pictures folder, has it scanned and offers its MediaStore uri to a "set as" app. Robolectric
 * does not answer permission requests by itself, so the tests grant permissions and call
 * onRequestPermissionsResult themselves. When noSetAsApp leaves no app for the offer, the screens
 * are expected to ask for SET_WALLPAPER and stream the photo into DeviceWallpaperManager, whose
 * static state resetDevice clears after every test.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static android.Manifest.permission.SET_WALLPAPER;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set as wallpaper, from the grid's context menu and from the viewer's menus. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Holds one result per requested permission: only WRITE_EXTERNAL_STORAGE is requested, so a
     * single PERMISSION_GRANTED lines up with it.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every file check resolves against this folder, so its name, final period included, must
     * match the folder the export writes to.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Valentine's Day Wallpaper.");

    {
        // JUnit builds a new instance per test, so each test gets a fresh images table; without
        // it, the app's MediaStore insert and the query below would find no provider.
        MediaStoreImages.register();
    }

    @After
    public void resetDevice() {
        // DeviceWallpaperManager keeps its flags in static fields, so storageFull or allowed set
        // by one test would otherwise carry into the next.
        DeviceWallpaperManager.reset();
    }

    private Gallery119989 grid() {
        Gallery119989 grid = Robolectric.buildActivity(Gallery119989.class).setup().get();
        // getChildAt gives null for a row not yet laid out; waiting for more than three children
        // covers positions 0 to 2, which the tests long-press.
        Screens.idleUntil(() -> ((RecyclerView) grid.findViewById(R.id.recycler)).getChildCount() > 3);
        return grid;
    }

    /** Long-presses the grid's thumbnail and picks "set as wallpaper". */
    private static void setFromGrid(Gallery119989 grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Screens.longPress yields the context menu's list, and item 0 is taken as the wallpaper
        // entry; a reordered menu makes every grid test click another action.
        shadowOf(Screens.longPress(recycler.getChildAt(position))).performItemClick(0);
    }

    private Gallery119989_Content viewer(int position) {
        // Picks the viewer's photo: the tests expect position 2 to show purple_triangle and
        // position 3 orange_diamond.
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery119989_Content.class, intent).setup().get();
    }

    private byte[] asset(String name) throws Exception {
        // The expected bytes come straight from the bundled asset, so each assertion proves that
        // the photo was copied unchanged.
        return app.getAssets().open("Gallery119989/gallery_0/" + name).readAllBytes();
    }

    /** Only Robolectric's permission screen can be started: no app takes the "set as" chooser. */
    private void noSetAsApp() {
        // With checkActivities(true), startActivity throws ActivityNotFoundException for any
        // intent that no registered activity answers, so the "set as" offer fails; this one
        // registration keeps permission requests from failing the same way.
        ComponentName permissions = new ComponentName("org.robolectric.permissioncontroller", "Request");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(permissions);
        IntentFilter request = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(permissions, request);
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void gridAsksForStorageThenExportsThePhotoAndOffersItsMediaUri() throws Exception {
        Gallery119989 grid = grid();
        setFromGrid(grid, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity; the null after it proves that nothing was offered before the result.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        assertNull(shadowOf(grid).getNextStartedActivity());

        // Granting before the result is delivered keeps any permission check inside the callback
        // consistent with GRANTED.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);

        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(asset("red_circle.jpg"), Files.readAllBytes(copy.toPath()));
        // Expects the scan request to be the first broadcast of this test.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getPath(), scan.getData().getPath());
        // The started intent wraps the ATTACH_DATA intent in EXTRA_INTENT; the read-grant flag
        // lets the chosen app open the content uri.
        Intent attach = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // MediaStoreImages.query ignores the uri's id, so the _data selection is what proves that
        // a row records the copy's path.
        try (Cursor row = app.getContentResolver().query(attach.getData(), null, "_data=?",
                new String[]{copy.getPath()}, null)) {
            assertTrue(row.moveToFirst());
        }
    }

    @Test
    public void rationaleRequestsOnlyOnOkAndADenialOrEmptyResultDoesNothing() {
        // With the rationale flag set, the screen must first show its dialog; the null check below
        // proves that no request goes out before OK.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Gallery119989 grid = grid();
        setFromGrid(grid, 1);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(grid).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK click's work runs on the main looper, which must be idled before the request can
        // be read.
        Screens.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A denial and an empty result (a cancelled request) must both change nothing: only the
        // permission activity was started and the folder holds no files.
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        grid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void everyExportGetsANewName() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        setFromGrid(grid(), 0);
        shadowOf(viewer(1)).clickMenuItem(R.id.set_as_wallpaper);
        setFromGrid(grid(), 2);
        assertTrue(new File(folder, "wallpaper.jpg").exists());
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertTrue(new File(folder, "wallpaper2.jpg").exists());
    }

    @Test
    public void viewerAsksForStorageThenOffersTheCurrentPhoto() throws Exception {
        Gallery119989_Content viewer = viewer(3);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Drops the permission activity, so the next read returns the "set as" offer.
        shadowOf(viewer).getNextStartedActivity();

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, GRANTED);
        assertArrayEquals(asset("orange_diamond.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // MediaStoreImages.insert appends the new id to the uri it is given, so this shows that
        // the app inserted under EXTERNAL_CONTENT_URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withNoSetAsAppEachScreenAsksForTheWallpaperPermission() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        noSetAsApp();
        Gallery119989 grid = grid();
        setFromGrid(grid, 0);
        // The offer finds no app, so each screen requests SET_WALLPAPER; since that permission
        // stays ungranted, no bytes reach DeviceWallpaperManager.
        assertArrayEquals(new String[]{SET_WALLPAPER}, shadowOf(grid).getLastRequestedPermission().requestedPermissions);
        Gallery119989_Content viewer = viewer(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(new String[]{SET_WALLPAPER}, shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
        assertNull(DeviceWallpaperManager.wallpaper);
    }

    @Test
    public void withNoSetAsAppTheStreamIsSetAndOnlyThatChangeIsToasted() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, SET_WALLPAPER);
        noSetAsApp();
        Gallery119989 grid = grid();
        // A wallpaper change the screen did not start must raise no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        setFromGrid(grid, 1);
        Screens.idle();
        // Grid position 1 is expected to hold pink_square, whose exact bytes must reach setStream.
        assertArrayEquals(asset("pink_square.jpg"), DeviceWallpaperManager.wallpaper);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        Gallery119989_Content viewer = viewer(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        Screens.idle();
        assertArrayEquals(asset("purple_triangle.jpg"), DeviceWallpaperManager.wallpaper);
        // One toast for each screen's own change: the grid's again for the viewer's change stays silent.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedStreamShowsTheFailureToast() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, SET_WALLPAPER);
        noSetAsApp();
        // Makes setStream throw an IOException: the grid's failure toast appears without idling,
        // and the viewer's click brings the count to two before its text is checked after idling.
        DeviceWallpaperManager.storageFull = true;
        setFromGrid(grid(), 0);
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
        shadowOf(viewer(0)).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, ShadowToast.shownToastCount());
        Screens.idle();
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerHidesWallpaperWhenTheDeviceForbidsIt() {
        // With setting forbidden, the viewer must drop the options item and keep only Share in the
        // photo's long-press menu.
        DeviceWallpaperManager.allowed = false;
        Gallery119989_Content viewer = viewer(0);
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        ListView menu = Screens.longPress(viewer.adapter.pageFragments.get(0).get().getView().findViewById(R.id.photo));
        assertEquals(1, menu.getCount());
        assertEquals("Share", menu.getItemAtPosition(0).toString());
    }
}
