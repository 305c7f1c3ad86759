/*
 * Fills the inherited blocks and rotations arrays with four tables of three pairs on a 2-by-2
 * grid, with 2 stored in h and w. Each table is the previous one with every pair (a, b) mapped to
 * (b, 1 - a), a quarter-turn on that smaller grid. The one empty cell moves from (1, 1) to (1, 0),
 * then (0, 0), then (0, 1).
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class ThreeBlocksAngleFigure extends Figure {
    public ThreeBlocksAngleFigure() {
        this.blocks = new Block[3];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 2;
        rotations[0].metadata = new BlockMetadata[3];
        rotations[0].metadata[0] = new BlockMetadata(1, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 0);
        rotations[0].metadata[2] = new BlockMetadata(0, 1);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 2;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[3];
        // Worked case: entry 0, (1, 0), maps to (0, 1 - 1) = (0, 0).
        rotations[1].metadata[0] = new BlockMetadata(0, 0);
        rotations[1].metadata[1] = new BlockMetadata(0, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 2;
        rotations[2].metadata = new BlockMetadata[3];
        rotations[2].metadata[0] = new BlockMetadata(0, 1);
        rotations[2].metadata[1] = new BlockMetadata(1, 1);
        rotations[2].metadata[2] = new BlockMetadata(1, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 2;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[3];
        rotations[3].metadata[0] = new BlockMetadata(1, 1);
        rotations[3].metadata[1] = new BlockMetadata(1, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 0);
        setRotatable(true);
    }
}
