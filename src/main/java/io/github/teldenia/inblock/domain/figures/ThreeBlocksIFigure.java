/*
 * A straight line of three blocks, with four orientations given as a bounding box (w by h) plus
 * one cell offset per slot of blocks. The first BlockMetadata argument always stays below w and
 * the second below h. Rotations 0 and 2 lie flat as 1 by 3, and rotations 1 and 3 stand as 3 by 1.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

/**
 * Only the listing order differs between same-shaped rotations, so each metadata entry moves as
 * the figure turns. For example, entry 0 sits at (0,0), (0,2), (2,0) and (0,0) across rotations 0
 * to 3.
 */
public class ThreeBlocksIFigure extends Figure {
    public ThreeBlocksIFigure() {
        // The metadata arrays below also have length 3, one entry per slot here.
        blocks = new Block[3];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 1;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[3];
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(1, 0);
        rotations[0].metadata[2] = new BlockMetadata(2, 0);


        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 1;
        rotations[1].metadata = new BlockMetadata[3];
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(0, 1);
        rotations[1].metadata[2] = new BlockMetadata(0, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 1;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[3];
        rotations[2].metadata[0] = new BlockMetadata(2, 0);
        rotations[2].metadata[1] = new BlockMetadata(1, 0);
        rotations[2].metadata[2] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 1;
        rotations[3].metadata = new BlockMetadata[3];
        rotations[3].metadata[0] = new BlockMetadata(0, 0);
        rotations[3].metadata[1] = new BlockMetadata(0, 1);
        rotations[3].metadata[2] = new BlockMetadata(0, 2);

        setRotatable(true);
    }
}
