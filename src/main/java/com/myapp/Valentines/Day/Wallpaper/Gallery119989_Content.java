/*
 * Shows a swipeable gallery of photos bundled as assets, and lets the user toggle captions, share
 * a photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per entry of
 * the photo-files array resource. Page-change callbacks and the captions menu push the shared
 * captionsVisible flag into those fragments through refreshFragment. A wallpaper request passes
 * through ensureStoragePermission to setWallpaper. That either streams the asset straight to
 * WallpaperManager, or exports it to public storage, resolves a media-store URI and offers it
 * through a chooser. The wallpaperPending flag links a direct set to WallpaperChangeReceiver,
 * which shows one toast when the system reports the change.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager's page changes and holds a wallpaper-change receiver from onCreate
 * until onDestroy.
 */
public class Gallery119989_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;

    Gallery119989_Content.PhotoPagerAdapter adapter;
    int lastPosition = -1;
    /**
     * When true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean useIntentIndex = true;

    /**
     * Determines whether or not wallpapers can be set from the current activity's context.
     */
    private boolean canSetWallpaper = !DeviceChecks.isWallpaperDisabled();
    /**
     * Gates both the share menu entries and the building of share intents.
     */
    private boolean canShare = true;
    /**
     * When false, the captions item is removed from the options menu and captions start hidden on
     * a fresh launch.
     */
    private boolean captionsEnabled = false;
    /**
     * Set to 2 before each storage request, the only code that onRequestPermissionsResult acts on.
     */
    private int permissionRequestCode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair must stay balanced.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery119989_Content.WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream and cleared on failure or when the
     * change broadcast arrives; the receiver shows its success toast only while it is set.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption state shared by all pages; saved under CaptionState so it survives activity
     * recreation.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates.
     */
    private ImageLoader imageLoader = null;

    /**
     * Shared by all instances; this class uses it only to decide whether the parent activity is
     * reachable.
     */
    private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

    /**
     * Writes the specified photo from assets to a new file in external storage.
     *
     * @param index          The position of the photo within the array defined
     *                       by the <code>Gallery119989_photo_files</code> resource.
     * @param forWallpaper   If <code>true</code>, the file name is set to the
     *                       default value for wallpapers. Otherwise, the file
     *                       is assumed to be an image to show in a gallery.
     *
     * @return  A <code>file:</code> scheme URI corresponding to the location
     *          of the photo in external storage.
     */
    private Uri exportPhoto(int index, boolean forWallpaper) {
        // An index without a photo gives an empty path, and the export then ends with null.
        String assetPath = photoPath(index);
        Uri assetUri = null;
        File destFile = null;
        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
        } else {
            return null;
        }

        if (assetUri == null) {
            return null;
        }

        String baseName = "image";
        String assetPathSegment = assetUri.getLastPathSegment();
        // Takes everything from the last dot onward, e.g. photo.png gives .png.
        String extension = assetPathSegment.substring(assetPathSegment.lastIndexOf("."));

        if (forWallpaper) {
            // Wallpapers are saved under a fixed base name; the extension
            // is taken from the asset when it has a file name.
            baseName = "wallpaper";
            extension = ".jpg";
            if ((assetPathSegment != null) && !"".equals(assetPathSegment)) {
                extension = assetPathSegment.substring(assetPathSegment.lastIndexOf("."));
            }
        } else {
            if ((assetPathSegment != null) && !"".equals(assetPathSegment)) {
                baseName = assetPathSegment;
                extension = assetPathSegment.substring(assetPathSegment.lastIndexOf("."));
            }
        }

        File downloadDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            downloadDir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    File.separator + "Valentine's Day Wallpaper" + "."
            );
        } else {
            downloadDir = new File(
                    Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Valentine's Day Wallpaper"
                            + ".");
        }

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Yields a file: URL for a name not yet taken in the folder, e.g. wallpaper.jpg, or
        // wallpaper1.jpg if that exists.
        String uniqueDestFileUrl = Gallery119989_Content.uniqueFileUrl(downloadDir.getAbsolutePath(), baseName, extension);
        Uri destFileUrl = null;
        if (uniqueDestFileUrl != null) {
            destFileUrl = Uri.parse(uniqueDestFileUrl);
            if (destFileUrl != null) {
                // The File is rebuilt from the URL's path, so the copy writes exactly where the
                // returned URL points.
                destFile = new File(destFileUrl.getPath());
            }
        }

        if (destFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the APK; a compressed asset
                // throws an IOException and takes the catch path.
                AssetFileDescriptor srcFile = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(srcFile, destFile);

                // The scan request lets the media scanner index the new file so it appears in
                // media-store queries and galleries.
                Intent newMediaIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        destFileUrl);
                sendBroadcast(newMediaIntent);
            } catch (IOException e) {
                // A failed copy is logged and its partial file deleted, and destFileUrl is still
                // returned to the caller.
                e.printStackTrace();
                destFile.delete();
            }
        }

        return destFileUrl;
    }

    /**
     * Looks up the media store entry for the specified file and returns its
     * URI if found. If no entry is found but the file exists, a new entry is
     * inserted for the specified file.
     *
     * @param context   The current context
     * @param file      The image file for which to find or insert a media URI
     * @return  A URI corresponding to the found or inserted media entry
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // The path to our specified file.
        String filePath = file.getAbsolutePath();

        // Finds the media-store row whose DATA column equals the file's absolute path, fetching
        // only its _ID.
        Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        Uri imageUri = null;
        if (imageCursor != null && imageCursor.moveToFirst()) {
            // Build a media entry URI from the ID of the existing entry.
            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            // If an existing entry for the specified file was not
            // found, but the file exists, then we should insert one.
            ContentValues newContentValues = new ContentValues();
            newContentValues.put(MediaStore.MediaColumns.DATA, filePath);
            // insert returns the new row's URI, or null if the provider does not create one.
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newContentValues);
        } else {
            // Neither an entry nor a file: the cursor is released and null tells the caller to
            // offer no chooser.
            if (imageCursor != null) imageCursor.close();
            return null;
        }

        if (imageCursor != null) imageCursor.close();
        return imageUri;
    }

    /**
     * Gets a new URL for a unique filename within the specified directory.
     *
     * @param fileLocation      The directory for which to generate a unique filename.
     * @param fileName          A base file name for which to determine
     *                          uniqueness. A numeric suffix is appended
     *                          to the file name if the name conflicts with
     *                          an existing file.
     * @param extension         The file name extension
     * @return                  A URL for a location at which a file can be created.
     */
    private static String uniqueFileUrl(String fileLocation, String fileName, String extension) {
        // Tries the plain name first, then counts up from 1 with the counter before the extension:
        // image.png, image1.png, image2.png, until a free name is found.
        String uniqueName = fileName + extension;
        File file = new File(fileLocation, uniqueName);
        for (int i = 1; file.exists(); i++) {
            uniqueName = fileName + i + extension;
            file = new File(fileLocation, uniqueName);
        }
        // The file: prefix plus an absolute path forms a URL that Uri.parse turns back into the
        // same path.
        return "file://" + fileLocation + File.separator + uniqueName;
    }

    /**
     * Gates wallpaper setting behind WRITE_EXTERNAL_STORAGE. If the permission is held, it sets
     * the current page at once. Otherwise it requests the permission, first through a rationale
     * dialog if the system asks for one, and onRequestPermissionsResult finishes the job.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial without "don't ask again"; the request is then made
            // only if the user presses OK in the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(
                                    Gallery119989_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
                return;
            } else {
                // Uses the same code 2 as permissionRequestCode, so the result reaches the case 2
                // branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Forces an existing photo fragment at the specified position to refresh
     * its view state, such as the visibility of the caption overlay.
     *
     * @param position  The position of the fragment to update
     * @param visible   Set <code>true</code> to show the overlay. Otherwise,
     *                  set <code>false</code>.
     * @param animate   If <code>true</code>, the change is animated.
     */
    private void refreshFragment(int position, boolean visible, boolean animate) {

        // Positions out of range are ignored, e.g. position + 1 while scrolling on the last page.
        if (position >= 0 && position < adapter.getCount()) {
            // The adapter's instantiateItem returns the fragment it already holds for this
            // position or creates one through getItem; either way pageFragments records it.
            PhotoViewerFragment currentFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (currentFragment != null) {
                currentFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies an asset's bytes to destFile in 8 KB chunks; any IOException is logged and rethrown,
     * so exportPhoto can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream, and each write copies only the bytes actually
            // read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing out flushes its buffer, so a failed final write also reaches the caller as
            // an IOException.
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Shows a dialog that allows a user to confirm a permission request, or
     * dismiss the request.
     *
     * @param requestMessage    The message to display in the dialog to request
     *                          a permission
     * @param clickListener     A {@link android.content.DialogInterface.OnClickListener}
     *                          that handles click events on the dialog buttons
     */
    private void showPermissionRationale(String requestMessage, DialogInterface.OnClickListener clickListener) {
        // Both buttons share one listener, which tells them apart by its which argument
        // (BUTTON_POSITIVE for OK).
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(requestMessage)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .create()
                .show();
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Copies the asset to a file in private storage and wraps it in an ACTION_SEND intent. The
     * intent's stream is a provider URI with read access granted. Returns null if sharing is off,
     * the position has no photo, or any step fails.
     */
    private Intent buildShareIntent(int position) {
        if (canShare) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            String photoPath = photoPath(position);
            if (photoPath != "") {
                InputStream in = null;
                int size;
                FileOutputStream fout = null;
                byte[] buffer;
                File out;
                String fileName;
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                buffer = new byte[1024];
                // Only the extension is kept, e.g. photo.png shared at millisecond t becomes
                // t.png, so repeated shares don't overwrite each other.
                fileName = System.currentTimeMillis() + extension;
                out = new File(this.getFilesDir(), fileName);
                try {
                    in = this.getAssets().open(photoPath);
                    fout = new FileOutputStream(out);
                    while ((size = in.read(buffer, 0, 1024)) > 0) {
                        fout.write(buffer, 0, size);
                    }
                    fout.close();
                    in.close();
                    // The authority is the package name plus .provider and has to match the app's
                    // declared provider; the receiving app then reads the private file through
                    // this URI.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", out);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return sendIntent;
                } catch (Exception e) {
                    try {
                        if (null != in) {
                            in.close();
                        }
                        if (null != fout) {
                            fout.close();
                        }
                    } catch (IOException ignored) {
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; null means there is nothing to
     * share, and callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if (canShare) {
            Intent shareIntent = buildShareIntent(position);

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to an asset path, e.g. position 0 with entry photo.jpg gives
     * Gallery119989/gallery_0/photo.jpg. Positions out of range give an empty string, which each
     * caller checks before using the path.
     */
    private String photoPath(int position) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery119989_photo_files);
        if (position >= 0 && position < photoFiles.length &&
                photoFiles[position] != "") {
            photoPath = "Gallery119989/gallery_0/" + photoFiles[position];
        }
        return photoPath;
    }

    /**
     * Sets the photo at the specified index as the current wallpaper.
     *
     * @param index The index of the photo to set as the wallpaper
     */
    private void setWallpaper(int index) {
        if (!canSetWallpaper) {
            return;
        }

        // Below API 9, when no app offers "Set as", the asset stream goes directly to
        // WallpaperManager. In every other case the system "Set as" chooser is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isSetAsAvailable()) {
            String asset = photoPath(index);
            if (asset != "") {
                try {
                    // The flag is raised before the stream is handed over, so the
                    // wallpaper-changed broadcast finds it set and the receiver shows the success
                    // toast.
                    wallpaperPending = true;
                    InputStream wallpaperStream = this.getResources().getAssets().open(asset);
                    try {
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                    } finally {
                        // Closing in finally releases the asset stream even when setStream throws.
                        wallpaperStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure, so a later unrelated wallpaper change shows no success
                    // toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            attachAsWallpaper(index);
        }
    }

    /**
     * Shows a photo for the specified position in a wallpaper chooser UI.
     *
     * @param position  The position of the photo in the array resource
     */
    private void attachAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }

        String assetPath = photoPath(position);
        if (assetPath == "") {
            return;
        }

        // Exports the photo to public storage under the wallpaper base name; the intent then
        // carries its media-store URI rather than the file path.
        Uri fileUri = exportPhoto(position, canSetWallpaper);
        File file = new File(fileUri.getPath());
        Uri imageUri = findOrInsertMediaUri(this, file);
        if (imageUri != null) {
            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(imageUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // Read and write grants let the receiving app open the image through the content URI.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
                return;
            } catch (ActivityNotFoundException e) {
                if (WallpaperSupport.needsPermission()) {
                    WallpaperSupport.requestPermission(this);
                    return;
                }
                try {
                    if (assetPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream wallpaperStream = this.getResources().getAssets().open(assetPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(wallpaperStream);
                            } finally {
                                wallpaperStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException ex) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                } catch (NullPointerException ignore) {
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page leaving and the page entering (position and position + 1)
        // are kept in step with the caption flag, without animation.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.d = null;
        // Re-applies the shared caption state to the newly selected page without animation.
        refreshFragment(position, captionsVisible, false);
    }

    /**
     * Returns the title for the current activity. Used as an analytics screen name.
     *
     * @return  The current activity's title
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery119989_activity_title);
    }

    /**
     * Returns the activity type to attach to analytics events.
     *
     * @return The content type of the current activity
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts and passes any other
     * style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        // The group IDs match those added in onCreateContextMenu: Menu.FIRST is wallpaper and
        // Menu.FIRST + 2 is share. Menu.FIRST + 1 is consumed without any action.
        switch (groupId) {
            case Menu.FIRST:
                if (canSetWallpaper) {
                    // The permission check comes first and calls setWallpaper itself when the
                    // permission is already granted.
                    ensureStoragePermission();
                }
                return true;
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                if (canShare) {
                    Intent i = createShareChooser(index);
                    if (i != null) {
                        startActivity(i);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int position = -1;

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery119989_activity_title);

        if (savedInstanceState != null) {
            // Restored state defaults to visible captions if the key is missing; a fresh launch
            // uses captionsEnabled.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        imageLoader = ImageLoader.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter();
        wallpaperFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The adapter's getItem reads captionsVisible and imageLoader, so both are set before
        // setAdapter lets the pager request its first fragments.
        adapter = new Gallery119989_Content.PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0.
        pager.setPageMargin(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Intent intent = getIntent();
            final Bundle args = intent.getExtras();
            if (args != null) {
                // index_position picks the opening page; when it is absent, -1 leaves the pager on
                // page 0.
                position = args.getInt("index_position", -1);
            }
            if (position != -1) {
                // false jumps straight to the page without the slide animation.
                pager.setCurrentItem(position, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        int contentAdType = AdConfig.Placement.contentAdType;
        AdController.update();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            menu.add(Menu.FIRST, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
            menu.add(Menu.FIRST + 2, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Starts from the inflated menu, drops the captions and set-as-wallpaper items when they are
     * disabled, then adds a share action shown in the app bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            MenuItem shareMenuItem = menu.add(
                    Menu.NONE,
                    R.id.share,
                    Menu.NONE,
                    R.string.options_menu_share
            );

            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        int contentAdType = AdConfig.Placement.contentAdType;
        AdController.update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate; a receiver left registered would leak with the
        // destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.captions:
                // The flag is flipped first, so the current page animates to the new state while
                // every other registered page switches instantly.
                captionsVisible = !captionsVisible;
                int position = pager.getCurrentItem();
                refreshFragment(position, captionsVisible, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment registered = null;
                    // A reference may already be cleared for a page the adapter destroyed; that
                    // page picks up captionsVisible when getItem recreates it.
                    WeakReference<Fragment> fragmentRef = adapter.pageFragments.get(i);
                    if (fragmentRef != null) {
                        registered = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                    if (i != position && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                final Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was cancelled; only a grant goes on to
                // set the current page as wallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same CaptionState key as onCreate, with the same visible default.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under CaptionState for onCreate and onRestoreInstanceState to read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the view with id pager that onCreate casts to PhotoViewPager.
        setContentView(R.layout.photo_main);
    }

    /**
     * Fragment state pager adapter that displays photos using
     * <code>PhotoViewerFragment</code> views.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps weak references to the instantiated fragments by position.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference lets the caption loop in onOptionsItemSelected skip a
            // destroyed page; the map entry stays until instantiateItem replaces it.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldRef = pageFragments.get(position);
            if (oldRef != null) {
                oldRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count follows the photo-files array, so the titles and captions arrays need
            // an entry for every photo.
            return getResources().getStringArray(R.array.Gallery119989_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Resources res = getResources();
            String[] photoFiles;
            String[] photoTitles;
            String[] photoCaptions;

            if (res != null) {
                photoFiles = res.getStringArray(R.array.Gallery119989_photo_files);
                photoTitles = res.getStringArray(R.array.Gallery119989_photo_titles);
                photoCaptions = res.getStringArray(R.array.Gallery119989_photo_captions);
                if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                    return null;
                }
                // Position n reads entry n of all three arrays; the fragment gets the full asset
                // path, title, caption, current caption flag and shared loader.
                return PhotoViewerFragment.newInstance("Gallery119989/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment for the position or creates one through getItem;
            // the map then holds a fresh weak reference to it, replacing any older one.
            Object currentFragment = super.instantiateItem(container, position);
            if (currentFragment != null) {
                PhotoViewerFragment addedFragment = (PhotoViewerFragment) currentFragment;
                WeakReference<Fragment> oldRef = pageFragments.get(position);
                if (oldRef != null) {
                    oldRef.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(addedFragment));
            }
            return currentFragment;
        }
    }

    /**
     * Receives intents for changes to the system's primary wallpaper image.
     * Shows a toast to the user to confirm that the wallpaper was set in
     * responses to the wallpaper changed intent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started gets the toast, and the flag is reset so that
            // one change yields one toast.
            if (Gallery119989_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                Gallery119989_Content.this.wallpaperPending = false;
            }
        }
    }
}
