/*
 * Gives every screen the same start: onCreate first calls the subclass's setContentView hook, then
 * shapes the support action bar through the isToolbarEnabled and isParentReachable hooks, which
 * subclasses override. Up is handled in onSupportNavigateUp. It reopens MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP only when this screen's class name appears in getParentClassNamesArray,
 * and it always finishes this screen. MaterialThemeChecker stands apart and reads the resource
 * name of the application's theme.
 */
package com.BrireLio.bk1design;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base class of the app's screens: sets the screen's layout, shows the action bar with the
 * screen's title and, where the parent screen can be reached, an Up arrow that returns to it.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Tells whether an activity runs under a theme of a given kind, going by the theme's name. */
    public static class MaterialThemeChecker {
        /**
         * Reads the entry name of the application theme, not the activity's own theme, and
         * lowercases only that side, so kind has to be given in lower case to match as a
         * substring.
         */
        public boolean check(Activity activity, String kind) {
            String theme = activity.getResources().getResourceEntryName(activity.getApplicationInfo().theme);
            return theme.toLowerCase(Locale.ROOT).contains(kind);
        }
    }

    /** Sets this screen's layout; called from onCreate, before the subclass looks up its views. */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bar is fetched so the subclass layout is in place; when the theme gives
        // no support action bar, the result is null and both the hide and Up settings are skipped.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Up: a screen that the main screen lists (getParentClassNamesArray()) returns to the main
     * screen; any other screen returns to the one that opened it.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // With the default empty array the check is false, so only finish() runs and the user
        // lands on the screen below; returning true tells the support library that Up was handled.
        if (Arrays.asList(getParentClassNamesArray()).contains(getClass().getName())) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
        return true;
    }

    /** The screens listed beside this one by its parent screen; none by default. */
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    // Hooks for the subclasses; nothing in the app reads them here.

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public void onDelayedAdLoad() {
    }
}
