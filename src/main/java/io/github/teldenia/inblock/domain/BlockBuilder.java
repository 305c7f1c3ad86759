/*
 * Hands out pooled blocks sized to a shared block size, creating new ones on demand with a
 * back-reference to the pool.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.utils.Pool;

public class BlockBuilder {
    private float blockSize;
    private Pool<Block> blockPool = new Pool<Block>() {
        @Override
        protected Block newObject() {
            Block block = new Block();
            // Lets Block.free return the block to this same pool.
            block.setPool(this);
            return block;
        }
    };

    public void setBlockSize(float blockSize) {
        this.blockSize = blockSize;
    }

    public Block getBlock() {
        // A block size of 0 means setBlockSize was never called.
        if (blockSize == 0)
            throw new IllegalStateException("Set block size first!");
        Block block =  blockPool.obtain();
        // Size is set before the secondary colour, whose image is sized from the block.
        block.setSize(blockSize, blockSize);
        block.setSecondaryColor(0);
        return block;
    }

    public Block getBlock(int primaryColor, int secondaryColor) {
        if (blockSize == 0)
            throw new IllegalStateException("Set block size first!");
        Block block =  blockPool.obtain();
        block.setSize(blockSize, blockSize);
        block.setPrimaryColor(primaryColor);
        block.setSecondaryColor(secondaryColor);
        return block;
    }
}
