/*
 * Five-block corner piece in a 3x3 grid: one full column and one full row meeting at a corner.
 * Each step maps a cell (x, y) to (y, 2 - x), a clockwise quarter turn with y up. For example,
 * block 0 goes from (0, 0) to (0, 2), so each block keeps its place in the shape and its colors
 * follow it. Block 2 is always the corner.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FiveBlocksAngleFigure extends Figure {

    public FiveBlocksAngleFigure() {
        super();

        // Five empty slots, filled later by addBlocks.
        blocks = new Block[5];

        // The first layout has its corner at top-left, since y grows upward; the following ones
        // move it to top-right, bottom-right and bottom-left.
        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[5];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(0, 2);
        rotations[0].metadata[3] = new BlockMetadata(1, 2);
        rotations[0].metadata[4] = new BlockMetadata(2, 2);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[5];
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(1, 2);
        rotations[1].metadata[2] = new BlockMetadata(2, 2);
        rotations[1].metadata[3] = new BlockMetadata(2, 1);
        rotations[1].metadata[4] = new BlockMetadata(2, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[5];
        rotations[2].metadata[0] = new BlockMetadata(2, 2);
        rotations[2].metadata[1] = new BlockMetadata(2, 1);
        rotations[2].metadata[2] = new BlockMetadata(2, 0);
        rotations[2].metadata[3] = new BlockMetadata(1, 0);
        rotations[2].metadata[4] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[5];
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 0);
        rotations[3].metadata[3] = new BlockMetadata(0, 1);
        rotations[3].metadata[4] = new BlockMetadata(0, 2);


        // Turns rotation on for this shape; rotate() checks this flag before doing anything.
        setRotatable(true);
    }
}
