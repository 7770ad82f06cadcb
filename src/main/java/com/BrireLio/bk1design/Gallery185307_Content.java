/*
 * Binds the shared photo detail screen to one gallery's asset folder, file-name array and title.
 */
package com.BrireLio.bk1design;

/** Gallery185307's detail screen. */
public class Gallery185307_Content extends PhotoContentActivity {
    public Gallery185307_Content() {
        super("Gallery185307/gallery_893403_656757_185307/", R.array.Gallery185307_photo_files,
                R.string.Gallery185307_activity_title);
    }
}
