/*
 * Callbacks a figure uses to report that it was released or dragged.
 */
package io.github.teldenia.inblock.domain;

import io.github.teldenia.inblock.domain.figures.Figure;

public interface FigureStateListener {
    void onTouchUp(Figure figure);

    void onDragged(Figure figure);
}
