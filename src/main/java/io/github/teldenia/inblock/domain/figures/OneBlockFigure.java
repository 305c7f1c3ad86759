/*
 * Fills the inherited arrays with a single one-entry table, the pair (0, 0) with 1 stored in h and
 * w, and passes false to setRotatable.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class OneBlockFigure extends Figure {
    public OneBlockFigure() {
        this.blocks = new Block[1];
        rotations = new FigureMetadata[1];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 1;
        rotations[0].w = 1;
        rotations[0].metadata = new BlockMetadata[1];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        setRotatable(false);
    }
}
