/*
 * Two blocks with one empty cell between them, described in four orientations. Each orientation
 * spans three cells but lists only the two end offsets. Vertical (3 by 1) and horizontal (1 by 3)
 * forms alternate, and rotations 2 and 3 list their ends in reverse order.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class TwoBlocksFigure extends Figure {
    public TwoBlocksFigure() {
        blocks = new Block[2];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        // The box is three cells tall although only two blocks exist: cell (0,1) is the gap.
        rotations[0].h = 3;
        rotations[0].w = 1;
        rotations[0].metadata = new BlockMetadata[2];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 2);


        rotations[1] = new FigureMetadata();
        rotations[1].h = 1;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[2];
        rotations[1].metadata[0] = new BlockMetadata(0, 0);
        rotations[1].metadata[1] = new BlockMetadata(2, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 1;
        rotations[2].metadata = new BlockMetadata[2];
        // Swapped relative to rotation 0, so entry 0 is now the bottom cell of the box.
        rotations[2].metadata[0] = new BlockMetadata(0, 2);
        rotations[2].metadata[1] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 1;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[2];
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);

        setRotatable(true);
    }
}
