// Stand-in for the ad service, which is not part of this app: it loads no ad, so the ad area
// below each gallery stays empty.
package com.BrireLio.bk1design;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    /** Would load a banner ad into the container; the stand-in loads none. */
    public static void load(Activity activity, LinearLayout container) {
    }
}
