/*
 * Scene2d action that calls unlink on the block passed to setBlock during its first act, then
 * finishes immediately.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Action which unlinks its block
 */
public class UnlinkBlockAction extends Action {

    private Block block;

    public void setBlock(Block block) {
        this.block = block;
    }

    @Override
    public boolean act(float delta) {
        block.unlink();
        return true;
    }
}
