/*
 * Builds a four-cell figure, the mirror image of the J figure above, as four precomputed
 * quarter-turn orientations. The boxes alternate between 2 by 3 and 3 by 2. Entry i of each
 * orientation is the block at entry i of the previous one moved from (a, b) to (b, w - 1 - a),
 * which keeps each block on one index.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksLFigure extends Figure {

    public FourBlocksLFigure() {
        super();
        // One slot per offset in each rotation.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 2;
        rotations[0].metadata = new BlockMetadata[4];
        // Column 1 is full from row 0 to row 2, and entry 0 at (0, 2) is the foot on the other
        // side of its last cell.
        rotations[0].metadata[0] = new BlockMetadata(0, 2);
        rotations[0].metadata[1] = new BlockMetadata(1, 2);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(1, 0);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 2;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[4];
        // From rotation 0 with w = 2: (0, 2) becomes (2, 1) and (1, 0) becomes (0, 0); the full
        // column turns into a full row 0.
        rotations[1].metadata[0] = new BlockMetadata(2, 1);
        rotations[1].metadata[1] = new BlockMetadata(2, 0);
        rotations[1].metadata[2] = new BlockMetadata(1, 0);
        rotations[1].metadata[3] = new BlockMetadata(0, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 2;
        rotations[2].metadata = new BlockMetadata[4];
        rotations[2].metadata[0] = new BlockMetadata(1, 0);
        rotations[2].metadata[1] = new BlockMetadata(0, 0);
        rotations[2].metadata[2] = new BlockMetadata(0, 1);
        rotations[2].metadata[3] = new BlockMetadata(0, 2);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 2;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[4];
        // Row 1 is full across columns 0 to 2, with the extra cell at (0, 0) above its start.
        rotations[3].metadata[0] = new BlockMetadata(0, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 1);
        rotations[3].metadata[2] = new BlockMetadata(1, 1);
        rotations[3].metadata[3] = new BlockMetadata(2, 1);
        setRotatable(true);
    }

}
