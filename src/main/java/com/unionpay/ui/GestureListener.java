package com.unionpay.ui;

import java.util.List;

/**
 * Told by UPGesturePasswordLayout about the pattern being drawn.
 */
public interface GestureListener {
    /** A new stroke starts. */
    void onCancel2();

    /** The stroke ended on these cell indexes (0 to 8, in drawing order). */
    void onPatternDetected(List<Integer> pattern);

    /** The stroke is over (after the error look, if shown): the pattern may be cleared. */
    void onPatternReset();

    boolean isSetupMode();
}
