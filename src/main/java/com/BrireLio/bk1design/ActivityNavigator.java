/*
 * Starts another screen by handing the intent to the starting activity's own startActivity.
 */
package com.BrireLio.bk1design;

import android.app.Activity;
import android.content.Intent;

/** Opens one of the app's screens from another. */
public final class ActivityNavigator {
    public static void start(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
