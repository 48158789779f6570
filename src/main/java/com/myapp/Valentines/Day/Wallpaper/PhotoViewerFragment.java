/*
 * Builds one pager page from its argument Bundle. newInstance writes the asset path, title,
 * caption and caption flag, and onCreateView reads them back to load the photo through Glide and
 * fill the overlay. setCaptionVisible updates both the stored flag and the overlay. Because the
 * flag lives in the arguments, the framework restores it along with the fragment, and a call made
 * before the view exists takes effect when onCreateView runs.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: a photo from the assets, with its title and caption in an overlay.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, onCreateView and setCaptionVisible; renaming one means
     * changing every use.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    /**
     * Null until onCreateView has run; setCaptionVisible checks for this.
     */
    private View captionOverlay;

    /**
     * @param path           the photo's asset path
     * @param imageLoader    not needed here: Glide loads the photo
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // The fragment hands the menu on to the activity, which builds it for the current page.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionOverlay = view.findViewById(R.id.caption_overlay);
        // Passing false skips the fade, so the page shows its saved caption state at once.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is set. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so a page whose view is made again follows the last choice.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionOverlay == null) return;
        captionOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            Animation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(250);
            captionOverlay.startAnimation(fade);
        }
    }
}
