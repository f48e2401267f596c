package com.unionpay.data;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A stored splash ad picture. */
public final class ImageEntry {
    private byte[] image;

    /**
     * A row without an "image" value gives an entry whose picture is null.
     */
    public static ImageEntry fromValues(ContentValues values) {
        ImageEntry entry = new ImageEntry();
        entry.image = values.getAsByteArray("image");
        return entry;
    }

    /** The picture, or null when there are no bytes or they are no picture. */
    public Bitmap getBitmap() {
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
