package com.unionpay.ui;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y plane) of an NV21 camera frame, cropped to a rectangle, for the barcode reader.
 * transformForRetry inverts it for a second try at a code that the first one missed.
 */
public final class PreviewFrame extends LuminanceSource {
    private final byte[] data;
    private final int dataWidth;
    private final int left;
    private final int top;

    public PreviewFrame(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // The crop must end within the frame's width and height.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        // The array is kept, not copied. So transformForRetry changes the caller's frame, and a
        // second call restores it.
        this.data = data;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // The caller's row is reused when it is long enough; otherwise a new one is made.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // data is the caller's array, read live. Row y of the crop starts at (y + top) * dataWidth
        // + left; with dataWidth 640, left 100 and top 50, row 2 starts at 52 * 640 + 100 = 33380.
        System.arraycopy(data, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    /** Inverts the luminance inside the crop, so that a light code on a dark ground can be read. */
    public void transformForRetry() {
        for (int y = top; y < top + getHeight(); y++) {
            for (int x = left; x < left + getWidth(); x++) {
                // The mask reads the byte as 0..255. For example, 30 becomes 225 and 200 becomes
                // 55.
                data[y * dataWidth + x] = (byte) (255 - (data[y * dataWidth + x] & 0xff));
            }
        }
    }
}
