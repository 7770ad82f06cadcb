/*
 * Drives the whole app under Robolectric. Every test begins from the launcher intent and reaches a
 * gallery by tapping its row on the main list. The tests check the titles, grid layout, Up, the
 * detail screen and the long-press menu. They also cover every set-as-wallpaper path (copy plus
 * chooser, write failure, permission handling, direct WallpaperManager) and sharing through
 * FileAssetProvider. Shared steps sit in small helpers: building a started activity from an
 * intent, long-pressing a cell to pick a menu entry, unwrapping a chooser, and running main-looper
 * work until background images arrive.
 */
package com.BrireLio.bk1design;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, each run from its launcher through both galleries. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Expected row and screen titles, indexed by the gallery's position 0 or 1 on the main list.
     */
    private static final String[] TITLES = {"Gallery 1", "Gallery 2"};
    /**
     * Asset folders of the two galleries in the same order; the photo at grid position p is the
     * folder plus photo_(p+1).png.
     */
    private static final String[] FOLDERS = {
            "Gallery185307/gallery_893403_656757_185307/", "Gallery185318/gallery_893403_656757_185318/"};
    /**
     * Positions of the two entries in the long-press menu's list.
     */
    private static final int WALLPAPER = 0, SHARE = 1;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherListsTheGalleriesByTitleAndOpensTheTappedOne() throws Exception {
        Activity main = startApp();
        assertEquals("Alone Wallpaper", main.getTitle().toString());
        // The main list is built in code and set as the only child of the content frame, so it is
        // reached as child 0.
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(TITLES[i], list.getItemAtPosition(i));
            // Each tap queues a start intent that getNextStartedActivity removes, so each loop run
            // reads only its own.
            shadowOf(list).performItemClick(i);
            assertEquals(i == 0 ? Gallery185307.class.getName() : Gallery185318.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void galleryShowsItsTitleAndAGridOfLoadedSquareThumbnailsWithSpacing() throws Exception {
        for (int g = 0; g < 2; g++) {
            // openGallery has already idled the main looper, so the grid has laid out its cells.
            Activity gallery = openGallery(g);
            assertEquals(TITLES[g], gallery.getTitle().toString());
            assertNotNull(gallery.findViewById(R.id.contentAdLayout));
            RecyclerView grid = gallery.findViewById(R.id.recycler);
            assertEquals(3, grid.getChildCount());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                // Thumbnails decode on ImageLoader's thread, so the test polls until a drawable
                // arrives before comparing width and height.
                waitForImage(thumbnail);
                assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            }
            // 4 dp between two cells, at this density 4 px
            assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        }
    }

    @Test
    public void upReturnsFromAGalleryToTheMainScreen() throws Exception {
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            // Clicking the home item drives Up; from a gallery it must queue a MainActivity intent
            // and finish the gallery.
            shadowOf(gallery).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(gallery.isFinishing());
        }
    }

    @Test
    public void tapOnTheSecondThumbnailShowsTheSecondPhotoWithUpBackToTheGallery() throws Exception {
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();
            // Tapping cell 1 must start a detail screen; building it from that exact intent keeps
            // its index_position extra.
            Activity detail = open(shadowOf(gallery).getNextStartedActivity());
            assertEquals(TITLES[g], detail.getTitle().toString());
            ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
            // Cell 1 maps to photo_2.png, and the detail screen's tag is the asset path it asked
            // ImageLoader for.
            assertEquals(FOLDERS[g] + "photo_2.png", photo.getTag());
            waitForImage(photo);

            shadowOf(detail).clickMenuItem(android.R.id.home);
            assertTrue(detail.isFinishing());
            // Up from a detail screen only finishes: PhotoContentActivity keeps the empty
            // getParentClassNamesArray, so no MainActivity intent is queued.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void longPressShowsTheWallpaperAndShareMenu() throws Exception {
        for (int g = 0; g < 2; g++) {
            RecyclerView grid = openGallery(g).findViewById(R.id.recycler);
            // performLongClick returns true only when a long-click listener consumed the press.
            assertTrue(grid.getChildAt(0).performLongClick());
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Photo", shadowOf(menu).getTitle().toString());
            assertEquals("Set as wallpaper", menu.getListView().getAdapter().getItem(WALLPAPER).toString());
            assertEquals("Share", menu.getListView().getAdapter().getItem(SHARE).toString());
        }
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItToTheSetAsChooser() throws Exception {
        // Granted first so the copy goes ahead without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The copies are expected in a folder of the public Pictures directory named after the
        // app.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Alone Wallpaper");
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            for (int time = 0; time < 2; time++) {
                choose(gallery, 2, WALLPAPER);
                // Example: gallery 0 writes wallpaper.png, then wallpaper1.png, and its third
                // copy, made below with a cursor row, takes 2; gallery 1 then starts at n = 3 with
                // wallpaper3.png.
                int n = 3 * g + time; // each gallery makes three copies here
                File copy = new File(folder, "wallpaper" + (n == 0 ? "" : n) + ".png");
                // Cell 2 maps to photo_3.png, and the copy must match that asset byte for byte.
                assertArrayEquals(asset(FOLDERS[g] + "photo_3.png"), Files.readAllBytes(copy.toPath()));
                Intent attach = chosen(shadowOf(gallery).getNextStartedActivity());
                assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
                // With no cursor set for the media URI, the attached URI has to come from a new
                // MediaStore row, checked next.
                assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
                // Insert statements pile up across runs, so the last one is the newest row and
                // must name this copy's path.
                List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
                assertEquals(copy.getAbsolutePath(),
                        rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
            }

            // A row that the media scan already made for the copy is offered, and its cursor closed.
            RoboCursor row = new RoboCursor();
            // One row with _ID 42 stands for a media entry that already exists, so the chooser
            // must carry EXTERNAL_CONTENT_URI/42 instead of a freshly inserted row.
            row.setColumnNames(List.of(MediaStore.Images.Media._ID));
            row.setResults(new Object[][] {{42}});
            shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            choose(gallery, 0, WALLPAPER);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42",
                    chosen(shadowOf(gallery).getNextStartedActivity()).getData().toString());
            assertTrue(row.isClosed());
            // Cleared so the next gallery's first two copies take the insert path again.
            shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    @Test
    public void setAsWallpaperShowsTheFailureToastWhenTheCopyCannotBeWritten() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A plain file where the app's folder should be makes creating that folder impossible, so
        // the copy cannot be written.
        pictures.mkdirs();
        // createNewFile returns false if the file already existed, so asserting true proves this
        // test made it.
        assertTrue(new File(pictures, "Alone Wallpaper").createNewFile());
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            // Reset per gallery so the toast that is read comes from this gallery's attempt.
            ShadowToast.reset();
            choose(gallery, 0, WALLPAPER);
            // On failure no chooser may start, only the failure toast.
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void setAsWallpaperAsksForTheStoragePermissionAndGoesOnOnlyWhenGranted() throws Exception {
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            choose(gallery, 0, WALLPAPER);
            // Without the permission, choosing the entry must ask for it with request code 2, the
            // code the callbacks below answer.
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
            // Cleared so no leftover intent can pass for a chooser in the denial check.
            shadowOf(gallery).clearNextStartedActivities();
            gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(gallery).getNextStartedActivity());

            // Once a rationale is due, the gallery must first show a support AlertDialog whose
            // positive button asks again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            choose(gallery, 0, WALLPAPER);
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            Object earlierRequest = shadowOf(gallery).getLastRequestedPermission();
            rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // assertNotSame proves the button made a fresh request rather than the test reading
            // the earlier one.
            assertNotSame(earlierRequest, shadowOf(gallery).getLastRequestedPermission());
            assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
            // Reset so the next gallery again starts without a rationale.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, false);

            // The grant is stored on the app before the callback, so any second check of the
            // permission sees it granted.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(gallery).getNextStartedActivity()).getAction());
            // Denied again so the next gallery starts from the prompt.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Stands in for Robolectric's own WallpaperManager shadow, which fails to load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerShadow {
        /**
         * Static so the test can read what the last setStream call received; Robolectric makes the
         * shadow instances itself.
         */
        static byte[] wallpaper;
        static InputStream stream;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            // Reads the whole stream but leaves it open, so the later read can show whether the
            // caller closed it.
            wallpaper = data.readAllBytes();
            stream = data;
            // Any id will do here; the test checks only the bytes and the stream.
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperManagerShadow.class)
    public void withNoSetAsAppTheWallpaperManagerSetsThePhotoAndOneToastFollows() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes a start with no matching app throw, so no set-as app is found and
        // the gallery must set the photo through WallpaperManager.
        shadowOf(app).checkActivities(true);
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            ShadowToast.reset();
            choose(gallery, 1, WALLPAPER);
            assertArrayEquals(asset(FOLDERS[g] + "photo_2.png"), WallpaperManagerShadow.wallpaper);
            // the asset stream handed to setStream is closed again: a closed one refuses reads
            assertThrows(IllegalStateException.class, () -> WallpaperManagerShadow.stream.read());
            // The change broadcast is sent twice, each followed by idling, and exactly one toast
            // is expected afterwards.
            for (int broadcast = 0; broadcast < 2; broadcast++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                idle();
            }
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareOffersAContentUriThatServesThePhoto() throws Exception {
        for (int g = 0; g < 2; g++) {
            Activity gallery = openGallery(g);
            choose(gallery, 1, SHARE);
            Intent send = chosen(shadowOf(gallery).getNextStartedActivity());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The shared stream must be a FileAssetProvider content URI whose path is the asset
            // path.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.BrireLio.bk1design.provider.FileAssetProvider/" + FOLDERS[g] + "photo_2.png",
                    stream.toString());
            // Opening it through the ContentResolver reaches FileAssetProvider.openAssetFile,
            // which must serve the asset's exact bytes.
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset(FOLDERS[g] + "photo_2.png"), in.readAllBytes());
            }
            Uri missing = Uri.parse(stream + ".missing");
            // An unknown asset path must surface as the FileNotFoundException that openAssetFile
            // throws.
            assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
        }
    }

    private Activity startApp() throws Exception {
        // The launcher intent comes from the manifest, so each test starts where a user would.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity openGallery(int position) throws Exception {
        Activity main = startApp();
        ListView list = (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(position);
        // Builds the gallery from the intent that the tap queued; idling lets posted work such as
        // layout and image delivery run.
        Activity gallery = open(shadowOf(main).getNextStartedActivity());
        idle();
        return gallery;
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so views are attached and
        // laid out before any assertions.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Long-presses a thumbnail and picks an entry of its menu. */
    private static void choose(Activity gallery, int thumbnail, int entry) {
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(thumbnail);
        cell.performLongClick();
        // The long press must have opened an AlertDialog; its item at entry is clicked, then
        // idling runs whatever the click posted.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    private static Intent chosen(Intent chooser) {
        // Both wallpaper and share go through a chooser; the request itself is the intent wrapped
        // inside it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the results that ImageLoader posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForImage(ImageView view) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about five seconds, because the decode runs on
        // the loader's own thread and idle() can only run the post that follows it.
        for (int tries = 0; view.getDrawable() == null && tries < 500; tries++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(view.getDrawable());
    }
}
