/*
 * Fills the inherited blocks and rotations arrays with four tables of seven pairs each, with 3
 * stored in h and w. The first table covers the 3-by-3 grid except (1, 0) and (1, 1). Each later
 * table is its predecessor with every pair (a, b) mapped to (b, 2 - a), a quarter-turn about (1,
 * 1). Entry i therefore follows the same cell through every turn, and one more turn from the last
 * table gives back the first.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class SevenBlocksUFigure extends Figure {
    public SevenBlocksUFigure() {
        this.blocks = new Block[7];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[7];
        // Listed as one connected path: the three pairs with first value 0, then (1, 2), then the
        // pairs with first value 2 in falling second value.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(0, 2);
        rotations[0].metadata[3] = new BlockMetadata(1, 2);
        rotations[0].metadata[4] = new BlockMetadata(2, 2);
        rotations[0].metadata[5] = new BlockMetadata(2, 1);
        rotations[0].metadata[6] = new BlockMetadata(2, 0);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[7];
        // Worked case: entry 3, (1, 2), maps to (2, 2 - 1) = (2, 1); the empty pairs move to (0,
        // 1) and (1, 1).
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(1, 2);
        rotations[1].metadata[2] = new BlockMetadata(2, 2);
        rotations[1].metadata[3] = new BlockMetadata(2, 1);
        rotations[1].metadata[4] = new BlockMetadata(2, 0);
        rotations[1].metadata[5] = new BlockMetadata(1, 0);
        rotations[1].metadata[6] = new BlockMetadata(0, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[7];
        rotations[2].metadata[0] = new BlockMetadata(2, 2);
        rotations[2].metadata[1] = new BlockMetadata(2, 1);
        rotations[2].metadata[2] = new BlockMetadata(2, 0);
        rotations[2].metadata[3] = new BlockMetadata(1, 0);
        rotations[2].metadata[4] = new BlockMetadata(0, 0);
        rotations[2].metadata[5] = new BlockMetadata(0, 1);
        rotations[2].metadata[6] = new BlockMetadata(0, 2);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[7];
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 0);
        rotations[3].metadata[3] = new BlockMetadata(0, 1);
        rotations[3].metadata[4] = new BlockMetadata(0, 2);
        rotations[3].metadata[5] = new BlockMetadata(1, 2);
        rotations[3].metadata[6] = new BlockMetadata(2, 2);
        setRotatable(true);
    }
}
