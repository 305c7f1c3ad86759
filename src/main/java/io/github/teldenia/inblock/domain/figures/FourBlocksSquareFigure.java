/*
 * Builds a 2 by 2 block figure whose four orientations all cover the same four cells. Only the
 * index order changes from one orientation to the next, and each step maps (a, b) to (b, 1 - a). A
 * turn therefore leaves the outline in place while each block moves one corner around.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksSquareFigure extends Figure {

    public FourBlocksSquareFigure() {
        super();
        // Four slots, one per corner.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 2;
        rotations[0].metadata = new BlockMetadata[4];
        // Corners are listed going around the square: (0, 0), then (0, 1), (1, 1) and (1, 0).
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(1, 0);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 2;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[4];
        // Entry 0 moved from (0, 0) to (0, 1 - 0) = (0, 1), and each other entry shifts one corner
        // in the same direction.
        rotations[1].metadata[0] = new BlockMetadata(0, 1);
        rotations[1].metadata[1] = new BlockMetadata(1, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 0);
        rotations[1].metadata[3] = new BlockMetadata(0, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 2;
        rotations[2].metadata = new BlockMetadata[4];
        rotations[2].metadata[0] = new BlockMetadata(1, 1);
        rotations[2].metadata[1] = new BlockMetadata(1, 0);
        rotations[2].metadata[2] = new BlockMetadata(0, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 1);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 2;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[4];
        // Rotation 3 maps back onto rotation 0 by the same rule, closing the cycle of four.
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 1);
        rotations[3].metadata[3] = new BlockMetadata(1, 1);
        setRotatable(true);
    }

}
