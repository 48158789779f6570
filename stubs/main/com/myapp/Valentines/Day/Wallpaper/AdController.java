package com.myapp.Valentines.Day.Wallpaper;

/**
 * Stand-in for the ad service's controller, which is not rebuilt here: no ads load, and the
 * screens that ask for them run on.
 */
public final class AdController {

    private AdController() { }

    public static void loadAds() { }

    public static void update() { }
}
