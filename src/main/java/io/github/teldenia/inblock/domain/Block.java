/*
 * Draws one square game block as stacked images: a shadow, a primary colour image and an optional
 * half-size secondary image, plus four link images that slide out toward neighbouring blocks.
 * Colours are indices into a texture array, chosen by the game's dark flag each time a colour is
 * set. Blocks are pooled: free hands the block back to its pool, and reset strips links, actions,
 * scale and the secondary image.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

import io.github.teldenia.inblock.MyGame;

public class Block extends Group implements Poolable {

    /**
     * Fraction of the block's size that a link image slides past the block edge.
     */
    private static final float LINK_SIZE = .15f;

    private final MyGame game;
    private int primaryColor;
    private int secondaryColor;
    private TextureRegion[] blockTextures;
    private TextureRegion[] lightBlockTextures;
    private TextureRegion[] currentTextures;
    private Image primary;
    private Image secondary;
    private Image shadow;
    /**
     * Link images indexed 0 top, 1 right, 2 bottom, 3 left; attached only while linked.
     */
    private Image[] links;
    private Pool<Block> pool;

    public Block() {
        game = (MyGame) Gdx.app.getApplicationListener();
        blockTextures = game.getAssets().getBlockTextures();
        lightBlockTextures = game.getAssets().getLightBlockTextures();
        primary = new Image();
        primary.setFillParent(true);
        secondary = new Image();

        // The shadow always takes index 0 of the dark texture set, whatever theme is active.
        shadow = new Image(blockTextures[0]);
        shadow.setFillParent(true);
        links = new Image[4];

        for (int i = 0; i < links.length; i++) {
            links[i] = new Image();
            links[i].setFillParent(true);
        }
        addActor(shadow);
        addActor(primary);
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        // Re-reading the theme here means a pooled block picks up a theme change when it is next
        // coloured.
        currentTextures = game.isDark() ? blockTextures : lightBlockTextures;
        this.primaryColor = primaryColor;
        primary.setDrawable(new TextureRegionDrawable(currentTextures[primaryColor]));
        for (int i = 0; i < links.length; i++) {
            links[i].setDrawable(new TextureRegionDrawable(currentTextures[primaryColor]));
        }
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        currentTextures = game.isDark() ? blockTextures : lightBlockTextures;
        // Colour 0 means no secondary image, so it is detached rather than drawn.
        if (secondaryColor == 0) {
            this.secondaryColor = 0;
            secondary.remove();
        } else {
            this.secondaryColor = secondaryColor;
            secondary.setDrawable(new TextureRegionDrawable(currentTextures[secondaryColor]));
            // Uses the block's current size, so setSize must come first; at size 40 the inner
            // image is 20 square at offset 10.
            secondary.setSize(getWidth() * 0.5f, getHeight() * 0.5f);
            secondary.setPosition(getWidth() * 0.25f, getHeight() * 0.25f);
            addActor(secondary);
            secondary.toFront();
        }
    }

    /**
     * The argument is used as the scale duration; the shadow grows 6% around its centre.
     */
    public void raiseShadow(float delay) {
        shadow.addAction(Actions.scaleTo(1.06f, 1.06f, delay));
    }

    /**
     * Waits, then shrinks back to normal scale, accelerating sharply near the end.
     */
    public void hideShadow(float delay, float duration) {
        shadow.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.scaleTo(1f, 1f, duration, Interpolation.pow5In)
        ));
    }

    public void setPool(Pool<Block> pool) {
        this.pool = pool;
    }

    /**
     * Does nothing for a block built without a pool; Pool.free calls reset on the block.
     */
    public void free() {
        if (pool != null) {
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        // Clears pending actions and scale, its shadow's too, so a block taken again from the
        // pool starts unscaled, without links and without a secondary image.
        clearActions();
        setScale(1);
        shadow.clearActions();
        shadow.setScale(1);
        for (int i = 0; i < links.length; i++) {
            links[i].clearActions();
            links[i].setPosition(0, 0);
            links[i].remove();
        }
        setSecondaryColor(0);

    }

    /**
     * Each link is placed behind the primary image so only the part pushed past the edge shows; it
     * slides out 0.1 s after the delay.
     */
    public void linkToTop(float delay) {
        addActor(links[0]);
        links[0].toBack();
        links[0].addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(0, getHeight() * LINK_SIZE, 0.1f)
        ));
    }
    public void linkToRight(float delay) {
        addActor(links[1]);
        links[1].toBack();
        links[1].addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(getWidth() * LINK_SIZE, 0, 0.1f)
        ));
    }
    public void linkToBottom(float delay) {
        addActor(links[2]);
        links[2].toBack();
        links[2].addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(0, -getHeight() * LINK_SIZE, 0.1f)
        ));
    }
    public void linkToLeft(float delay) {
        addActor(links[3]);
        links[3].toBack();
        links[3].addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(-getWidth() * LINK_SIZE, 0, 0.1f)
        ));
    }

    /**
     * Only attached links slide back to the centre over 0.05 s and then detach themselves.
     */
    public void unlink() {
        for (int i = 0; i < links.length; i++) {
            if (links[i].hasParent()) {
                links[i].addAction(Actions.sequence(
                        Actions.moveTo(0, 0, 0.05f),
                        Actions.removeActor()
                ));
            }
        }
    }

    /**
     * Centred origins make the block's and shadow's scale actions grow evenly about the middle.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        shadow.setOrigin(getWidth() / 2, getHeight() / 2);
        this.setOrigin(Align.center);
    }
}
