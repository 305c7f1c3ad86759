/*
 * Label drawn in the skin's bubble style that shows points with an optional multiplier; removing
 * it from its parent also frees it to its pool.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

import io.github.teldenia.inblock.MyGame;

public class ScoreBubble extends Label implements Poolable {

    private Pool<ScoreBubble> pool;

    public ScoreBubble(Pool<ScoreBubble> pool) {
        super("0", ((MyGame) Gdx.app.getApplicationListener()).getAssets().getSkin(), "bubble");
        this.pool = pool;
    }

    public void setScore(int points, int multiplier) {
        if (multiplier > 1) {
            // Example: 40 points with multiplier 3 shows "40 x3", while a multiplier of 1 or less
            // shows just "40".
            setText(points + " x" + multiplier);
        } else {
            setText(String.valueOf(points));
        }
        // pack resizes the label to fit the new text.
        pack();
    }

    @Override
    public void reset() {
        // Clears the tint and any leftover animation before the bubble is reused.
        setColor(1, 1, 1, 1);
        clearActions();
    }

    @Override
    public boolean remove() {
        pool.free(this);
        return super.remove();
    }


}
