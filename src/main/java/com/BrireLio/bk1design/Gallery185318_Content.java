/*
 * Binds the shared photo detail screen to one gallery's asset folder, file-name array and title.
 */
package com.BrireLio.bk1design;

/** Gallery185318's detail screen. */
public class Gallery185318_Content extends PhotoContentActivity {
    public Gallery185318_Content() {
        super("Gallery185318/gallery_893403_656757_185318/", R.array.Gallery185318_photo_files,
                R.string.Gallery185318_activity_title);
    }
}
