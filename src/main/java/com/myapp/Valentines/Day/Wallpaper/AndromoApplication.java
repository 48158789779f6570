/*
 * Holds the running Application in a static field set in onCreate, so getInstance returns null to
 * any code that runs before that.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.app.Application;

/** The application; it lets code without a Context reach the app's resources and services. */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
