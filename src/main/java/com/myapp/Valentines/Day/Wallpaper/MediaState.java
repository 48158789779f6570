/*
 * Playback states whose constant names are compared exactly, case included, with the state names
 * sent in broadcasts.
 */
package com.myapp.Valentines.Day.Wallpaper;

/** States of the audio service, as its broadcasts name them. */
public final class MediaState {

    private MediaState() { }

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
