/*
 * Maps each block of a figure to one of a small set of colours.
 */
package io.github.teldenia.inblock.domain;

import io.github.teldenia.inblock.domain.figures.Figure;

public final class ColorScheme {
    private int[] colorNumbers;
    private int colorsCount;

    private ColorScheme() {
    }

    public final int getColorsCount() {
        return colorsCount;
    }

    /**
     * Block i gets colors[colorNumbers[i]]; with colorNumbers {0,0,1} and colors (3,5), blocks
     * become 3, 3, 5.
     */
    public final void assignColors(Figure figure, int... colors) {
        if (colors.length != colorsCount)
            throw new IllegalArgumentException("Invalid colors count!");
        for (int i = 0; i < colorNumbers.length; i++) {
            figure.getBlocks()[i].setPrimaryColor(colors[colorNumbers[i]]);
        }
    }
}
