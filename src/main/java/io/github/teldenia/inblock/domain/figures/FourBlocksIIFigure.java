/*
 * Builds a four-cell figure made of two separate pairs. In rotation 0, columns 0 and 2 of a 3 wide
 * by 2 high box are full and column 1 is empty. Its four orientations are precomputed quarter
 * turns in which entry i moves from (a, b) to (b, w - 1 - a) of the previous box, so one index
 * always tracks one block.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class FourBlocksIIFigure extends Figure {

    public FourBlocksIIFigure() {
        super();
        // Four slots, one per offset in each rotation's metadata.
        blocks = new Block[4];

        rotations = new FigureMetadata[4];
        rotations[0] = new FigureMetadata();
        rotations[0].h = 2;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[4];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(2, 1);
        rotations[0].metadata[3] = new BlockMetadata(2, 0);
        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 2;
        rotations[1].metadata = new BlockMetadata[4];
        // The gap now lies in row 1 instead of column 1, since the width of 3 became a height of
        // 3.
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(1, 2);
        rotations[1].metadata[2] = new BlockMetadata(1, 0);
        rotations[1].metadata[3] = new BlockMetadata(0, 0);
        rotations[2] = new FigureMetadata();
        rotations[2].h = 2;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[4];
        // Same four cells as rotation 0, but every block sits across the gap from where it was, so
        // a half turn swaps the two pairs.
        rotations[2].metadata[0] = new BlockMetadata(2, 1);
        rotations[2].metadata[1] = new BlockMetadata(2, 0);
        rotations[2].metadata[2] = new BlockMetadata(0, 0);
        rotations[2].metadata[3] = new BlockMetadata(0, 1);
        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 2;
        rotations[3].metadata = new BlockMetadata[4];
        rotations[3].metadata[0] = new BlockMetadata(1, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 2);
        rotations[3].metadata[3] = new BlockMetadata(1, 2);
        setRotatable(true);
    }

}
