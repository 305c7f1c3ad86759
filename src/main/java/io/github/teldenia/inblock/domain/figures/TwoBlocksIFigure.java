/*
 * An adjacent pair of blocks in four orientations, alternating 2 by 1 upright and 1 by 2 flat
 * boxes. The two offsets are listed in opposite order in rotations 2 and 3, so entry 0 starts at
 * (0,0), (0,0), (0,1) and (1,0) across rotations 0 to 3.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class TwoBlocksIFigure extends Figure {
    public TwoBlocksIFigure() {
        // Two slots, matching the two offsets each rotation lists.
        blocks = new Block[2];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 1;
        rotations[0].metadata = new BlockMetadata[2];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);


        rotations[1] = new FigureMetadata();
        rotations[1].h = 1;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[2];
        rotations[1].metadata[0] = new BlockMetadata(0, 0);
        rotations[1].metadata[1] = new BlockMetadata(1, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 1;
        rotations[2].metadata = new BlockMetadata[2];
        rotations[2].metadata[0] = new BlockMetadata(0, 1);
        rotations[2].metadata[1] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 1;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[2];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);

        setRotatable(true);
    }
}
