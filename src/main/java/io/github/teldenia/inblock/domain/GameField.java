/*
 * Runs the playing field on a grid of cells. placeFigure snaps a released figure to the nearest
 * cell, moves its blocks in, lets the dispenser deal again and schedules match for when the blocks
 * have landed. match flood-fills same-colour groups and puts their links, removal, score and sound
 * on the timeline actor. It then calls itself with a higher multiplier until a pass finds nothing,
 * and at that point asks whether any figure still fits. A memento taken before each placement
 * gives one undo step. saveState and loadState keep the grid, the undo step and the best score in
 * the preferences.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.figures.Figure;
import io.github.teldenia.inblock.domain.figures.UnlockAchievementAction;
import io.github.teldenia.inblock.util.SecureIntHolder;

/**
 * The playing field: a grid of cells that takes figures, clears groups of 3 or more touching
 * blocks of one colour, keeps the score and one undo step. The grid is always up to date at once;
 * only the pictures and the score follow later, through actions.
 */
public class GameField extends Group implements FiguresBoard {
    /**
     * Animation times in seconds: blocks sliding into place, group links forming, blocks shrinking
     * away, and falling per cell under gravity.
     */
    private static final float LAND_TIME = 0.1f;
    private static final float LINK_TIME = 0.25f;
    private static final float VANISH_TIME = 0.15f;
    private static final float FALL_TIME_PER_CELL = 0.05f;
    /**
     * Base points per cleared block; a group of 4 is worth 40 before the multiplier.
     */
    private static final int POINTS_PER_BLOCK = 10;

    private static class GridCell {
        Block block;
        // флажок, что клетка часть набора совпадения цвета
        boolean isMarked;

        boolean isEmpty() {
            return block == null;
        }

        /**
         * Also drops the mark, so a freed cell can join a group again.
         */
        void clear() {
            block = null;
            isMarked = false;
        }
    }

    /**
     * Timeline callback for the first match pass after a placement: multiplier 1 and no extra
     * delay, because the landing delay has already passed.
     */
    private static class MoveBlocksToGameFieldPostAction implements Runnable {
        final GameField gameField;

        MoveBlocksToGameFieldPostAction(GameField gameField) {
            this.gameField = gameField;
        }

        @Override
        public void run() {
            gameField.match(1, 0);
        }
    }

    /**
     * One undo snapshot holding cell codes and the score at that moment. A code is primary colour
     * times ten plus secondary, and 0 means empty.
     */
    private static class Memento {
        private final int width;
        private final int height;
        int[][] grid;
        SecureIntHolder scoreHolder;

        Memento(int width, int height) {
            this.width = width;
            this.height = height;
            grid = new int[height][width];
            scoreHolder = new SecureIntHolder();
        }

        public void clear() {
            scoreHolder.set(0);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    grid[i][j] = 0;
                }
            }
        }

        /**
         * Writes width*height codes row by row from the bottom, then the encoded score, the width
         * and the height. An 8 by 8 grid gives 67 fields, with the score at index 64.
         */
        String getState(GameMode mode) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    sb.append(grid[i][j]).append(",");
                }
            }
            sb.append(scoreHolder.encode(mode.name())).append(",");
            sb.append(width).append(",");
            sb.append(height);
            return sb.toString();
        }

        boolean loadState(String state, GameMode mode) {
            String[] data = state.split(",");
            int savedWidth;
            int savedHeight;
            try {
                // Width and height are read from the end first, because they fix the position of
                // the score field. A state of another size than this grid's is refused.
                savedWidth = Integer.parseInt(data[data.length - 2]);
                savedHeight = Integer.parseInt(data[data.length - 1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                clear();
                return false;
            }
            if (savedWidth == width && savedHeight == height && data.length == width * height + 3) {
                try {
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            // Byte.parseByte only accepts codes from -128 to 127; larger values
                            // end in clear and false.
                            grid[i][j] = Byte.parseByte(data[i * width + j]);
                        }
                    }
                    scoreHolder.decode(data[width * height], mode.name());
                    return true;
                } catch (NumberFormatException e) {
                    clear();
                    return false;
                }
            }
            // A size or field-count mismatch returns false and leaves the grid as it was.
            return false;
        }
    }

    private final MyGame game;
    private final int width;
    private final int height;
    private final GameMode mode;
    /**
     * Rows from the bottom, then columns, as in Memento.grid.
     */
    private final GridCell[][] cells;
    /**
     * One background tile per cell, added before any block so that blocks draw over the tiles.
     */
    private final Image[][] cellImages;
    /**
     * Carries the delayed score, sound and chain actions, so that undo and clear can drop them
     * without touching the field's own fades.
     */
    private final Actor timeline = new Actor();
    private final SecureIntHolder scoreHolder = new SecureIntHolder();
    private final SecureIntHolder bestHolder = new SecureIntHolder();
    private final Memento memento;
    /**
     * True between a placement and the next undo, clear or game over.
     */
    private boolean undoAvailable;
    private FiguresProvider figuresProvider;
    private GameFieldStateListener stateListener;

    public GameField(int width, int height, GameMode mode) {
        game = (MyGame) Gdx.app.getApplicationListener();
        this.width = width;
        this.height = height;
        this.mode = mode;
        // The field takes no touch input; figures reach it through placeFigure.
        setTouchable(Touchable.disabled);
        cells = new GridCell[height][width];
        cellImages = new Image[height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                cells[i][j] = new GridCell();
                cellImages[i][j] = new Image(game.getAssets().getBlockTextures()[0]);
                addActor(cellImages[i][j]);
            }
        }
        // A plain Actor draws nothing; it only runs the scheduled actions.
        addActor(timeline);
        memento = new Memento(width, height);
        // The best score is read from the mode's _BST key, using the same key string that
        // saveState encodes with.
        bestHolder.decode(game.getPreferences().getString(mode.name() + "_BST"), mode.name() + "slt");
    }

    public void setFiguresProvider(FiguresProvider figuresProvider) {
        this.figuresProvider = figuresProvider;
    }

    public void setGameFieldStateListener(GameFieldStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Cells are square: the width divided by the column count gives the size for both axes, so 640
     * px over 8 columns gives 80.
     */
    public float getCellSize() {
        return getWidth() / width;
    }

    @Override
    public int getScore() {
        return scoreHolder.getValue();
    }

    public int getBestScore() {
        return bestHolder.getValue();
    }

    public boolean canUndo() {
        return undoAvailable;
    }

    /**
     * Lays cell (row i, column j) at x = j*size, y = i*size, so row 0 is the bottom; placed blocks
     * are moved too.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        float cellSize = getCellSize();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                cellImages[i][j].setBounds(j * cellSize, i * cellSize, cellSize, cellSize);
                if (!cells[i][j].isEmpty()) {
                    cells[i][j].block.setBounds(j * cellSize, i * cellSize, cellSize, cellSize);
                }
            }
        }
    }

    @Override
    public boolean placeFigure(Figure figure) {
        float cellSize = getCellSize();
        // The figure's corner, in field coordinates, rounded to the nearest cell.
        Vector2 corner = stageToLocalCoordinates(figure.localToStageCoordinates(new Vector2()));
        // For example, corner.x 170 with cell size 80 gives 2.125, which rounds to column 2, so a
        // drop slightly off still lands on the nearest cell.
        int column = MathUtils.round(corner.x / cellSize);
        int row = MathUtils.round(corner.y / cellSize);
        int rotation = figure.getCurrentRotation();
        // A refused drop changes nothing; the dispenser's listener puts the figure back.
        if (!fits(figure, rotation, row, column)) {
            return false;
        }

        Block[] blocks = figure.getBlocks();
        // The snapshot is taken before the grid changes, so undo returns to the field and score
        // before this drop.
        fillMemento(memento);
        for (int i = 0; i < blocks.length; i++) {
            int x = column + figure.getBlockXIndex(rotation, i);
            int y = row + figure.getBlockYIndex(rotation, i);
            Block block = blocks[i];
            // The position is read before addActor takes the block out of the figure. The block
            // therefore keeps its place on screen and then slides into its cell.
            Vector2 position = stageToLocalCoordinates(block.localToStageCoordinates(new Vector2()));
            cells[y][x].block = block;
            addActor(block);
            block.setPosition(position.x, position.y);
            block.hideShadow(0, LAND_TIME);
            block.addAction(Actions.moveTo(x * cellSize, y * cellSize, LAND_TIME));
        }
        game.getSoundManager().play(GameSound.PLACE);
        // The dispenser may deal a new pair inside this call when this was its last figure.
        figuresProvider.removeFigure(figure);
        figure.remove();

        undoAvailable = true;
        stateListener.undoAvailable(true);

        // Matching waits for the landing plus the longest gravity fall; the grid itself is already
        // final.
        float landed = LAND_TIME;
        if (mode.isGravityEnabled()) {
            landed += applyGravity(LAND_TIME);
        }
        timeline.addAction(Actions.sequence(Actions.delay(landed),
                Actions.run(new MoveBlocksToGameFieldPostAction(this))));
        return true;
    }

    private boolean isFree(int row, int column) {
        return row >= 0 && row < height && column >= 0 && column < width && cells[row][column].isEmpty();
    }

    @Override
    public boolean checkCanPlace(Figure figure, boolean checkRotations) {
        // With rotations, all four rotation numbers 0 to 3 are tried; otherwise only the figure's
        // current rotation is tried.
        boolean allRotations = checkRotations && figure.isRotatable();
        int rotationsCount = allRotations ? 4 : 1;
        for (int r = 0; r < rotationsCount; r++) {
            int rotation = allRotations ? r : figure.getCurrentRotation();
            // Every cell is tried as the anchor; fits rejects anchors that push a block off the
            // grid.
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    if (fits(figure, rotation, row, column)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every block offset for that rotation must land on a free, in-range cell.
     */
    private boolean fits(Figure figure, int rotation, int row, int column) {
        for (int i = 0; i < figure.getFigureSize(); i++) {
            if (!isFree(row + figure.getBlockYIndex(rotation, i), column + figure.getBlockXIndex(rotation, i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears every group of 3 or more touching blocks of one colour. The pictures start after
     * delay; a chain runs as match(multiplier + 1) once they have ended. Cells of two-colour blocks
     * stay marked until the block has taken its second colour, so no other pass takes them twice.
     */
    private void match(int multiplier, float delay) {
        // groupIds holds 0 for unvisited cells and group ids starting at 1; id - 1 indexes groups.
        int[][] groupIds = new int[height][width];
        Array<Array<GridCell>> groups = new Array<>();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Marked cells, still waiting for their second colour, take no part in this pass.
                if (groupIds[i][j] == 0 && !cells[i][j].isEmpty() && !cells[i][j].isMarked) {
                    Array<GridCell> group = new Array<>();
                    collectGroup(i, j, cells[i][j].block.getPrimaryColor(), groups.size + 1, groupIds, group);
                    groups.add(group);
                }
            }
        }

        // Every group clears LINK_TIME after this pass's delay, once its links have formed.
        float clearTime = delay + LINK_TIME;
        int blocksCount = 0;
        IntSet colors = new IntSet();
        for (int g = 0; g < groups.size; g++) {
            Array<GridCell> group = groups.get(g);
            // Groups of one or two are kept only so their cells count as visited; they are not
            // cleared.
            if (group.size < 3) {
                continue;
            }
            blocksCount += group.size;
            // Distinct colours cleared in this pass, passed to the achievement check.
            colors.add(group.first().block.getPrimaryColor());
            float centerX = 0;
            float centerY = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (groupIds[i][j] == g + 1) {
                        cells[i][j].isMarked = true;
                        linkBlock(i, j, groupIds, delay);
                        // The mean of the cell centres, where the score bubble appears. Cells
                        // (0,0), (0,1) and (0,2) with size 80 give x 120 and y 40.
                        centerX += (j + 0.5f) * getCellSize() / group.size;
                        centerY += (i + 0.5f) * getCellSize() / group.size;
                    }
                }
            }
            for (GridCell cell : group) {
                clearBlock(cell, clearTime);
            }

            IncrementScoreAction incrementScoreAction = Actions.action(IncrementScoreAction.class);
            incrementScoreAction.setData(stateListener, scoreHolder, bestHolder);
            // The action receives the base points and the multiplier separately, for example 50
            // and 2 for five blocks at the second chain step.
            incrementScoreAction.setScoreDelta(POINTS_PER_BLOCK * group.size, multiplier);
            ScoreBubble scoreBubble = game.getDomainObjectManager().getScoreBubble();
            scoreBubble.setScore(POINTS_PER_BLOCK * group.size, multiplier);
            scoreBubble.setPosition(centerX - scoreBubble.getWidth() / 2, centerY - scoreBubble.getHeight() / 2);
            // The bubble starts fully transparent and only shows when its action runs after
            // clearTime.
            scoreBubble.setColor(1, 1, 1, 0);
            addActor(scoreBubble);
            ShowScoreBubbleAction showScoreBubbleAction = Actions.action(ShowScoreBubbleAction.class);
            showScoreBubbleAction.setScoreBubble(scoreBubble);
            timeline.addAction(Actions.sequence(Actions.delay(clearTime), incrementScoreAction, showScoreBubbleAction));
        }

        // A pass that clears nothing ends the chain; only then is game over checked, passing this
        // pass's delay.
        if (blocksCount == 0) {
            if (!canPlaceAnyFigure()) {
                stateListener.onGameOver(delay);
            }
            return;
        }

        PlaySoundAction playSoundAction = Actions.action(PlaySoundAction.class);
        // Sound names go up to MATCH7; longer chains reuse MATCH7.
        playSoundAction.setSound(GameSound.valueOf("MATCH" + Math.min(multiplier, 7)));
        UnlockAchievementAction unlockAchievementAction = Actions.action(UnlockAchievementAction.class);
        unlockAchievementAction.setAchievementsManager(game.getAchievementsManager());
        unlockAchievementAction.setData(blocksCount, colors.size, multiplier);
        timeline.addAction(Actions.sequence(Actions.delay(clearTime), playSoundAction, unlockAchievementAction));

        float end = clearTime + VANISH_TIME;
        if (mode.isGravityEnabled()) {
            // Gravity changes the grid now and is animated once the vanish has ended; the next
            // pass waits for the longest fall.
            end += applyGravity(end);
        }
        // The next pass runs with multiplier + 1 and finds any groups that the clear or the fall
        // created.
        final int nextMultiplier = multiplier + 1;
        timeline.addAction(Actions.sequence(Actions.delay(end), Actions.run(new Runnable() {
            @Override
            public void run() {
                match(nextMultiplier, 0);
            }
        })));
    }

    /**
     * Recursive four-way flood fill over cells of one primary colour. The recursion can reach
     * width*height levels on a grid filled with one colour.
     */
    private void collectGroup(int row, int column, int color, int id, int[][] groupIds, Array<GridCell> group) {
        if (row < 0 || row >= height || column < 0 || column >= width || groupIds[row][column] != 0) {
            return;
        }
        GridCell cell = cells[row][column];
        if (cell.isEmpty() || cell.isMarked || cell.block.getPrimaryColor() != color) {
            return;
        }
        groupIds[row][column] = id;
        group.add(cell);
        collectGroup(row + 1, column, color, id, groupIds, group);
        collectGroup(row, column + 1, color, id, groupIds, group);
        collectGroup(row - 1, column, color, id, groupIds, group);
        collectGroup(row, column - 1, color, id, groupIds, group);
    }

    /**
     * Links the block to each neighbour in the same group, starting at the given delay.
     */
    private void linkBlock(int row, int column, int[][] groupIds, float delay) {
        Block block = cells[row][column].block;
        int id = groupIds[row][column];
        if (row + 1 < height && groupIds[row + 1][column] == id) block.linkToTop(delay);
        if (column + 1 < width && groupIds[row][column + 1] == id) block.linkToRight(delay);
        if (row > 0 && groupIds[row - 1][column] == id) block.linkToBottom(delay);
        if (column > 0 && groupIds[row][column - 1] == id) block.linkToLeft(delay);
    }

    /**
     * A block with a second colour stays and takes it as its primary; any other block vanishes.
     */
    private void clearBlock(final GridCell cell, float clearTime) {
        final Block block = cell.block;
        // The cell keeps the block and its mark until the colour swap runs.
        if (block.getSecondaryColor() != 0) {
            UnlinkBlockAction unlinkBlockAction = Actions.action(UnlinkBlockAction.class);
            unlinkBlockAction.setBlock(block);
            block.addAction(Actions.sequence(Actions.delay(clearTime), unlinkBlockAction, Actions.run(new Runnable() {
                @Override
                public void run() {
                    block.setPrimaryColor(block.getSecondaryColor());
                    block.setSecondaryColor(0);
                    // The block is looked up again because gravity may have moved it to another
                    // cell in the meantime.
                    GridCell current = findCell(block);
                    if (current != null) {
                        current.isMarked = false;
                    }
                }
            })));
        } else {
            // The cell empties at once so that gravity and the next pass see the hole; the picture
            // shrinks away after clearTime.
            cell.clear();
            RemoveBlockAction removeBlockAction = Actions.action(RemoveBlockAction.class);
            removeBlockAction.setBlock(block);
            block.addAction(Actions.sequence(Actions.delay(clearTime),
                    Actions.scaleTo(0, 0, VANISH_TIME, Interpolation.pow2In), removeBlockAction));
        }
    }

    /**
     * Linear search over all cells. It returns null when the block is no longer in the grid, for
     * example after undo or clear.
     */
    private GridCell findCell(Block block) {
        for (GridCell[] row : cells) {
            for (GridCell cell : row) {
                if (cell.block == block) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Lets every block fall down its column onto the block or floor below, after delay.
     *
     * @return how long the longest fall takes
     */
    private float applyGravity(float delay) {
        float cellSize = getCellSize();
        float longest = 0;
        for (int j = 0; j < width; j++) {
            // floor is the lowest free row in the column; each block found moves down to it,
            // keeping the column's order.
            int floor = 0;
            for (int i = 0; i < height; i++) {
                if (cells[i][j].isEmpty()) {
                    continue;
                }
                if (i != floor) {
                    GridCell from = cells[i][j];
                    GridCell to = cells[floor][j];
                    to.block = from.block;
                    // The mark moves with the block, so a two-colour block waiting for its swap
                    // stays out of the next pass.
                    to.isMarked = from.isMarked;
                    from.clear();
                    // Fall time grows with distance: falling from row 5 to floor 2 takes 3 × 0.05
                    // = 0.15 s.
                    float time = (i - floor) * FALL_TIME_PER_CELL;
                    longest = Math.max(longest, time);
                    to.block.addAction(Actions.sequence(Actions.delay(delay),
                            Actions.moveTo(j * cellSize, floor * cellSize, time, Interpolation.pow2In)));
                }
                floor++;
            }
        }
        return longest;
    }

    private boolean canPlaceAnyFigure() {
        // Empty slots are skipped; with no figure at all this returns false.
        for (int i = 0; i < figuresProvider.getCapacity(); i++) {
            Figure figure = figuresProvider.getFigure(i);
            if (figure != null && checkCanPlace(figure, mode.isRotationEnabled())) {
                return true;
            }
        }
        return false;
    }

    private void fillMemento(Memento target) {
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                Block block = cells[i][j].block;
                // Same code as in the dispenser: primary 3 with secondary 2 becomes 32.
                target.grid[i][j] = block == null ? 0 : block.getPrimaryColor() * 10 + block.getSecondaryColor();
            }
        }
        target.scoreHolder.set(scoreHolder.getValue());
    }

    /**
     * Rebuilds the blocks from a memento's cells and takes its score.
     */
    private void restore(Memento source) {
        // Removes the old blocks first; the new ones appear in their cells at once, without
        // animation.
        removeBlocks();
        float cellSize = getCellSize();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int code = source.grid[i][j];
                if (code != 0) {
                    Block block = game.getDomainObjectManager().getBlockBuilder().getBlock(code / 10, code % 10);
                    block.setPosition(j * cellSize, i * cellSize);
                    cells[i][j].block = block;
                    addActor(block);
                }
            }
        }
        scoreHolder.set(source.scoreHolder.getValue());
        // The listener is told the restored score; the best score is left unchanged.
        stateListener.scoreChanged(scoreHolder.getValue());
    }

    public void undo() {
        // Only one step is held; a second undo before the next placement does nothing.
        if (!undoAvailable) {
            return;
        }
        restore(memento);
        undoAvailable = false;
        stateListener.undoAvailable(false);
    }

    /**
     * Frees the blocks, drops the pending score bubbles and actions, and empties the cells.
     */
    private void removeBlocks() {
        timeline.clearActions();
        // Works on a copy of the children because blocks are removed while looping; cell images
        // and the timeline stay.
        for (Actor actor : getChildren().toArray()) {
            if (actor instanceof Block) {
                actor.remove();
                ((Block) actor).free();
            } else if (actor instanceof ScoreBubble) {
                actor.remove();
            }
        }
        for (GridCell[] row : cells) {
            for (GridCell cell : row) {
                cell.clear();
            }
        }
    }

    private void resetScore() {
        scoreHolder.set(0);
        stateListener.scoreChanged(0);
    }

    /**
     * Also wipes the snapshot, so no old step can be restored.
     */
    private void dropUndo() {
        undoAvailable = false;
        memento.clear();
        stateListener.undoAvailable(false);
    }

    /**
     * Replaces Group.clear: no blocks, score 0 and no undo; the cells and the best score stay.
     */
    @Override
    public void clear() {
        removeBlocks();
        resetScore();
        dropUndo();
    }

    /**
     * Clears the field while its blocks shrink away, row by row from the top.
     *
     * @return how long the animation takes
     */
    public float clearWithAnimation() {
        float length = animateBlocksAway(0, false);
        resetScore();
        dropUndo();
        return length;
    }

    /**
     * After delay the blocks drop out of the field row by row from the bottom; the score goes to 0
     * when they are gone.
     *
     * @return the total time, delay included
     */
    public float animateGameOver(float delay) {
        float length = animateBlocksAway(delay, true);
        dropUndo();
        timeline.addAction(Actions.sequence(Actions.delay(length), Actions.run(new Runnable() {
            @Override
            public void run() {
                resetScore();
            }
        })));
        return length;
    }

    /**
     * Cells empty at once. Rows start 0.05 s apart and each takes 0.4 s. With height 8 and delay
     * 1, dropping starts rows at 1.0 to 1.35 s and ends at 1.75 s.
     */
    private float animateBlocksAway(float delay, boolean drop) {
        // Pending chain, score and sound actions are dropped, so none of them fires on the emptied
        // grid.
        timeline.clearActions();
        float length = delay;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                GridCell cell = cells[i][j];
                if (cell.isEmpty()) {
                    continue;
                }
                Block block = cell.block;
                cell.clear();
                float start = delay + (drop ? i : height - 1 - i) * 0.05f;
                length = Math.max(length, start + 0.4f);
                RemoveBlockAction removeBlockAction = Actions.action(RemoveBlockAction.class);
                removeBlockAction.setBlock(block);
                // A block still landing, falling or linking loses those actions first.
                block.clearActions();
                block.addAction(Actions.sequence(Actions.delay(start),
                        drop ? Actions.parallel(Actions.moveBy(0, -getHeight() / 3, 0.4f, Interpolation.pow2In),
                                Actions.scaleTo(0, 0, 0.4f, Interpolation.pow2In))
                                : Actions.scaleTo(0, 0, 0.4f, Interpolation.swingIn),
                        removeBlockAction));
            }
        }
        return length;
    }

    /**
     * Keeps the cells and score, the undo step (empty when there is none) and the best score for
     * the mode, each text with its hash as FigureDispenser.saveState does.
     */
    public void saveState(Preferences preferences, GameMode gameMode) {
        Memento current = new Memento(width, height);
        fillMemento(current);
        String state = current.getState(gameMode);
        // Empty text stands for no undo step; loadState then leaves undo off.
        String previous = undoAvailable ? memento.getState(gameMode) : "";
        preferences.putString(gameMode.name() + "_FIELD", state);
        preferences.putInteger(gameMode.name() + "_FIELD_TIME", state.hashCode());
        preferences.putString(gameMode.name() + "_FIELD_PREV", previous);
        preferences.putInteger(gameMode.name() + "_FIELD_PREV_TIME", previous.hashCode());
        preferences.putString(gameMode.name() + "_BST", bestHolder.encode(gameMode.name() + "slt"));
        preferences.flush();
    }

    /**
     * @return false when nothing valid is stored for the mode; the field is then left as it was
     */
    public boolean loadState(Preferences preferences, GameMode gameMode) {
        String state = preferences.getString(gameMode.name() + "_FIELD");
        String previous = preferences.getString(gameMode.name() + "_FIELD_PREV");
        // The text and its stored hash must agree for both keys, or nothing is loaded.
        if (state.hashCode() != preferences.getInteger(gameMode.name() + "_FIELD_TIME")
                || previous.hashCode() != preferences.getInteger(gameMode.name() + "_FIELD_PREV_TIME")) {
            return false;
        }
        Memento current = new Memento(width, height);
        // The save is parsed into a fresh memento first, so a bad save leaves the field untouched.
        if (state.isEmpty() || !current.loadState(state, gameMode)) {
            return false;
        }
        bestHolder.decode(preferences.getString(gameMode.name() + "_BST"), gameMode.name() + "slt");
        restore(current);
        // A rejected undo text only turns undo off; the field state is still loaded.
        undoAvailable = !previous.isEmpty() && memento.loadState(previous, gameMode);
        stateListener.undoAvailable(undoAvailable);
        return true;
    }
}
