/*
 * Gives three fixed answers and one action: both checks return false, and show starts the system's
 * ACTION_SET_WALLPAPER screen from the given activity.
 */
package com.BrireLio.bk1design;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, as a way to a new wallpaper when no app takes a gallery's
 * "set as" chooser. This app leaves it off, so the galleries set the photo themselves.
 */
public final class WallpaperFallback {
    /** Whether devices that can set a photo directly go through the chooser instead. */
    public static boolean isPreferred() {
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void show(Activity activity) {
        // Throws ActivityNotFoundException when no installed app handles the action.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
