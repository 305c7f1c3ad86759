/*
 * Builds a four-cell figure of a bar of three with one cell beside its middle, stored as four
 * quarter-turn orientations. Each orientation comes from the previous one by mapping (a, b) to (b,
 * w - 1 - a), with w the earlier width. Entry 3 is always the side cell: (1, 1), then (1, 1), (1,
 * 0) and (0, 1).
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksTFigure extends Figure {

    public FourBlocksTFigure() {
        super();
        // Four slots for the four offsets.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[4];
        // The bar runs along row 0 through columns 0 to 2, and entry 3 at (1, 1) sits below its
        // middle.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(1, 0);
        rotations[0].metadata[2] = new BlockMetadata(2, 0);
        rotations[0].metadata[3] = new BlockMetadata(1, 1);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[4];
        // From rotation 0 with w = 3: the bar cells (0, 0), (1, 0) and (2, 0) become (0, 2), (0,
        // 1) and (0, 0), now a full column 0.
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(0, 1);
        rotations[1].metadata[2] = new BlockMetadata(0, 0);
        rotations[1].metadata[3] = new BlockMetadata(1, 1);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[4];
        // The bar lies in row 1 and the side cell moves to (1, 0), the opposite side from rotation
        // 0.
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(1, 1);
        rotations[2].metadata[2] = new BlockMetadata(0, 1);
        rotations[2].metadata[3] = new BlockMetadata(1, 0);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[4];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 1);
        rotations[3].metadata[2] = new BlockMetadata(1, 2);
        rotations[3].metadata[3] = new BlockMetadata(0, 1);
        setRotatable(true);
    }

}
