/*
 * Builds a five-cell figure by filling a table of four orientations, each holding a box height h,
 * a box width w and one cell offset per block. Consecutive orientations are quarter turns of each
 * other. Entry i keeps tracking the same block throughout: cell (a, b) in a box of width w becomes
 * (b, w - 1 - a) in the next orientation, and the last one wraps back to the first.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FiveBlocksUFigure extends Figure {

    public FiveBlocksUFigure() {
        super();
        // One slot per cell, matching the five BlockMetadata entries in every rotation; the slots
        // start null.
        blocks = new Block[5];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[5];
        // Rotation 0 is 3 wide and 2 high; every first value stays below w and every second below
        // h. Columns 0 and 2 fill both rows and column 1 only row 1, so the shape opens toward row
        // 0.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(2, 1);
        rotations[0].metadata[4] = new BlockMetadata(2, 0);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[5];
        // Traced from rotation 0 with w = 3: (0, 0) becomes (0, 2), (2, 1) becomes (1, 0), and the
        // middle cell (1, 1) stays put, while width and height swap to 2 and 3.
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(1, 2);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);
        rotations[1].metadata[3] = new BlockMetadata(1, 0);
        rotations[1].metadata[4] = new BlockMetadata(0, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[5];
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(2, 0);
        rotations[2].metadata[2] = new BlockMetadata(1, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 0);
        rotations[2].metadata[4] = new BlockMetadata(0, 1);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[5];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 1);
        rotations[3].metadata[3] = new BlockMetadata(0, 2);
        rotations[3].metadata[4] = new BlockMetadata(1, 2);
        setRotatable(true);
    }

}
