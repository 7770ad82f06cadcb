package com.BrireLio.bk1design;

import android.Manifest;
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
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

// Index class that corresponds to the "Gallery" set of photos
public class Gallery185318 extends AndromoActivity implements PhotoClickListener {
    // Allow us to track the "index id" for this parent activity. The actual
    // value is set in the onCreate() routine, but defaults to -1
    int indexId = -1;

    // Not used by this activity.
    private int selectedIndex = -1;

    /**
     * True only while a direct WallpaperManager.setStream request from this activity is
     * outstanding. The chooser path never sets it, so the success toast only follows direct sets.
     */
    private boolean wallpaperSetPending = false;

    // This receiver will watch for system messages that indicate that the
    // device's wallpaper image has changed. You can use this to track when
    // the application's own apply-wallpaper function has actually completed.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * These are static so the static ThumbnailHolder can read them. canSetWallpaper is evaluated
     * once, when the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
    private static AndromoActivity.MaterialThemeChecker reachabilityChecker = new AndromoActivity.MaterialThemeChecker();

    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps arrive here too; the flag limits the toast to
            // this activity's own requests.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /** The view containing our list of pictures */
    protected RecyclerView recycler;

    /**
     * Layout manager controlling layout and presentation of our list of
     * pictures
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * The adapter managing the appearance and behavior of individual cells in
     * the index view.
     */
    PhotoAdapter adapter;

    /**
     * The size in pixels of each cell in the index view, computed from the
     * display size in onCreate().
     */
    private int thumbSize = 0;

    /**
     * The number of columns in our presentation, computed from the display
     * width in onCreate().
     */
    private int columnCount = 0;

    /** The layout to use (0 for a linear list, 1 for a grid) */
    private int layoutMode = 1;

    /**
     * Callback receives the "open photo detail" request from a cell in the
     * GridView.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The class is looked up by name. If it is missing, the exception is swallowed and the
            // tap does nothing.
            Class<?> content = Class.forName("com.BrireLio.bk1design.Gallery185318_Content");

            Intent intent = new Intent(Gallery185318.this, content);
            // If the detail activity is already in the task, the activities above it are finished
            // and it is reused instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tell the detail view which index to display
            intent.putExtra("index_position", position);

            ActivityNavigator.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // "Can't Happen (tm)"
        }
    }

    /**
     * Retrieve a string suitable for use as an analytics "view"
     * identifier.
     *
     * @return    the name of the activity typed as a string
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery185318_activity_title);
    }

    private Uri prepareWallpaperUri(int index, boolean createForWallpaper) {
        String localPath = getPhotoPath(index);
        String filename = "";
        String dirName = "";
        String extension = "";
        Uri photoUri = null;
        File photoFile = null;

        if (localPath != "") {
            Uri uri = Uri.parse(localPath);
            if (uri != null) {
                final String lastSegment = uri.getLastPathSegment();
                // The extension starts at the last dot, so "a.b.jpg" gives ".jpg".
                extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                // The only caller passes true. In that case the copy is named "wallpaper" plus the
                // original extension: "photo.png" becomes "wallpaper.png", or "wallpaper1.png" if
                // that name is taken.
                if (createForWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        filename = "wallpaper";
                        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        filename = lastSegment;
                    } else {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // The Pictures directory on external storage is only available
                // in some API levels, so if we're using an older version of the
                // platform let's fall back to a fixed path instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirName = File.separator + "Alone Wallpaper";
                    File dir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    + dirName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    dirName = dir.getAbsolutePath();
                } else {
                    dirName = Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Alone Wallpaper";
                    File dir = new File(dirName);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                if (dirName != null) {
                    dirName = uniqueFileUri(dirName, filename, extension);
                }
                if (dirName != null) {
                    photoUri = Uri.parse(dirName);
                    if (photoUri != null) {
                        photoFile = new File(photoUri.getPath());
                    }
                }
                if (photoFile != null) {
                    // Copy the photo's asset to our external file location
                    try {
                        // openFd only works for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, which is caught below and leaves no
                        // copied file behind.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(localPath);
                        copyAsset(afd, photoFile);
                        // The scan runs asynchronously, so the MediaStore row may not exist yet
                        // when setAsWallpaper queries for it; that is why setAsWallpaper falls
                        // back to inserting the row itself.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // A part-written copy is removed, so setAsWallpaper offers nothing.
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return photoUri;
    }

    // Given a directory and a basic file name, return a file uri to a
    // name within that directory that is not taken yet, appending a
    // counter to the name if needed, followed by the given extension.
    private static String uniqueFileUri(String dir, String initialFilename, String extension) {
        String filename = initialFilename + extension;
        File f = new File(dir, filename);

        int counter = 0;
        while (f.exists()) {
            filename = initialFilename + (++counter) + extension;
            f = new File(dir, filename);
        }
        return "file://" + dir + File.separator + filename;
    }

    private static void copyAsset(AssetFileDescriptor afd, File targetFile)
            throws IOException {
        InputStream instream = null;
        OutputStream outstream = null;

        try {
            // The copy proceeds in 8 KB chunks until read returns -1 at the end of the asset.
            byte buffer[] = new byte[8192];
            instream = new BufferedInputStream(afd.createInputStream());
            // Closing the buffered output stream in the finally block writes out the last partial
            // buffer. Without the close, the tail of the copy would be lost.
            outstream = new BufferedOutputStream(new FileOutputStream(targetFile));

            int len;
            while ((len = instream.read(buffer)) != -1) {
                outstream.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The exception is rethrown after printing so prepareWallpaperUri knows the copy
            // failed and skips the media scan.
            throw ioe;
        } finally {
            try {
                if (instream != null)
                    instream.close();
                if (outstream != null)
                    outstream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Generates the asset path for the image at a specified position within the
     * gallery.
     *
     * @param position    The position in the array of images corresponding to the photo of
     *                    interest.
     * @return            The asset path to the photo of interest, or the empty string if
     *                    the entry at that position is empty.
     */
    private String getPhotoPath(int position) {
        // Positions come from the adapter, which reads Gallery185318_photo_index_files. This array
        // must list the same photos in the same order and be at least as long.
        String[] nameArray = getResources().getStringArray(R.array.Gallery185318_photo_files);
        String photoPath = "";
        if (!"".equals(nameArray[position]))
            photoPath = "Gallery185318/gallery_893403_656757_185318/" + nameArray[position];

        return photoPath;
    }

    /**
     * Sets the specified photo from this gallery as the user's wallpaper.
     *
     * @param position    The position in the array of images
     *                    corresponding to the photo the user wants to set as wallpaper.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            // If wallpaper ability is disabled, just ignore the request.
            return;
        }

        // Before Gingerbread, unless WallpaperFallback is preferred, the asset is streamed
        // directly into WallpaperManager with no copy to external storage. Every other case goes
        // through the copy and the ACTION_ATTACH_DATA chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isPreferred()) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast finds
                    // it set. It is lowered again on failure so a later unrelated change shows no
                    // success toast.
                    wallpaperSetPending = true;
                    InputStream in = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(Gallery185318.this).setStream(in);
                    } finally {
                        in.close();
                    }

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(Gallery185318.this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (canSetWallpaper) {

            // Prepare an asset photo to be used as wallpaper
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                Uri photoUri = prepareWallpaperUri(position, canSetWallpaper);
                File photoFile = new File(photoUri.getPath());
                String mediaPath = photoFile.getAbsolutePath();

                Cursor c = Gallery185318.this.getContentResolver().query(
                        Media.EXTERNAL_CONTENT_URI, new String[] {
                            Media._ID
                        }, Media.DATA + "=? ",
                        new String[] {
                            mediaPath
                        }, null);

                if (c != null && c.moveToFirst()) {
                    final int idIdx = c.getColumnIndex(Media._ID);
                    final int id = c.getInt(idIdx);
                    // For example, a row id of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                    photoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (photoFile.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put(Media.DATA, mediaPath);
                    photoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // The copy does not exist, so there is nothing to hand to another app and no
                    // chooser is shown.
                    photoUri = null;
                }
                if (c != null) {
                    c.close();
                }

                if (photoUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app needs these grants to open the content uri it is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anfe) {
                        // Fallback order when no activity can take the chooser: WallpaperFallback
                        // if it is available, otherwise streaming the asset straight into
                        // WallpaperManager.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                // If the user no longer has a way to handle the
                                // "set as wallpaper" intent, try the old way as
                                // a last resort.
                                if (photoPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream in = getResources().getAssets()
                                                .open(photoPath);
                                        try {
                                            WallpaperManager.getInstance(Gallery185318.this)
                                                    .setStream(in);
                                        } finally {
                                            in.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(Gallery185318.this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Nothing more can be done here.
                            }
                        }
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.BrireLio.bk1design.AndromoActivity#getParentClassNamesArray()
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.check(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register our wallpaper message receiver so that we can determine
        // when the system has actually finished registering the specified
        // photo as its wallpaper.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means unset, so an id already assigned is kept.
        if (indexId == -1) {
            indexId = ApplicationIds.getIndexId(this);
        }

        setToolbarTitle(R.string.Gallery185318_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Pick a thumbnail size based on the size of the device's display.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Calculate a suitable number of columns for our to-be-created
            // grid view, so that the thumbnails fill the display width
            // without exceeding the desired thumbnail size.
            columnCount = display.getWidth() / thumbSize;
            // Round the column count up so thumbnails never grow past the initial size. For a
            // 1000x1800 display: thumbSize = min(333, 600) = 333, 1000/333 = 3, and 3 < 3.003, so
            // 4 columns and thumbSize becomes 1000/4 = 250. A 1080 wide display gives exactly 3
            // columns of 360.
            if (columnCount < ((double) display.getWidth() / thumbSize)) {
                columnCount++;
            }
            // Readjust the thumbnail size to fit on the available
            // number of columns
            thumbSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, which lets it skip a full
            // relayout.
            recycler.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    // Linear list
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    // Place the recycler view in the vertical layout mode
                    // if no other mode is declared.
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recycler.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recycler.setAdapter(adapter);
        }

        // The banner is loaded here and again whenever a delayed ad load is signalled.
        final LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, mainLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position that onCreateContextMenu passed to menu.add. A
        // value of -1 means the holder had no adapter position.
        int position = item.getItemId();

        if (position != -1) {
            // Group ids are those used by ThumbnailHolder's context menu
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // The request code and position are kept in fields because the permission
                        // result arrives later in onRequestPermissionsResult, which reads both.
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(
                                this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // With no rationale to show, request the permission at once. Otherwise
                            // explain first and request only if the positive button is pressed.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this,
                                        new String[] {
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                        permissionRequestCode);

                            } else {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener click
                                        = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery185318.this,
                                                        new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        permissionRequestCode);
                                                break;
                                        }
                                        return;
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, click)
                                        .setNegativeButton(android.R.string.cancel, click)
                                        .create()
                                        .show();
                            }
                            // The wallpaper is set later from onRequestPermissionsResult, and only
                            // if the permission is granted.
                            return true;
                        } else {
                            // The permission is already held, so set the wallpaper immediately.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    return true;

                // Group 2 is consumed without action; the holder's context menu adds only groups 1
                // and 3.
                case 2:
                    return true;

                case 3:
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            // The shared stream is a content uri under the FileAssetProvider
                            // authority followed by the asset path. The type is always declared as
                            // image/jpeg.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.BrireLio.bk1design.provider.FileAssetProvider/"
                                            + assetPath));

                            intent = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        } else {
                            // An empty asset path leaves nothing to share, so no chooser is
                            // started.
                            intent = null;
                        }
                    }

                    if (intent != null)
                        startActivity(intent);
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    private int pendingItemId;
    int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // The results array is empty when the request is interrupted, so its length is
                // checked before reading it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter class that defines the content and appearance of elements
     * within our index RecyclerView.
     *
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * The View Holder describes the UI properties and state of a single
         * cell in the index view.
         *
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /** Our self-managed thumbnail image */
            ImageView thumbnail = null;

            private PhotoClickListener listener = null;

            /**
             * Construct a new thumbnail holder bound to the provided
             * layout view.
             *
             * @param itemView  The parent layout where this holder can lay out
             *                  and add its thumbnail view
             */
            public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu entry would be
                // added, so an empty menu never appears.
                if (canSetWallpaper || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams assumes the thumbnail's parent in index_grid_entry
                    // is a LinearLayout. The thumbnail is square, thumbSize on each side.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position goes in as the item id so that onContextItemSelected can tell which
                // photo was pressed.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 sets the wallpaper, group 3 shares the photo
                if (canSetWallpaper)
                    menu.add(1, position,
                            0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position,
                            0, R.string.photo_context_menu_share);
            }
        }

        /** The layout inflater obtained from the caller's context */
        private final LayoutInflater inflater;

        /** The image loader that will fetch images for us */
        private ImageLoader imageLoader = null;

        /** The relative size in pixels of the thumbnails to show */
        private int thumbSize;

        /** The candidate image files to show in the display */
        String[] photoFiles;

        /** The resource ID of the string array describing the photo files */
        int photoFilesRes = R.array.Gallery185318_photo_index_files;

        /* Resources obtained from the caller's application context */
        Resources resources;

        private PhotoClickListener listener = null;

        /**
         * Build a new adapter suitable for managing the state of an index
         * view.
         *
         * @param context    The context where the adapter will be used, so that
         *                   it can load resources and assets
         * @param preferredSize    The desired thumbnail size for the gallery's
         *                   display
         * @param listener   The object to notify when a cell is clicked.
         */
        public PhotoAdapter(Context context, int preferredSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();

            // The item count is the length of this array, read once when the adapter is built.
            photoFiles = resources.getStringArray(photoFilesRes);
            thumbSize = preferredSize;
            this.listener = listener;
        }

        /** Determine the number of items in the dataset */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder h = (ThumbnailHolder) holder;
            if (h != null && h.thumbnail != null) {
                // This prefix must match the one in getPhotoPath so that the thumbnail and the
                // shared or wallpapered photo refer to the same asset.
                String imagePath = "Gallery185318/gallery_893403_656757_185318/" + photoFiles[position];

                ImageLoadRequest request = new ImageLoadRequest(h.thumbnail, imagePath);
                // The view is tagged with the path it is waiting for. The tag is cleared only when
                // the loader returns a drawable right away.
                h.thumbnail.setTag(imagePath);
                BitmapDrawable photo = imageLoader.load(imagePath, request);
                if (photo != null) {
                    h.thumbnail.setImageDrawable(photo);
                    h.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Passing the parent with false applies the parent's layout params without attaching
            // the view; RecyclerView attaches it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, listener);
        }
    }
}
