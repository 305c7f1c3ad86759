/*
 * Five-block plus sign in a 3x3 grid, with block 2 fixed at the center cell (1, 1). Each layout
 * maps a cell (x, y) to (y, 2 - x), a clockwise quarter turn with y up. For example, block 0 goes
 * from (0, 1) to (1, 2) and block 3 from (1, 0) to (0, 1).
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FiveBlocksCrossFigure extends Figure {

    public FiveBlocksCrossFigure() {
        super();

        blocks = new Block[5];

        // All four layouts cover the same five cells and change only which block sits where, so a
        // rotation shows only through the block colors.
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[5];
        rotations[0].metadata[0] = new BlockMetadata(0, 1);
        rotations[0].metadata[1] = new BlockMetadata(1, 2);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(1, 0);
        rotations[0].metadata[4] = new BlockMetadata(2, 1);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[5];
        rotations[1].metadata[0] = new BlockMetadata(1, 2);
        rotations[1].metadata[1] = new BlockMetadata(2, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);
        rotations[1].metadata[3] = new BlockMetadata(0, 1);
        rotations[1].metadata[4] = new BlockMetadata(1, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[5];
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(1, 0);
        rotations[2].metadata[2] = new BlockMetadata(1, 1);
        rotations[2].metadata[3] = new BlockMetadata(1, 2);
        rotations[2].metadata[4] = new BlockMetadata(0, 1);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[5];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 1);
        rotations[3].metadata[2] = new BlockMetadata(1, 1);
        rotations[3].metadata[3] = new BlockMetadata(2, 1);
        rotations[3].metadata[4] = new BlockMetadata(1, 2);


        // Rotatable even though the outline never changes, so a tap still animates and moves the
        // colored blocks around.
        setRotatable(true);
    }
}
