/*
 * Finds an index screen's id as the position of its fully qualified class name in
 * activity_000_classes, the same array that MainActivity lists.
 */
package com.BrireLio.bk1design;

import android.content.Context;

import java.util.Arrays;

/** The ids that tell the app's index screens apart. */
public final class ApplicationIds {
    /** The position of this index screen in the main screen's list, or -1 when it isn't there. */
    public static int getIndexId(Context indexScreen) {
        return Arrays.asList(indexScreen.getResources().getStringArray(R.array.activity_000_classes))
                .indexOf(indexScreen.getClass().getName());
    }
}
