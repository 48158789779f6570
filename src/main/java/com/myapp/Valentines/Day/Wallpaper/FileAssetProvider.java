package com.myapp.Valentines.Day.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A content provider that exposes assets from an {@link AssetManager}. Returned URIs have the form
 * content://[your provider prefix]/[asset].
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * The message comes from the application's string resource with the Uri filled in, and every
     * FileNotFoundException thrown here uses it.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assets;

    public FileAssetProvider() { }

    @Override
    public boolean onCreate() {
        // The asset manager is fetched once here and every open and query call reads through it.
        assets = getContext().getAssets();
        return true;
    }

    /**
     * Not supported; assets are served through {@link #openAssetFile(Uri, String)}.
     *
     * @param uri unused
     * @param mode unused
     * @return always null
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Opens the asset named by the path of the given Uri.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // This drops the leading slash so the rest is an asset-relative path, e.g. path
        // "/Gallery119989/gallery_0/a.jpg" gives "Gallery119989/gallery_0/a.jpg".
        String filename = uri.getPath().substring(1);
        if (filename == null) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            // openFd needs an uncompressed asset. Any IOException is rethrown as
            // FileNotFoundException, the only checked exception this method declares.
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * @see #openAssetFile(Uri, String)
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {

        // The path rule and errors are the same as in openAssetFile. The MIME filter and options
        // are not consulted.
        String filename = uri.getPath().substring(1);
        if (filename == null) throw new FileNotFoundException(buildErrorMessage(uri));

        try {
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Returns a Cursor containing a single row representing the file specified by the given Uri.
     *
     * @param uri Uri pointing to a file in this asset provider
     * @param projection unused
     * @param selection unused
     * @param selectionArgs unused
     * @param sortOrder unused
     * @return Cursor with information about the given Uri
     */
    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {

        String filename = uri.getPath().substring(1);

        // determine size of file and whether it exists
        long length = 0;
        // The descriptor is opened only to read its length and is closed at once. Any failure
        // leaves length at 0.
        try {
            AssetFileDescriptor afd = filename != null ? assets.openFd(filename) : null;
            if (afd != null) {
                length = afd.getLength();
                afd.close();
            }
        } catch (IOException ignored) { }

        // build requested columns; the size column is only present when the size is known
        List<String> columns = new ArrayList<String>();
        columns.add(OpenableColumns.DISPLAY_NAME);
        // A length of 0 (missing or empty asset) drops the SIZE column. The row values below skip
        // the size under the same test so columns and values stay aligned.
        if (length != 0) columns.add(OpenableColumns.SIZE);
        columns.add("mime_type");
        columns.add("_data");
        MatrixCursor c = new MatrixCursor(columns.toArray(new String[columns.size()]));

        // add row that provides the filename and size
        List<Object> rowValues = new ArrayList<Object>();
        rowValues.add(uri.getLastPathSegment());
        if (length != 0) rowValues.add(length);
        // Every asset is reported as image/jpeg whatever its extension, matching getType.
        rowValues.add("image/jpeg");
        // _data holds the last path segment, not a filesystem path.
        rowValues.add(uri.getLastPathSegment());
        c.addRow(rowValues.toArray());
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    // delete: not supported
    @Override
    public int delete(Uri uri, String s, String[] strings) { return 0; }

    // update: not supported
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
