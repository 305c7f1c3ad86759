/*
 * Builds a five-cell figure whose four orientations all sit in a 3 by 3 box, so h and w do not
 * change when it turns. Each orientation lists the same five blocks in the same index order, and
 * each follows from the one before by mapping (a, b) to (b, 2 - a). The centre cell (1, 1) is
 * entry 2 in every orientation and never moves.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FiveBlocksZFigure extends Figure {

    public FiveBlocksZFigure() {
        super();
        // Sized to match the five BlockMetadata entries per rotation.
        blocks = new Block[5];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[5];
        // Rotation 0 fills column 1 completely and adds the opposite corners (0, 2) and (2, 0).
        rotations[0].metadata[0] = new BlockMetadata(0, 2);
        rotations[0].metadata[1] = new BlockMetadata(1, 2);
        rotations[0].metadata[2] = new BlockMetadata(1, 1);
        rotations[0].metadata[3] = new BlockMetadata(1, 0);
        rotations[0].metadata[4] = new BlockMetadata(2, 0);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[5];
        // Example: entry 0 at (0, 2) maps to (2, 2 - 0) = (2, 2), and entry 4 at (2, 0) maps to
        // (0, 0).
        rotations[1].metadata[0] = new BlockMetadata(2, 2);
        rotations[1].metadata[1] = new BlockMetadata(2, 1);
        rotations[1].metadata[2] = new BlockMetadata(1, 1);
        rotations[1].metadata[3] = new BlockMetadata(0, 1);
        rotations[1].metadata[4] = new BlockMetadata(0, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[5];
        // Covers the same cells as rotation 0 in reverse index order, so the outline is unchanged
        // by a half turn while each block has moved to the far end.
        rotations[2].metadata[0] = new BlockMetadata(2, 0);
        rotations[2].metadata[1] = new BlockMetadata(1, 0);
        rotations[2].metadata[2] = new BlockMetadata(1, 1);
        rotations[2].metadata[3] = new BlockMetadata(1, 2);
        rotations[2].metadata[4] = new BlockMetadata(0, 2);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[5];
        rotations[3].metadata[0] = new BlockMetadata(0, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 1);
        rotations[3].metadata[2] = new BlockMetadata(1, 1);
        rotations[3].metadata[3] = new BlockMetadata(2, 1);
        rotations[3].metadata[4] = new BlockMetadata(2, 2);
        setRotatable(true);
    }

}
