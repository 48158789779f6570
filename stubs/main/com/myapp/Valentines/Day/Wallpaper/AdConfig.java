package com.myapp.Valentines.Day.Wallpaper;

/**
 * Stand-in for the ad service's settings, which are not rebuilt here: no placement shows an ad.
 */
public final class AdConfig {

    private AdConfig() { }

    public static final class Placement {
        /** No ad. */
        public static int contentAdType = 0;
    }
}
