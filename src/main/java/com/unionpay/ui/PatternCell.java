package com.unionpay.ui;

import android.view.View;

/**
 * A cell of the 3x3 gesture grid: column x, row y, and the layout's child that shows it.
 */
final class PatternCell {
    final int x;
    final int y;
    final View view;

    PatternCell(int x, int y, UPGesturePasswordLayout layout) {
        this.x = x;
        this.y = y;
        // The layout's children must be the 9 cells in row order, since child index = y * 3 + x.
        this.view = layout.getChildAt(getIndex());
    }

    static PatternCell fromIndex(int index, UPGesturePasswordLayout layout) {
        // For example, index 5 gives x = 5 % 3 = 2 and y = 5 / 3 = 1, and getIndex gives back 1 *
        // 3 + 2 = 5.
        return new PatternCell(index % 3, index / 3, layout);
    }

    int getIndex() {
        return y * 3 + x;
    }
}
