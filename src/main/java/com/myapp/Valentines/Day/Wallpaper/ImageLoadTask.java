/*
 * Background half of ImageLoader. getBitmap runs this task on a cache miss, doInBackground decodes
 * the asset and puts it in the shared cache, and onPostExecute shows it on the main thread.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread, caches it in the {@link ImageLoader} and shows it in
 * the view, unless the view has since been given another path to show.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final ImageView imageView;
    private final String path;
    private final ImageLoader loader;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        this.loader = ImageLoader.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = loader.context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Null from decodeStream means the asset could not be decoded; nothing is cached, so a
            // later request tries again.
            if (bitmap == null) return null;
            BitmapDrawable drawable = new BitmapDrawable(loader.context.getResources(), bitmap);
            // Cached even when the view no longer wants this image, so the next getBitmap for this
            // path is a hit.
            loader.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The caller must tag the view with this exact path before the task runs. An untagged
        // view, or one retagged for another row, keeps the image it already has.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
