/*
 * Shows a grid of photo thumbnails read from an asset folder and lets a long-press menu set a
 * photo as the wallpaper or share it. onCreate sizes square cells from the display and hands them
 * to PhotoAdapter, whose view holders send taps to openPhotoDetail and build the context menu
 * whose group ids onContextItemSelected dispatches on. Setting a wallpaper first needs external
 * storage write permission, and pendingPosition carries the chosen index across the permission
 * request to onRequestPermissionsResult. setAsWallpaper either streams the asset straight to
 * WallpaperManager, or copies it to public Pictures, finds or inserts its MediaStore row and
 * offers an ACTION_ATTACH_DATA chooser. The wallpaperSetInProgress flag, raised around direct
 * wallpaper writes, lets the registered receiver show a success toast on the next
 * wallpaper-changed broadcast.
 */
package com.BrireLio.bk1design;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery185307 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static so the static nested view holder can read it as well as the activity; it gates both
     * adding the share menu entry and running the share action.
     */
    private static boolean canShare = true;
    /**
     * Fixed once at class load; when false, no wallpaper menu entry is added and setAsWallpaper
     * returns at once.
     */
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    /**
     * One instance shared by every instance of this activity, used only by isParentReachable.
     */
    private static AndromoActivity.MaterialThemeChecker parentChecker = new AndromoActivity.MaterialThemeChecker();
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * -1 means not yet looked up; onCreate fills it from ApplicationIds.
     */
    int indexId = -1;
    // 0 = linear list, 1 = grid
    private int layoutType = 1;
    /**
     * Built in onCreate from layoutType; a GridLayoutManager with spanCount columns for the grid.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission request; it must match case 2 in onRequestPermissionsResult
     * or the wallpaper step never resumes.
     */
    int permissionRequestCode;
    /**
     * Adapter position picked for the wallpaper, kept so it survives the asynchronous permission
     * prompt.
     */
    private int pendingPosition;
    private int lastIndex = -1;
    /**
     * True only between a direct WallpaperManager write and the next wallpaper-changed broadcast,
     * or until that write fails.
     */
    private boolean wallpaperSetInProgress = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Square cell edge in pixels, derived in onCreate so spanCount cells fill the display width.
     */
    private int itemWidth = 0;
    private int spanCount = 0;

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    @SuppressLint({"InlinedApi"})
    private Uri copyImageToPictures(int index, boolean createForWallpaper) {
        String assetPath = getAssetPath(index);
        Uri uri = null;
        Uri destinationUri = null;
        String fileName = "";
        String fileExtension = "";
        if (!(assetPath == "")) {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                fileName = uri.getLastPathSegment();
                // The extension includes the dot and is taken from the last dot, e.g. "a.b.jpg"
                // gives ".jpg"; the name is expected to contain a dot.
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                return destinationUri;
            }
        } else {
            return destinationUri;
        }
        if (createForWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            fileExtension = ".jpg";
        }
        File destinationDirectory;

        // API 8 and later use the platform's public Pictures directory; older builds put together
        // the same path from the external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Alone Wallpaper");
        } else {
            destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Alone Wallpaper");
        }

        // Creates the folder and any missing parents; if this fails, opening the output file
        // throws and the catch below handles it.
        if (!destinationDirectory.exists()) {
            destinationDirectory.mkdirs();
        }

        String destinationDirectoryUri = destinationDirectory.getAbsolutePath();
        if (destinationDirectoryUri != null) {
            destinationDirectoryUri = buildUniqueFilePath(destinationDirectoryUri, fileName, fileExtension);
        }
        if (destinationDirectoryUri != null) {
            destinationUri = Uri.parse(destinationDirectoryUri);
            if (destinationUri != null) {
                File destinationFile = new File(destinationUri.getPath());
                if (destinationFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; a compressed one throws here and lands in the catch.
                        AssetFileDescriptor fileDescriptor = this.getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(fileDescriptor, destinationFile);
                        // Scanning is asynchronous, so the MediaStore lookup in setAsWallpaper may
                        // run before this file is indexed; that is why it falls back to inserting
                        // a row.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A part-written copy is removed, so setAsWallpaper offers nothing.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            destinationUri = null;
        }
        return destinationUri;
    }

    private static String buildUniqueFilePath(String folder, String fileName, String fileExtension) {
        String destinationPath;
        String copyName = fileName + fileExtension;
        File newFile = new File(folder, copyName);
        for (int x = 1; newFile.exists(); x++) {
            copyName = fileName + x + fileExtension;
            newFile = new File(folder, copyName);
        }
        destinationPath = "file://" + folder + File.separator + copyName;
        return destinationPath;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams; any read or write error is logged
     * and rethrown to the caller, and both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            final byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Reads the full-size file list (Gallery185307_photo_files), while the adapter shows
     * Gallery185307_photo_index_files, so both arrays must list photos in the same order for a
     * thumbnail's position to pick its own file. An empty entry yields "", which callers treat as
     * no image; an index past the array end throws.
     */
    private String getAssetPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery185307_photo_files);
        String basePath = "Gallery185307/gallery_893403_656757_185307/";
        if (!"".equals(photoFiles[index])) {
            return basePath + photoFiles[index];
        }
        return "";
    }

    /**
     * Before Gingerbread, unless the fallback is preferred, the asset is streamed straight into
     * WallpaperManager. Otherwise it is copied to Pictures, given a content Uri through MediaStore
     * and offered to a "set as" chooser; if nothing can handle that, WallpaperFallback is shown
     * when available, and otherwise the direct stream write is used.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int index) {
        if (!canSetWallpaper) {
            // Setting wallpapers is disabled
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isPreferred()) {
            if (canSetWallpaper) {
                String resource = getAssetPath(index);
                if (!(resource == "")) {
                    try {
                        // Raised before the write so the WALLPAPER_CHANGED broadcast it triggers
                        // shows the success toast; lowered again if the write fails.
                        wallpaperSetInProgress = true;
                        InputStream stream = this.getResources().getAssets().open(resource);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            // Inner try so the asset stream is closed even when setStream throws.
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetInProgress = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        } else {
            if (canSetWallpaper) {
                String resource = getAssetPath(index);
                if (!(resource == "")) {
                    // canSetWallpaper is true on this path, so the copy is named "wallpaper" plus
                    // the original extension.
                    Uri uri = copyImageToPictures(index, canSetWallpaper);
                    File savedFile = new File(uri.getPath());

                    Intent intent = null;
                    String absPath = savedFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path.
                    String[] requestedColumns = {MediaStore.Images.ImageColumns._ID};
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] selectionArgs = new String[]{absPath};
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, requestedColumns, selection, selectionArgs, null);
                    if (c != null && c.moveToFirst()) {
                        // A matching row is turned into a content Uri from its _ID, e.g. id 42
                        // gives the images media Uri ending in "/42".
                        int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else {
                        // No row yet, usually because the scan has not finished: a row is inserted
                        // with just the file path. If the copy failed and was deleted, uri stays
                        // null and no chooser is built.
                        if (savedFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, absPath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            uri = null;
                        }
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type lets any app that accepts images,
                        // such as a wallpaper picker, take the photo; the grant flags let it open
                        // the content Uri.
                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String mimeType = "image/*";
                        intent.setDataAndType(uri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The chooser wrapper gets NEW_TASK so the picked app opens in its own
                        // task.
                        intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (intent != null) {
                        this.getActivityTitleForAnalytics();

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity handles the chooser intent; the direct
                            // write below runs only when WallpaperFallback is unavailable.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.show(this);
                            } else {
                                try {
                                    if (!(resource == "")) {
                                        try {
                                            wallpaperSetInProgress = true;
                                            InputStream stream = this.getResources().getAssets().open(resource);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperSetInProgress = false;
                                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Unexpected error
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Its result labels this screen for analytics; the calls in setAsWallpaper discard it.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery185307_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * The receiver is registered before anything else, so a wallpaper change during setup is still
     * caught; the ad banner loads last, whether or not a recycler view was found.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // indexId is looked up only while it still holds the -1 default.
        if (indexId == -1) {
            indexId = ApplicationIds.getIndexId(this);
        }

        setToolbarTitle(R.string.Gallery185307_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Worked example: a 1080×1920 display gives min(360, 640) = 360, spanCount 3 and
            // itemWidth 360. A 1920×1080 display gives 360, then 1920/360 = 5, and since 5 < 5.33
            // it rounds up to 6, so itemWidth becomes 1920/6 = 320.
            this.itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth() / itemWidth;
            // Rounding the column count up and then recomputing itemWidth makes the cells shrink
            // slightly so whole cells span the width exactly.
            if (spanCount < (double) display.getWidth() / itemWidth) {
                spanCount++;
            }
            this.itemWidth = display.getWidth() / spanCount;
            this.recyclerView.setHasFixedSize(true);

            // layoutType is fixed at 1, so the grid branch is the one taken; any other value falls
            // back to a vertical list.
            switch(layoutType) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(layoutManager);

            // The thumbnail size passed in is the recomputed itemWidth, and this activity receives
            // the tap callbacks as PhotoClickListener.
            adapter = new PhotoAdapter(this, this.itemWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid, matching the layoutType check above.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            this.recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The menu item's id carries the adapter position and its group id picks the action, as set in
     * onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is consumed with no action, and 0 or
     * any other group goes to the base class. An id of -1 means the holder had no position and is
     * passed to the base class.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            switch(item.getGroupId())
            {
                case (0) :
                    return super.onContextItemSelected(item);
                case (1) :
                {
                    if (canSetWallpaper) {
                        // Code and position are saved before any prompt so
                        // onRequestPermissionsResult can resume with the same photo.
                        permissionRequestCode = 2;
                        pendingPosition = itemIndex;
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale is due, a dialog explains the need
                            // first, and only its OK button issues the request; Cancel leaves the
                            // wallpaper unset.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String promptText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch(which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery185307.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(promptText)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once with no
                            // prompt.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    return true;
                }
                case (2) :
                    return true;
                case (3) :
                    if (canShare)
                    {
                        Intent intent = null;
                        if (canShare)
                        {
                            // The stream Uri is the provider authority followed by the asset path,
                            // so the receiving app reads the photo straight from the package
                            // assets through that provider and no copy is written.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String resource = getAssetPath(itemIndex);
                            if (!(resource == ""))
                            {
                                Uri uri = Uri.parse("content://com.BrireLio.bk1design.provider.FileAssetProvider/" + resource);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
                            }
                            else
                            {
                                // An empty asset path means there is no file to share, so nothing
                                // is started.
                                intent = null;
                            }

                        }
                        if (intent != null)
                        {
                            this.startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The class names come from a string resource array rather than code, so the parent chain can
     * change without touching this class.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached depends on the shared checker's answer for the
        // "material" theme.
        return parentChecker.check(this, "material");
    }

    /**
     * Looks up the detail activity by class name and passes the tapped position as
     * "index_position"; CLEAR_TOP reuses an existing instance already in the stack. If the class
     * is not found, the tap does nothing.
     */
    @Override
    public void openPhotoDetail(final int index) {
        try {
            Class<?> clazz = Class.forName("com.BrireLio.bk1design.Gallery185307_Content");
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityNavigator.start(this, intent);
        }
        catch(ClassNotFoundException e) {}
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case 2: {
                // For WRITE_EXTERNAL_STORAGE
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    setAsWallpaper(pendingPosition);
                }

                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, results);
            }
        }
    }

    /**
     * Shows the success toast only when this activity's own direct write raised the flag, then
     * clears it so a later change by another app shows nothing. The chooser path never raises the
     * flag, so changes made through it show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast wallpaperChangeToast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                wallpaperChangeToast.show();
                wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of Gallery185307_photo_index_files, loaded through the
     * shared ImageLoader from the same asset folder that getAssetPath uses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;

        Resources resources;
        int photoFilesArrayId = R.array.Gallery185307_photo_index_files;
        String[] photoFiles;

        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context ctx, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(ctx);
            this.imageLoader = ImageLoader.getInstance(ctx);
            this.resources = ctx.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View indexEntry = LayoutInflater
                                .from(viewGroup.getContext())
                                .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new ThumbnailViewHolder(indexEntry, thumbnailSize, this.clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder vh = (ThumbnailViewHolder) viewHolder;
            if (vh != null && vh.thumbnail != null) {
                String basePath = "Gallery185307/gallery_893403_656757_185307/";
                String imageUri = basePath + photoFiles[position];
                ImageLoadRequest imageLoadRequest = new ImageLoadRequest(vh.thumbnail, imageUri);
                // The tag records which image the view is waiting for; when load returns a
                // drawable right away it is shown and the tag cleared, and otherwise the view
                // keeps the tag and is left to imageLoadRequest.
                vh.thumbnail.setTag(imageUri);
                BitmapDrawable bitmapDrawable = imageLoader.load(imageUri, imageLoadRequest);
                if (bitmapDrawable != null) {
                    vh.thumbnail.setImageDrawable(bitmapDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows the thumbnail array, so positions range over that array only.
            return this.photoFiles.length;
        }

        /**
         * Holds one thumbnail cell, sends its taps to the listener and builds its long-press menu.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                                                        implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // allowed.
                if (canSetWallpaper || canShare) {
                    // Create context menu to set wallpaper or share
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square layout parameters set the cell to thumbnailSize on both sides, so
                    // each row fills the width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The position is read at click time rather than stored, so it follows the
                    // current binding of this recycled holder.
                    final int clickedPhotoIndex = this.getAdapterPosition();
                    clickListener.openPhotoDetail(clickedPhotoIndex);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition returns -1 when the holder has no position, and
                // onContextItemSelected skips such items through its != -1 check.
                int itemIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper)
                {
                    // Group 1 with the position as item id is decoded by the wallpaper case of
                    // onContextItemSelected.
                    menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare)
                {
                    // Group 3 is decoded by the share case of onContextItemSelected.
                    menu.add(3, itemIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
