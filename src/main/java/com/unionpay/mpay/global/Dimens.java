package com.unionpay.mpay.global;

/**
 * Sizes on the pay plug-in's pages, in pixels.
 */
public final class Dimens {
    /**
     * These are raw pixels, not scaled for screen density.
     */
    public static final int itemMargin = 10;
    public static final int sideMargin = 15;
    public static final int buttonHeight = 72;
}
