/*
 * A single constant switch, read through isDisabled, that always reports the wallpaper entry as
 * enabled.
 */
package com.BrireLio.bk1design;

/** The app's switch for the galleries' "set as wallpaper" entry. */
public final class WallpaperSupport {
    /** Whether "set as wallpaper" is left out of the galleries: it is on in this app. */
    public static boolean isDisabled() {
        return false;
    }
}
