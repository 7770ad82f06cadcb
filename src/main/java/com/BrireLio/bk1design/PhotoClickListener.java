package com.BrireLio.bk1design;

/** Receives the taps on a gallery's thumbnails. */
public interface PhotoClickListener {
    /** Opens the detail screen of the photo at this position of the gallery. */
    void openPhotoDetail(int position);
}
