/*
 * Reads the provider only through ContentResolver, as another app would, and compares each answer
 * with the bytes read straight from the test assets. The first test covers a present file across
 * open, getType and query; the second covers a missing one.
 */
package com.myapp.Valentines.Day.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/** Another app opens and queries the manifest's FileAssetProvider. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Everything after the authority and its slash is the asset path, so PREFIX plus
     * Gallery119989/gallery_0/pink_square.jpg names that asset.
     */
    private static final String PREFIX = "content://com.myapp.Valentines.Day.Wallpaper.provider.FileAssetProvider/";
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void openAndQueryGiveTheAssetsBytesNameSizeAndType() throws Exception {
        Uri uri = Uri.parse(PREFIX + "Gallery119989/gallery_0/pink_square.jpg");
        // Read through AssetManager, bypassing the provider, to get the expected bytes and length.
        byte[] asset = app.getAssets().open("Gallery119989/gallery_0/pink_square.jpg").readAllBytes();

        assertArrayEquals(asset, resolver.openInputStream(uri).readAllBytes());
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The display name and _data hold only the last path segment, not the full asset path.
            assertEquals("pink_square.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
            assertEquals("pink_square.jpg", row.getString(row.getColumnIndex("_data")));
        }
    }

    @Test
    public void missingAssetFailsWithTheMessageAndHasNoSize() throws Exception {
        Uri uri = Uri.parse(PREFIX + "Gallery119989/gallery_0/missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message must be the fixed text followed by the full requested URI.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            // A query for a missing asset still returns a cursor, but one without the SIZE column,
            // so getColumnIndex gives -1.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
