/*
 * Fills the inherited blocks and rotations arrays with fixed tables for a piece that covers every
 * cell of a 3-by-3 grid, with 3 stored in h and w. Four tables are built. Each one is the table
 * before it with every pair (a, b) mapped to (b, 2 - a), which is a quarter-turn about the center
 * pair (1, 1). Applying the mapping to the last table gives back the first. Because the piece
 * fills the whole grid, all four tables hold the same nine pairs and differ only in their order.
 */
package io.github.teldenia.inblock.domain.figures;

import io.github.teldenia.inblock.domain.Block;

public class NineBlocksSquareFigure extends Figure {
    public NineBlocksSquareFigure() {
        // Sized to match the nine entries of each table; Java leaves every element null, and
        // nothing in this constructor fills them.
        this.blocks = new Block[9];
        rotations = new FigureMetadata[4];

        rotations[0] = new FigureMetadata();
        rotations[0].h = 3;
        rotations[0].w = 3;
        rotations[0].metadata = new BlockMetadata[9];
        // Entries are ordered by first value, then second value, so entry i here is (i / 3, i %
        // 3). Entry 4 is (1, 1) in every table, since the turn leaves the center fixed.
        rotations[0].metadata[0] = new BlockMetadata(0, 0);
        rotations[0].metadata[1] = new BlockMetadata(0, 1);
        rotations[0].metadata[2] = new BlockMetadata(0, 2);
        rotations[0].metadata[3] = new BlockMetadata(1, 0);
        rotations[0].metadata[4] = new BlockMetadata(1, 1);
        rotations[0].metadata[5] = new BlockMetadata(1, 2);
        rotations[0].metadata[6] = new BlockMetadata(2, 0);
        rotations[0].metadata[7] = new BlockMetadata(2, 1);
        rotations[0].metadata[8] = new BlockMetadata(2, 2);

        rotations[1] = new FigureMetadata();
        rotations[1].h = 3;
        rotations[1].w = 3;
        rotations[1].metadata = new BlockMetadata[9];
        // Worked case: entry 1, (0, 1) in the first table, maps to (1, 2 - 0) = (1, 2) here.
        rotations[1].metadata[0] = new BlockMetadata(0, 2);
        rotations[1].metadata[1] = new BlockMetadata(1, 2);
        rotations[1].metadata[2] = new BlockMetadata(2, 2);
        rotations[1].metadata[3] = new BlockMetadata(0, 1);
        rotations[1].metadata[4] = new BlockMetadata(1, 1);
        rotations[1].metadata[5] = new BlockMetadata(2, 1);
        rotations[1].metadata[6] = new BlockMetadata(0, 0);
        rotations[1].metadata[7] = new BlockMetadata(1, 0);
        rotations[1].metadata[8] = new BlockMetadata(2, 0);

        rotations[2] = new FigureMetadata();
        rotations[2].h = 3;
        rotations[2].w = 3;
        rotations[2].metadata = new BlockMetadata[9];
        rotations[2].metadata[0] = new BlockMetadata(2, 2);
        rotations[2].metadata[1] = new BlockMetadata(2, 1);
        rotations[2].metadata[2] = new BlockMetadata(2, 0);
        rotations[2].metadata[3] = new BlockMetadata(1, 2);
        rotations[2].metadata[4] = new BlockMetadata(1, 1);
        rotations[2].metadata[5] = new BlockMetadata(1, 0);
        rotations[2].metadata[6] = new BlockMetadata(0, 2);
        rotations[2].metadata[7] = new BlockMetadata(0, 1);
        rotations[2].metadata[8] = new BlockMetadata(0, 0);

        rotations[3] = new FigureMetadata();
        rotations[3].h = 3;
        rotations[3].w = 3;
        rotations[3].metadata = new BlockMetadata[9];
        rotations[3].metadata[0] = new BlockMetadata(2, 0);
        rotations[3].metadata[1] = new BlockMetadata(1, 0);
        rotations[3].metadata[2] = new BlockMetadata(0, 0);
        rotations[3].metadata[3] = new BlockMetadata(2, 1);
        rotations[3].metadata[4] = new BlockMetadata(1, 1);
        rotations[3].metadata[5] = new BlockMetadata(0, 1);
        rotations[3].metadata[6] = new BlockMetadata(2, 2);
        rotations[3].metadata[7] = new BlockMetadata(1, 2);
        rotations[3].metadata[8] = new BlockMetadata(0, 2);
        setRotatable(true);
    }
}
