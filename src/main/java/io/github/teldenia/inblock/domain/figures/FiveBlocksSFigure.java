/*
 * Five-block S shape in a 3x3 grid: a middle column of three, with one cell turning off each end
 * in opposite directions. Layouts follow (x, y) to (y, 2 - x), a clockwise quarter turn with y up.
 * For example, block 1 goes from (1, 0) to (0, 1), while block 2 stays at the center.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FiveBlocksSFigure extends Figure {

    public FiveBlocksSFigure() {
        super();

        blocks = new Block[5];

        rotations = new FigureMetadata[4];

        // Bottom-left cell, the full middle column, then the top-right cell, with y growing
        // upward.
        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[5];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(1, 0);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(1, 2);
        rotations[0].metadata[4] = new BlockMetadata(2, 2);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[5];
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(0, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);
        rotations[1].metadata[3] = new BlockMetadata(2, 1);
        rotations[1].metadata[4] = new BlockMetadata(2, 0);

        // Covers the same cells as layout 0 in reverse block order, and layout 3 pairs with layout
        // 1 the same way, so only colors tell each pair apart.
        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[5];
        rotations[2].metadata[0] = new BlockMetadata(2, 2);
        rotations[2].metadata[1] = new BlockMetadata(1, 2);
        rotations[2].metadata[2] = new BlockMetadata(1, 1);
        rotations[2].metadata[3] = new BlockMetadata(1, 0);
        rotations[2].metadata[4] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[5];
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(2, 1);
        rotations[3].metadata[2] = new BlockMetadata(1, 1);
        rotations[3].metadata[3] = new BlockMetadata(0, 1);
        rotations[3].metadata[4] = new BlockMetadata(0, 2);


        // Rotatable, with the outline alternating between two orientations at each step.
        setRotatable(true);
    }
}
