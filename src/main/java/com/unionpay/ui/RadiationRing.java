package com.unionpay.ui;

import android.graphics.Paint;

/** One ring of UPRadiationView: its radius, alpha and stroke width (radius / 4), and its paint. */
final class RadiationRing {
    int radius;
    int alpha;
    /**
     * With radius 40, the stroke width is 10.
     */
    int strokeWidth;
    Paint paint;
}
