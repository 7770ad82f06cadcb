/*
 * Subclasses fix the folder, the array of file names and the title in their constructor, and
 * onCreate joins the folder to the file name at the intent's position to make an asset path. The
 * ImageView is made in the setContentView hook, which the base onCreate calls first, so the view
 * exists by the time the path is set. The path also becomes the view's tag, which ImageLoader
 * checks before it sets a late image.
 */
package com.BrireLio.bk1design;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the whole photo at the "index_position" that the gallery
 * hands on, under the gallery's title, with Up back to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final String photoFolder;
    private final int photoFilesId;
    private final int titleId;
    private ImageView photo;

    protected PhotoContentActivity(String photoFolder, int photoFilesId, int titleId) {
        this.photoFolder = photoFolder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        String path = photoFolder + getResources().getStringArray(photoFilesId)[
                getIntent().getIntExtra("index_position", 0)];
        photo.setTag(path);
        BitmapDrawable image = ImageLoader.getInstance(this).load(path, new ImageLoadRequest(photo, path));
        // A cached image is shown at once; on a miss the loader sets it later through the same
        // view.
        if (image != null) {
            photo.setImageDrawable(image);
        }
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
}
