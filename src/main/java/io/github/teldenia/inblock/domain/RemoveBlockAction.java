/*
 * Scene2d action that unlinks, removes and frees its block in a single step.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RemoveBlockAction extends Action {

    private Block block;

    public RemoveBlockAction() {

    }

    public void setBlock(Block block) {
        this.block = block;
    }

    @Override
    public boolean act(float delta) {

        block.unlink();
        block.remove();
        block.free();

        // Returning true ends the action after its first act call.
        return true;
    }
}
