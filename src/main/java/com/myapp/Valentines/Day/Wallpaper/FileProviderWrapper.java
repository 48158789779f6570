/*
 * Subclasses the support library's FileProvider without adding or overriding anything, so it
 * behaves exactly like FileProvider.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider { }
