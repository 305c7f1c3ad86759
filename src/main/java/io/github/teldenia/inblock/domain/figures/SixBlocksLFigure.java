/*
 * Fills the inherited blocks and rotations arrays with four tables of six pairs. Each table is the
 * previous one with every pair (a, b) mapped to (b, 2 - a), a quarter-turn about (1, 1). The shape
 * is the seven-cell U path of SevenBlocksUFigure without its first cell, which makes it the mirror
 * of SixBlocksJFigure under a to 2 - a. One more turn from the last table gives back the first.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class SixBlocksLFigure extends Figure {
    public SixBlocksLFigure() {
        this.blocks = new Block[6];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[6];
        // The path starts at (0, 1) and ends at (2, 0), leaving (0, 0), (1, 0) and (1, 1) empty.
        // Entry order along the path is the same in all four tables.
        rotations[0].metadata[0] = new BlockMetadata(0, 1);
        rotations[0].metadata[1] = new BlockMetadata(0, 2);
        rotations[0].metadata[2] = new BlockMetadata(1, 2);
        rotations[0].metadata[3] = new BlockMetadata(2, 2);
        rotations[0].metadata[4] = new BlockMetadata(2, 1);
        rotations[0].metadata[5] = new BlockMetadata(2, 0);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[6];
        // Worked case: entry 0, (0, 1), maps to (1, 2 - 0) = (1, 2).
        rotations[1].metadata[0] = new BlockMetadata(1, 2);
        rotations[1].metadata[1] = new BlockMetadata(2, 2);
        rotations[1].metadata[2] = new BlockMetadata(2, 1);
        rotations[1].metadata[3] = new BlockMetadata(2, 0);
        rotations[1].metadata[4] = new BlockMetadata(1, 0);
        rotations[1].metadata[5] = new BlockMetadata(0, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[6];
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(2, 0);
        rotations[2].metadata[2] = new BlockMetadata(1, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 0);
        rotations[2].metadata[4] = new BlockMetadata(0, 1);
        rotations[2].metadata[5] = new BlockMetadata(0, 2);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[6];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 1);
        rotations[3].metadata[3] = new BlockMetadata(0, 2);
        rotations[3].metadata[4] = new BlockMetadata(1, 2);
        rotations[3].metadata[5] = new BlockMetadata(2, 2);
        setRotatable(true);
    }
}
