/*
 * Stand-in for the intsig bank-card OCR engine (com.intsig.ccrengine, a commercial native SDK that
 * is not served). It reads the card number from the frame it is given: the digits must stand in the
 * frame as a one-dimensional barcode (decoded with ZXing). The licence key must be non-empty.
 * Only what the app calls.
 */
package com.intsig.ccrengine;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CCREngine {
    /** What recognize found: code 1 and the card number, or code 0. */
    public static class ResultData {
        int code;
        String cardNumber;
        int[] cardNumPos;

        public int getCode() {
            return code;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public int[] getCardNumPos() {
            return cardNumPos;
        }

        public int getRotateAngle() {
            return 0;
        }
    }

    private boolean ready;

    /** 0 when the engine may run, -1 without a licence key. */
    public int init(Context context, String key) {
        ready = key != null && key.length() > 0;
        return ready ? 0 : -1;
    }

    /** The corners of the given box (clockwise from top left) when a card number reads inside it, else null. */
    public int[] detectBorder(byte[] data, int width, int height, int left, int top, int right, int bottom) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(width, right);
        bottom = Math.min(height, bottom);
        if (!ready || right <= left || bottom <= top || read(data, width, height, left, top, right - left, bottom - top) == null) {
            return null;
        }
        return new int[] {left, top, right, top, right, bottom, left, bottom};
    }

    public ResultData recognize(byte[] data, int width, int height) {
        ResultData result = new ResultData();
        String number = ready ? read(data, width, height, 0, 0, width, height) : null;
        if (number != null) {
            result.code = 1;
            result.cardNumber = number;
            result.cardNumPos = new int[] {0, 0, width, height};
        }
        return result;
    }

    /** The frame's luminance as a grey bitmap. */
    public Bitmap ProcessImage(byte[] data, int width, int height, int[] position, int angle) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = data[i] & 0xff;
            pixels[i] = 0xff000000 | y << 16 | y << 8 | y;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The 13 to 19 digits that a barcode in the area holds, or null. */
    private static String read(byte[] data, int width, int height, int left, int top, int w, int h) {
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false))));
            String text = result.getText();
            return text.matches("\\d{13,19}") ? text : null;
        } catch (Exception e) {
            return null;
        }
    }
}
