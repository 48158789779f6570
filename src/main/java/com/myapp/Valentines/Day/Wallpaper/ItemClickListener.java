/*
 * Callback that receives the adapter position of the clicked thumbnail.
 */
package com.myapp.Valentines.Day.Wallpaper;

/** Told when a thumbnail is clicked. */
public interface ItemClickListener {
    void openContent(int position);
}
