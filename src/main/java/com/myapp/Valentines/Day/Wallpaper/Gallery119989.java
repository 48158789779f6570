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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity that presents a grid of thumbnails of the photos in this gallery.
 */

public class Gallery119989 extends AndromoActivity implements ItemClickListener {

    // Android permission request code
    private static final int REQUEST_WALLPAPER_WRITE_PERMISSION = 2;

    // Type definitions for layoutMode.
    final static int MODE_LIST = 0;
    final static int MODE_GRID = 1;

    // wallpaper and share availability are evaluated once and cached in static variables
    private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperDisabled();
    /**
     * Both flags are static so the static ThumbnailHolder can read them when building its context
     * menu. shareEnabled is never reassigned in this class.
     */
    private static boolean shareEnabled = true;

    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();

    // Request code used by the permission rationale dialog
    int permissionRequestCode;

    // The index of the photo to be wallpaper-set when we're in the process of requesting write permission
    private int pendingWallpaperIndex;

    // True while we are waiting for the wallpaper to change
    private boolean wallpaperPending = false;

    // Receiver that reports when the wallpaper has changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    // Custom recycler view
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private int itemWidth = 0;
    private int columnCount = 0;

    // Layout mode (for now just programmatically defined here)
    private int layoutMode = MODE_GRID;

    int sourceId = -1;

    // Photo adapter.
    PhotoAdapter adapter;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the photo's adapter position, set in onCreateContextMenu, and the
        // group id picks the action. -1 means the holder had no adapter position.
        final int index = item.getItemId();
        if (index == -1) return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case Menu.FIRST: {
                if (wallpaperEnabled) {
                    // Check write permission
                    permissionRequestCode = REQUEST_WALLPAPER_WRITE_PERMISSION;
                    // The index is kept so onRequestPermissionsResult can finish the wallpaper
                    // change once permission is granted.
                    pendingWallpaperIndex = index;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                        // With the rationale shown, permission is requested only if the user taps
                        // OK. Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String rationale = getString(R.string.file_save_permission_request);

                            new AlertDialog.Builder(this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery119989.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create()
                                .show();
                        } else {
                            // The result arrives in onRequestPermissionsResult under this same
                            // request code.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WALLPAPER_WRITE_PERMISSION);
                        }
                    } else {
                        setWallpaper(index);
                    }
                }
                // The event is consumed even when wallpaper setting is disabled.
                return true;
            }
            case Menu.FIRST + 1: {
                return true;
            }
            case Menu.FIRST + 2: {
                if (shareEnabled) {
                    // Prepare intent
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getAssetPath(index);
                        if (assetPath != "") {
                            intent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.myapp.Valentines.Day.Wallpaper.provider.FileAssetProvider/"
                                            .concat(assetPath)));
                            // A chooser is shown so the user picks the receiving app each time.
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        // Start activity
                        startActivity(intent);
                    }
                }
                return true;

            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WALLPAPER_WRITE_PERMISSION: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingWallpaperIndex);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /** Returns the asset path of the photo at the given index, or an empty string. */
    private String getAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery119989_photo_files);
        // The index must be within the photo_files array. Thumbnails come from photo_index_files,
        // so positions in the two arrays are expected to line up.
        return photoFiles[index] != "" ? ("Gallery119989/gallery_0/" + photoFiles[index]) : "";
    }

    /** Sets the wallpaper from the asset specified by the given index. */
    private void setWallpaper(final int index) {
        if (wallpaperEnabled) {
            // On API 9 and above the "set as" chooser path always runs. The direct stream path
            // below runs only on older devices where set-as is reported unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isSetAsAvailable()) {
                launchSetAs(index);
            }
            else {
                final String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows shows the success toast. On failure it is cleared
                        // so no toast appears.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /** Receiver that is called when the wallpaper has actually changed. */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            // Only changes this activity set through setStream produce a toast. Changes from other
            // apps, or from the chooser path, leave the flag false.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the photo to the Pictures folder and offers it to a "set as" chooser.
     */
    private void launchSetAs(final int index) {

        if (wallpaperEnabled) {
            final String assetPath = getAssetPath(index);
            if (assetPath != "") {

                // Copy file to external storage, and add it via media scanner
                Uri uri = copyToPictures(index, wallpaperEnabled);
                // Look up or insert the copy in the MediaStore
                Uri contentUri = findOrInsertMediaUri(this, new File(uri.getPath()));
                // A null content Uri means the copy was neither found in nor added to MediaStore,
                // and nothing is launched.
                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs access to the MediaStore Uri. The flags sit on the
                    // inner intent that the chooser forwards.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // When no app handles ATTACH_DATA, either permission is requested through
                        // WallpaperSupport or the asset stream is set as wallpaper directly.
                        if (WallpaperSupport.needsPermission()) // permission needs to be granted
                            WallpaperSupport.requestPermission(this);
                        else { // try stream method
                            try {
                                if (assetPath != "") {
                                    InputStream inputStream = getResources().getAssets().open(assetPath);
                                    wallpaperPending = true;
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(
                                            this);
                                    try {
                                        wallpaperManager.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens an instance of this gallery's Content activity.
     */
    @Override
    public final void openContent(int position) {
        Class<?> clazz = null;
        try {
            // The class is looked up by name. If it cannot be found, the click does nothing.
            clazz = Class.forName("com.myapp.Valentines.Day.Wallpaper.Gallery119989_Content");
            Intent intent = new Intent(this, clazz);
            // If the content activity is already in the task, the activities above it are finished
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ContentLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Loads ads once the delayed ad load is triggered.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        findViewById(R.id.contentAdLayout);
        AdController.loadAds();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This is paired with the unregister in onDestroy; the two calls must stay matched.
        registerReceiver(wallpaperReceiver, filter);

        // Starting at -1 means the source id is resolved only once per instance.
        if (sourceId == -1) sourceId = SourceIds.fromActivity(this);

        setToolbarTitle(R.string.Gallery119989_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if(recyclerView != null){

            // Evaluate best item width and thumbnail size based on screen size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // This picks a square size that fits three per short side, e.g. 1080x1920 gives
            // min(360, 640) = 360 and 1080 / 360 = 3 columns.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division rounds down, e.g. 1000 / 333 = 3 columns.
            columnCount = display.getWidth() / itemWidth;

            // We want to have a square thumbnail size that fills out all columns.
            // A column is added if the width leaves room for a partial one.
            if ((columnCount) < (double)(display.getWidth()) / (double)itemWidth) columnCount++;
            // The screen width is then shared evenly, e.g. 1000 / 4 = 250 px per item, with any
            // remainder pixels dropped.
            itemWidth = (display.getWidth()) / (columnCount);

            // Use this setting to improve performance if you know that changes in content
            // do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Use a LinearLayoutManager or GridLayoutManager
            switch(layoutMode){
                case MODE_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case MODE_GRID:
                    // columnCount is set only inside this null check, before the grid manager is
                    // built.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default: // MODE_LIST
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Specify an adapter
            adapter = new PhotoAdapter(this, itemWidth, this);

            // Add spacing between grid items
            if (layoutMode == MODE_GRID) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // AdController: add ads, if necessary
        findViewById(R.id.contentAdLayout);
        // Ads are requested here and again whenever onDelayedAdLoad fires.
        AdController.loadAds();

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // This undoes the registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery119989_activity_title);
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Copies a photo asset to the public Pictures folder on the device.
     * @param index The index of the asset to copy.
     * @param forWallpaper If true, will use "wallpaper" as the file name; a .jpg extension is used if the asset has no file name.
     * @return The file URI of the copy, or null.
     */
    private Uri copyToPictures(final int index, final boolean forWallpaper){

        // An empty asset path skips everything and returns null.
        final String assetPath = getAssetPath(index);
        Uri fileUri = null;
        if (assetPath != "") {
            final Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                // Parse filename
                String filename = uri.getLastPathSegment();
                // The extension runs from the last dot, e.g. "heart.png" gives ".png", so the
                // asset name is expected to contain a dot.
                String extension = filename.substring(filename.lastIndexOf("."));
                String basename = "image";
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        // Since we don't have a filename at all, force to "wallpaper" + default extension
                        basename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        // launchSetAs passes true here, so copies are named "wallpaper" plus the
                        // asset's extension, e.g. "wallpaper.png".
                        basename = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        // Since we don't have a filename at all, force to "image" + default extension
                        basename = "image";
                        extension = ".jpg";
                    }
                    else {
                        basename = filename;
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                }


                // Check that our directory exists
                File file = null;
                File dir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Valentine's Day Wallpaper.");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Valentine's Day Wallpaper.");
                }

                // Create galleryDir
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String destinationPath = dir.getAbsolutePath();
                if (destinationPath != null) {
                    destinationPath = uniqueFileName(destinationPath, basename, extension);
                }

                // Resolve the destination file
                if (destinationPath != null) {
                    fileUri = Uri.parse(destinationPath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // On IOException the trace is printed, no scan is sent and the partial copy
                        // is deleted, but fileUri is still returned. Callers may get a Uri whose
                        // file is missing.
                        copyStream(getResources().getAssets().openFd(assetPath), file);
                        // Send scan message to media scanner
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                }

            }
        }

        return fileUri;
    }

    private static Uri findOrInsertMediaUri(Context context, File file) {

        // Check that media item exists in store, add it if necessary
        String filePath = file.getAbsolutePath();
        // The lookup matches on the DATA column, so filePath must be the same absolute path the
        // copy was written to.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            //When the file is available in Gallery
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Appending the row id gives the item's content Uri, e.g. id 42 gives
            // ".../images/media/42".
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        //when file is not available in Gallery
        else {
            // A row is inserted only if the file exists on disk. Otherwise null is returned.
            if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) cursor.close();
        return uri;
    }


    private static String uniqueFileName(String folderPath, String basename, String extension) {
        String path = basename + extension;

        File file = new File(folderPath, path);
        int i = 0;
        // Numbering starts at 1 and grows until a free name is found, e.g. wallpaper.png,
        // wallpaper1.png, wallpaper2.png.
        while (file.exists()) { //Check if File exists and increment i until !file.exists()
            i++;
            path = basename + i + extension;
            file = new File(folderPath, path);
        }
        return "file://" + folderPath + File.separator + path;
    }

    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[8192];
            int len;

            // read may return fewer bytes than the buffer holds, so only len bytes are written. -1
            // marks the end of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException e) {
            //Print e stack trace
            e.printStackTrace();
            // The exception is rethrown after logging so copyToPictures skips the media scan.
            throw e;

        } finally {
            //Close input and output stream
            try {
                // The streams are closed in finally on both success and failure.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * An adapter that shows the thumbnails of the gallery's photos.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail names come from this array, while wallpaper, share and content use photo_files
         * by the same position.
         */
        int arrayResId = R.array.Gallery119989_photo_index_files;

        String photoFiles[];
        Resources res;

        /**
         * Maintains a separate ImageLoader instance.
         */
        private ImageLoader imageLoader = null;

        /**
         * The layout inflater.
         */
        private final LayoutInflater inflater;

        /**
         * Calculated thumbnail size for consistency.
         */
        private int thumbnailSize;

        /**
         * The ItemClickListener callback for notifications of thumbnail clicks.
         */
        private ItemClickListener clickListener;

        /**
         * Instantiates a new PhotoAdapter.
         *
         * @param context       the context used for inflater
         * @param thumbnailSize preferred width/height of the thumbnails
         * @param clickListener the ItemClickListener, should the user click on a thumbnail
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            res = context.getResources();
            photoFiles = res.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount(){
            return photoFiles.length;
        }

        @Override // Creates new views as needed
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view =  LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        @Override // Displays content in the specified view
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int location) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
            if(thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;
            final String fileUrl = "Gallery119989/gallery_0/" + photoFiles[location];
            ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, fileUrl);
            // The tag holds the requested path while a load may be pending. It is cleared below
            // when a bitmap comes back at once.
            thumbnailHolder.thumbnail.setTag(fileUrl);
            final BitmapDrawable bmp = imageLoader.getBitmap(fileUrl, task);
            if(bmp != null){
                thumbnailHolder.thumbnail.setImageDrawable(bmp);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        /**
         * A custom holder to hold thumbnails which will be recycled and reused.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener listener;
            ImageView thumbnail = null;

            /**
             * Instantiates a new holder for a thumbnail
             *
             * @param view the view that holds our thumbnails
             * @param thumbnailSize the target size in the view
             * @param listener the listener to call if we are clicked
             */
            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // A context menu is attached only when at least one of its two actions is enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced square. The params type expects the thumbnail's
                    // parent in index_grid_entry to be a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Notifies the listener that we were clicked
             *
             * @param view the view we used for the thumbnail
             */
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The position can be -1 while the item is being removed. It is passed on
                    // unchanged.
                    int pos = getAdapterPosition();
                    listener.openContent(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The position becomes each item's id and is read back in onContextItemSelected,
                // where -1 falls through to super.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group ids must match the cases in onContextItemSelected: Menu.FIRST for
                // wallpaper, Menu.FIRST + 2 for share.
                if (wallpaperEnabled) menu.add(Menu.FIRST, index, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(Menu.FIRST + 2, index, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
