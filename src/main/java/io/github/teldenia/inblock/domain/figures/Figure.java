/*
 * A draggable, rotatable piece built as a scene2d group of blocks, laid out from one of several
 * per-rotation cell tables that each subclass fills in. The input listener and act() form a small
 * state machine: a press starts a timer, a release before rotateInterval rotates, and a longer
 * hold switches to dragging, where act() eases the group toward a point above the finger each
 * frame. A stored center anchors both rotation and the return trip in placeToInitPosition.
 * Subclasses fill blocks and rotations in their constructor. Callers then call addBlocks,
 * setBlockSize and setInitialCenterPosition in that order, and free or remove hands everything
 * back to the pools.
 */
package io.github.teldenia.inblock.domain.figures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.Block;
import io.github.teldenia.inblock.domain.FigureStateListener;
import io.github.teldenia.inblock.domain.GameSound;

public abstract class Figure extends Group implements Poolable {

    /**
     * One block's cell in a rotation's grid, counted in whole cells; local y grows upward as in
     * scene2d, so yIndex 0 is the bottom row.
     */
    public static class BlockMetadata {
        int xIndex, yIndex;

        public BlockMetadata(int xIndex, int yIndex) {
            super();
            this.xIndex = xIndex;
            this.yIndex = yIndex;
        }
    }

    /**
     * Layout of one rotation: metadata[i] is the cell of blocks[i], and w and h are the bounding
     * box in cells that sets the group's size.
     */
    public static class FigureMetadata {
        public BlockMetadata[] metadata;

        public int h, w;

        /**
         * Turns a cell into a local pixel offset, e.g. xIndex 2 with blockSize 40 gives 80.
         */
        float getBlockX(int blockIndex, float blockSize) {
            return metadata[blockIndex].xIndex * blockSize;
        }

        float getBlockY(int blockIndex, float blockSize) {
            return metadata[blockIndex].yIndex * blockSize;
        }
    }

    /**
     * Set once a hold outlasts rotateInterval; while it is true, act() moves the group toward
     * targetX and targetY.
     */
    boolean dragged = false;
    private boolean rotatable;
    private Pool pool;
    /**
     * Run after the return animation in placeToInitPosition; the constructor installs one with an
     * empty body.
     */
    private Runnable onPlaceToInitPosition;

    /**
     * Index into rotations for the layout now shown; reset() sets it back to 0.
     */
    private int current;
    float blockSize;

    protected Block[] blocks;

    /**
     * Anchor set by setInitialCenterPosition; rotate and placeToInitPosition center the group on
     * it, not on where the group currently is.
     */
    private float centerX;
    private float centerY;

    protected FigureMetadata[] rotations;

    /**
     * Seconds a press may last and still count as a tap; 0 until enableRotation is called.
     */
    float rotateInterval;
    float touchTime;
    float targetX, targetY;
    boolean touched;

    FigureStateListener stateListener;

    /**
     * Read from the running application, so a Figure can only be built once the app is running
     * with a MyGame listener.
     */
    final MyGame game = (MyGame) Gdx.app.getApplicationListener();

    public Figure() {
        super();
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 and button 0 are claimed; returning false for others lets them
                // pass on. Bringing the group to the front keeps the held piece drawn above its
                // siblings.
                if (button <= 0 && pointer <= 0) {
                    // In power-save mode rendering is made continuous for the gesture so act()
                    // keeps running; touchUp switches it back off.
                    if (game.isPowerSave())
                        Gdx.graphics.setContinuousRendering(true);
                    toFront();
                    touched = true;
                    touchTime = 0;
                    return true;
                }
                return false;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (game.isPowerSave())
                    Gdx.graphics.setContinuousRendering(false);
                if (pointer <= 0) {
                    touched = false;
                    dragged = false;
                    // A press shorter than rotateInterval is a tap and rotates; with rotation
                    // disabled the interval is -1, so no press ever qualifies.
                    if (touchTime < rotateInterval)
                        rotate();
                    else {
                        // Without a listener, a dropped piece always goes back to its start.
                        if (stateListener != null) {
                            stateListener.onTouchUp(Figure.this);
                        } else {
                            placeToInitPosition();
                        }
                    }
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer <= 0 && dragged) {
                    // Screen y is flipped because input counts from the top. Subtracting the
                    // parent's position gives parent coordinates, half the width centers the piece
                    // on the finger horizontally, and one blockSize lifts it above the finger.
                    targetX = Gdx.input.getX(pointer) - getWidth() / 2 - getParent().getX();
                    targetY = Gdx.graphics.getHeight() - Gdx.input.getY(pointer) - getParent().getY() +
                            1f * blockSize;
                }
            }
        });
        onPlaceToInitPosition = new Runnable() {
            @Override
            public void run() {

            }
        };
    }

    /**
     * Copies the given blocks into the slots the subclass sized and makes them children; the count
     * must match exactly or it throws, e.g. four blocks for a five-block figure.
     */
    public void addBlocks(Block... blocks) {
        if (this.blocks.length != blocks.length) {
            throw new IllegalArgumentException("Wrong blocks count " + blocks.length + ", should be " + this.blocks.length);
        }
        for (int i = 0; i < this.blocks.length; i++) {
            this.blocks[i] = blocks[i];
            addActor(this.blocks[i]);
        }
    }

    /**
     * 0.2 seconds separates a tap from a hold; -1 makes every press become a drag on the first
     * act().
     */
    public void enableRotation(boolean enabled) {
        if (enabled) {
            rotateInterval = 0.2f;
        } else {
            rotateInterval = -1;
        }
    }

    @Override
    public void act(float delta) {
        if (touched) {
            // Time is counted here so a finger held still still becomes a drag; touchDragged fires
            // only on movement and only once dragged is set.
            touchTime += delta;
            if (touchTime > rotateInterval) {
                dragged = true;
                touched = false;
                for (int i = 0; i < blocks.length; i++) {
                    blocks[i].raiseShadow(0.2f);
                }
                if (stateListener != null) {
                    stateListener.onDragged(this);
                }
                // The target is set at the moment of switching, with the same formula as
                // touchDragged, so the piece starts moving before any drag event arrives.
                targetX = Gdx.input.getX(0) - getParent().getX() - getWidth() / 2;
                targetY = Gdx.graphics.getHeight() - Gdx.input.getY(0) - getParent().getY() +
                        1f * blockSize;
            }
        } else if (dragged) {
            if (getX() != targetX || getY() != targetY) {
                // Closes 30% of the remaining gap each frame, e.g. 100 pixels away becomes 70,
                // then 49, an ease-out that slows near the target.
                setPosition(getX() + (targetX - getX()) * 0.3f, getY() + (targetY - getY()) * 0.3f);
            }
        }
        super.act(delta);
    }

    public void setFigureStateListener(FigureStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Glides back to the stored center over 0.2 seconds with the error sound, and lowers the
     * shadows raised when the drag began.
     */
    public void placeToInitPosition() {
        for (int i = 0; i < blocks.length; i++) {
            blocks[i].hideShadow(0, 0.2f);
        }
        game.getSoundManager().play(GameSound.WRONG);
        addAction(Actions.sequence(
                Actions.moveTo(centerX - getWidth() / 2, centerY - getHeight() / 2, 0.2f),
                Actions.run(onPlaceToInitPosition)
        ));
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public final void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * Steps to the next layout cyclically, e.g. from 3 of 4 back to 0. The group is resized and
     * re-centered on the stored center. Each block is shifted by dx and dy so it stays put on
     * screen, then glides to its new cell. Clearing actions first stops an earlier rotate
     * animation from fighting the new one.
     */
    public void rotate() {
        if (isRotatable()) {
            game.getSoundManager().play(GameSound.ROTATE);
            current = (current + 1) % rotations.length;
            float x = getX();
            float y = getY();
            setWidth(rotations[current].w * blockSize);
            setHeight(rotations[current].h * blockSize);
            setPosition(centerX - getWidth() / 2, centerY - getHeight() / 2);
            // For the 3x3 shapes here dx and dy are zero unless the group has left its center,
            // since the size never changes.
            float dx = x - getX();
            float dy = y - getY();
            for (int i = 0; i < rotations[current].metadata.length; i++) {
                blocks[i].clearActions();
                blocks[i].setPosition(blocks[i].getX() + dx, blocks[i].getY() + dy);
                blocks[i].addAction(Actions.moveTo(rotations[current].getBlockX(i, blockSize),
                        rotations[current].getBlockY(i, blockSize),
                        0.2f));
                blocks[i].addAction(Actions.sequence(
                        Actions.scaleTo(0.5f, 0.5f, 0.1f),
                        Actions.scaleTo(1, 1, 0.1f)
                ));
            }
        }
    }

    /**
     * Only the rotation index is reset; blocks are released in free, not here.
     */
    @Override
    public void reset() {
        current = 0;
    }

    /**
     * Needs addBlocks first, since every slot is read. Blocks are placed for the current layout,
     * and the group takes w by h cells.
     */
    public void setBlockSize(float blockSize) {
        this.blockSize = blockSize;

        for (int i = 0; i < blocks.length; i++) {
            blocks[i].setSize(this.blockSize, this.blockSize);
            blocks[i].setPosition(rotations[current].getBlockX(i, this.blockSize),
                    rotations[current].getBlockY(i, this.blockSize));

        }
        setWidth(rotations[current].w * this.blockSize);
        setHeight(rotations[current].h * this.blockSize);
    }

    /**
     * Call after setBlockSize, since centering uses the current width and height.
     */
    public void setInitialCenterPosition(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;

        setPosition(this.centerX - getWidth() / 2, this.centerY - getHeight() / 2);
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    /**
     * Hands the figure to its pool, then detaches, frees and clears each block still parented
     * here, so addBlocks can refill the same array; blocks now under another parent are left
     * alone.
     */
    public void free() {
        if (pool != null)
            pool.free(this);
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] != null && blocks[i].getParent() == this) {
                blocks[i].remove();
                blocks[i].free();
                blocks[i] = null;
            }
        }
    }

    /**
     * Accepts a 3 by 3 block square around the group's center and returns the group itself, so
     * blocks never receive touches. For a one-cell-wide piece with blockSize 40, x is accepted
     * from -40 to 80.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Figure actor = this;
        if (touchable && !isTouchable()) actor = null;
        else {
            float left = getWidth() / 2 - 1.5f * blockSize;
            float right = getWidth() / 2 + 1.5f * blockSize;
            float top = getHeight() / 2 + 1.5f * blockSize;
            float bot = getHeight() / 2 - 1.5f * blockSize;
            if (!(x > left && x < right && y > bot && y < top)) actor = null;
        }
        return actor;
    }

    public Block[] getBlocks() {
        return blocks;
    }

    /**
     * Removing from the stage also frees, so afterwards the figure and its blocks belong to their
     * pools.
     */
    @Override
    public boolean remove() {
        free();
        return super.remove();
    }

    public int getCurrentRotation() {
        return current;
    }

    /**
     * Jumps to a layout with no animation or sound; an index at or past the rotation count throws.
     */
    public void setRotation(int rotation) {
        if (rotation >= rotations.length) {
            throw new IllegalArgumentException("Wrong rotation number " + getName());
        }
        current = rotation;
        for (int i = 0; i < rotations[current].metadata.length; i++) {
            blocks[i].setPosition(rotations[current].getBlockX(i, blockSize),
                    rotations[current].getBlockY(i, blockSize));
        }
        setWidth(rotations[current].w * blockSize);
        setHeight(rotations[current].h * blockSize);
    }

    public int getBlockXIndex(int rotation, int block) {
        return rotations[rotation].metadata[block].xIndex;
    }

    public int getBlockYIndex(int rotation, int block) {
        return rotations[rotation].metadata[block].yIndex;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public int getFigureSize() {
        return blocks.length;
    }

    /**
     * Staggered pop-in: block i waits (i + 1) * 0.08 s, then grows over 0.16 s, so in a five-block
     * piece the last one finishes at 0.4 + 0.16 = 0.56 s.
     */
    public void animateAppearance() {
        for (int i = 0; i < blocks.length; i++) {
            blocks[i].setScale(0);
            blocks[i].addAction(Actions.sequence(
                    Actions.delay((i + 1) * 0.08f),
                    Actions.scaleTo(1, 1, 0.16f, Interpolation.swingOut)
            ));
        }
    }

    /**
     * Keeps the origin at the center after every resize so scale and rotation act around the
     * middle.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        setOrigin(Align.center);
    }
}
