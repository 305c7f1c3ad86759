/*
 * Builds a four-cell figure whose orientations are stored in a table indexed 0 to 3, with boxes
 * alternating between 2 wide by 3 high and 3 wide by 2 high. Each orientation follows from the one
 * before by a quarter turn, mapping (a, b) to (b, w - 1 - a) with w the earlier width. Index order
 * is kept, so a block keeps its entry number in every orientation.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksJFigure extends Figure {

    public FourBlocksJFigure() {
        super();
        // Four slots, matching the four offsets per rotation.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 2;
        rotations[0].metadata = new BlockMetadata[4];
        // Column 0 holds three cells in rows 0 to 2, and entry 3 at (1, 2) is the foot beside the
        // last of them.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(0, 2);
        rotations[0].metadata[3] = new BlockMetadata(1, 2);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 2;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[4];
        // Derived from rotation 0 with w = 2: (0, 0) maps to (0, 1), and the foot (1, 2) maps to
        // (2, 0).
        rotations[1].metadata[0] = new BlockMetadata(0, 1);
        rotations[1].metadata[1] = new BlockMetadata(1, 1);
        rotations[1].metadata[2] = new BlockMetadata(2, 1);
        rotations[1].metadata[3] = new BlockMetadata(2, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 2;
        rotations[2].metadata = new BlockMetadata[4];
        rotations[2].metadata[0] = new BlockMetadata(1, 2);
        rotations[2].metadata[1] = new BlockMetadata(1, 1);
        rotations[2].metadata[2] = new BlockMetadata(1, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 0);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 2;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[4];
        // The same rule with w = 3 turns this rotation back into rotation 0: (2, 0) goes to (0, 0)
        // and (0, 1) goes to (1, 2).
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 0);
        rotations[3].metadata[3] = new BlockMetadata(0, 1);
        setRotatable(true);
    }

}
