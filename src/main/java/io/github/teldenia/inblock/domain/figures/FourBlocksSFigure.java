/*
 * Builds a four-cell staggered figure as four precomputed orientations, each a box size plus four
 * cell offsets. Each orientation is a quarter turn of the previous one, mapping (a, b) to (b, w -
 * 1 - a) with w the earlier width, and indices are kept so that one entry follows one block. A
 * half turn covers the same cells as the start.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksSFigure extends Figure {

    public FourBlocksSFigure() {
        super();
        // Sized to the four offsets in every rotation.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[4];
        // Row 0 holds columns 0 and 1, and row 1 holds columns 1 and 2, giving a step that rises
        // to the right.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(1, 0);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(2, 1);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[4];
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(0, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);
        rotations[1].metadata[3] = new BlockMetadata(1, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[4];
        // The same set of cells as rotation 0 in reverse order, so the outline matches but entries
        // 0 and 3 have traded ends.
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(1, 1);
        rotations[2].metadata[2] = new BlockMetadata(1, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 0);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[4];
        // Traced from rotation 2 with w = 3: (2, 1) goes to (1, 0) and (0, 0) goes to (0, 2).
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 1);
        rotations[3].metadata[2] = new BlockMetadata(0, 1);
        rotations[3].metadata[3] = new BlockMetadata(0, 2);
        setRotatable(true);
    }

}
