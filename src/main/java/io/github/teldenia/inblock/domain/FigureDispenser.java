/*
 * Holds two figures side by side in a scene2d group, hands each one to the board when it is
 * released, and deals a new pair once both are placed. The inner memento keeps two snapshots. The
 * first is the slots as they were before the last placement, which undo rebuilds. The second is
 * the pair of the last deal, which the next deal reuses while its names are set, so an undone deal
 * gives the same figures back. Block colours are stored everywhere as primary times ten plus
 * secondary. setGameMode, setFiguresBoard and setBlockSize must come before dispense or loadState,
 * since both read them.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.figures.Figure;
import io.github.teldenia.inblock.domain.figures.FigureBuilder;

/**
 * Класс для управления контейнером с фигурами, которые можно перетаскивать на игровое поле
 */
public class FigureDispenser extends Group implements FiguresProvider {
    /**
     * Taken from the running application listener; it supplies the assets, the block builder and
     * the application's current mode.
     */
    private final MyGame game;

    /**
     * The two slots. A slot is null once its figure is placed or cleared, and figuresCount counts
     * the non-null ones.
     */
    private final Figure[] figures = new Figure[2];

    /**
     * Fixed-size record with two slots per snapshot; a null name marks an empty slot.
     */
    private static class Memento {
        /**
         * Figures must have at most nine blocks to fit these arrays.
         */
        private final int MAX_BLOCK_COUNT = 9;

        String[] figuresNames = new String[2];
        int[] figuresRotations = new int[2];
        int[][] blocksData = new int[2][MAX_BLOCK_COUNT];

        /**
         * Snapshot of the last deal, which dispense reads instead of a random pick while a slot's
         * name is non-null.
         */
        String[] lastDispenseFiguresNames = new String[2];
        int[] lastDispenseRotations = new int[2];
        int[][] lastDispenseBlocksData = new int[2][MAX_BLOCK_COUNT];

        /**
         * Resets both snapshots, so the next dispense draws random figures.
         */
        void clear() {
            for (int i = 0; i < 2; i++) {
                figuresNames[i] = null;
                figuresRotations[i] = 0;
                lastDispenseFiguresNames[i] = null;
                lastDispenseRotations[i] = 0;
                for (int j = 0; j < MAX_BLOCK_COUNT; j++) {
                    blocksData[i][j] = 0;
                    lastDispenseBlocksData[i][j] = 0;
                }
            }
        }

        /**
         * Writes 44 comma-separated fields. For each slot it writes the name, the rotation and
         * nine block codes, first for the undo snapshot and then for the deal snapshot. A null
         * name is written as the text null.
         */
        String getState() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 2; i++) {
                sb.append(figuresNames[i]).append(",");
                sb.append(figuresRotations[i]).append(",");
                for (int j = 0; j < MAX_BLOCK_COUNT; j++) {
                    sb.append(blocksData[i][j]).append(",");
                }
            }
            for (int i = 0; i < 2; i++) {
                sb.append(lastDispenseFiguresNames[i]).append(",");
                sb.append(lastDispenseRotations[i]).append(",");
                for (int j = 0; j < MAX_BLOCK_COUNT; j++) {
                    sb.append(lastDispenseBlocksData[i][j]).append(",");
                }
            }
            return sb.toString();
        }

        /**
         * Reverses getState. The trailing comma yields no field after split, so well-formed text
         * gives exactly 44 fields.
         */
        boolean loadState(String state) {
            String[] data = state.split(",");
            // Any other field count returns false and leaves the fields untouched.
            if (data.length == (2 * (1 + 1 + MAX_BLOCK_COUNT)) * 2) {
                try {
                    for (int i = 0; i < 2; i++) {
                        // Slot i of the undo snapshot starts at field i*11 with its name, then its
                        // rotation, then blocks at i*11+2+j. For example, slot 1 has its name at
                        // field 11 and its blocks at 13 to 21.
                        figuresNames[i] = "null".equals(data[i * (1 + 1 + MAX_BLOCK_COUNT)]) ? null : data[i * (1 + 1 + MAX_BLOCK_COUNT)];
                        figuresRotations[i] = Integer.parseInt(data[i * (1 + 1 + MAX_BLOCK_COUNT) + 1]);
                        for (int j = 0; j < MAX_BLOCK_COUNT; j++) {
                            blocksData[i][j] = Integer.parseInt(data[i * (1 + 1 + MAX_BLOCK_COUNT) + 1 + 1 + j]);
                        }
                        // The deal snapshot sits 22 fields later, so slot 1's dealt name is at
                        // field 33.
                        lastDispenseFiguresNames[i] = "null".equals(data[i * (1 + 1 + MAX_BLOCK_COUNT) + 2 * (1 + 1 + MAX_BLOCK_COUNT)]) ?
                                null :
                                data[i * (1 + 1 + MAX_BLOCK_COUNT) + 2 * (1 + 1 + MAX_BLOCK_COUNT)];
                        lastDispenseRotations[i] = Integer.parseInt(data[i * (1 + 1 + MAX_BLOCK_COUNT) + 1 + 2 * (1 + 1 + MAX_BLOCK_COUNT)]);
                        for (int j = 0; j < MAX_BLOCK_COUNT; j++) {
                            lastDispenseBlocksData[i][j] = Integer.parseInt(data[i * (1 + 1 + MAX_BLOCK_COUNT) + 1 + 1 + 2 * (1 + 1 + MAX_BLOCK_COUNT) + j]);
                        }
                    }
                    return true;
                } catch (NumberFormatException e) {
                    clear();
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * One memento shared by dispense, removeFigure, undo and the save and load methods.
     */
    private final Memento memento = new Memento();

    GameMode currentMode;
    FiguresBoard figuresBoard;

    private float blockSize;

    /**
     * Number of filled slots. dispense requires it to be zero, and removeFigure deals again when
     * it reaches zero.
     */
    private int figuresCount = 0;

    private final FigureBuilder figureBuilder = new FigureBuilder();

    /**
     * Shared by every figure this dispenser deals. On release the board tries to place the figure;
     * if that fails, the figure returns to its slot and, with rotation on, its rotation picture
     * shows again.
     */
    private final FigureStateListener figureStateListener = new FigureStateListener() {
        public void onTouchUp(Figure figure) {
            boolean placed = figuresBoard.placeFigure(figure);

            if (!placed) {
                figure.placeToInitPosition();
                if (currentMode.isRotationEnabled()) {
                    rotateFigureBackground(figure);
                }
            }
        }

        // Dragging fades out the rotation picture behind the figure.
        public void onDragged(Figure figure) {
            if (currentMode.isRotationEnabled()) {
                hideFigureBackground(figure);
            }
        }
    };

    /**
     * One spinning rotation picture per slot, created once and then added to or removed from the
     * group as figures come and go.
     */
    private final Image[] rotationImages = new Image[figures.length];

    public FigureDispenser() {
        super();
        this.game = (MyGame) Gdx.app.getApplicationListener();

        for (int i = 0; i < rotationImages.length; i++) {
            rotationImages[i] = new Image(game.getAssets().getAtlas().findRegion("rotation"));
            // Sized from the screen height at construction. The origin at the centre makes the
            // spin turn about the picture's middle.
            rotationImages[i].setSize(0.1953125f * Gdx.graphics.getHeight(), 0.1953125f * Gdx.graphics.getHeight());
            rotationImages[i].setOrigin(Align.center);
        }
    }

    public void setGameMode(GameMode gameMode) {
        currentMode = gameMode;
    }

    public void setFiguresBoard(FiguresBoard figuresBoard) {
        this.figuresBoard = figuresBoard;
    }

    /**
     * Also handed to the builder; figures rebuilt by name get the size through setBlockSize below.
     */
    public void setBlockSize(float blockSize) {
        this.blockSize = blockSize;
        figureBuilder.setBlockSize(blockSize);
    }

    /**
     * Fills both slots, each from the deal snapshot if that slot has a name there, otherwise with
     * a random figure for the current mode and score. It then records what it dealt as the new
     * deal snapshot.
     */
    public void dispense() {
        if (figuresCount != 0) {
            throw new IllegalStateException("Adding figures when there are already figures on dispenser");
        }

        // Slot centres are 4 blocks apart around the group's middle. For example, width 800 and
        // blockSize 50 give step 200 and startX 300, with centres at 300 and 500.
        float step = 4 * blockSize;
        float startX = getWidth() / 2f - step * (figures.length - 1) / 2f;
        for (int i = 0; i < figures.length; i++) {
            Figure currentFigure;

            if (memento.lastDispenseFiguresNames[i] != null) {
                currentFigure = figureBuilder.getFigureByName(memento.lastDispenseFiguresNames[i]);

                // Rebuilds the blocks from stored codes; code 32 gives primary 3 and secondary 2.
                Block blocks[] = new Block[currentFigure.getFigureSize()];

                for (int j = 0; j < blocks.length; j++) {
                    blocks[j] = game.getDomainObjectManager().getBlockBuilder().getBlock();

                    blocks[j].setPrimaryColor(memento.lastDispenseBlocksData[i][j] / 10);
                    blocks[j].setSecondaryColor(memento.lastDispenseBlocksData[i][j] % 10);
                }

                currentFigure.addBlocks(blocks);
                currentFigure.setBlockSize(blockSize);

                // Restores the rotation stored in the deal snapshot.
                currentFigure.setRotation(memento.lastDispenseRotations[i]);
            } else {
                currentFigure = figureBuilder.getRandomFigure(game.getCurrentMode(), figuresBoard.getScore());
            }
            figures[i] = currentFigure;

            addActor(currentFigure);

            currentFigure.setFigureStateListener(figureStateListener);

            currentFigure.setInitialCenterPosition(startX + i * step, getHeight() / 2f);
            currentFigure.animateAppearance();

            // Records every dealt figure, including one just rebuilt from the snapshot, so an undo
            // after this deal can deal the same pair again.
            memento.lastDispenseFiguresNames[i] = currentFigure.toString();
            memento.lastDispenseRotations[i] = currentFigure.getCurrentRotation();
            Block[] blocks = currentFigure.getBlocks();
            for (int j = 0; j < blocks.length; j++) {
                memento.lastDispenseBlocksData[i][j] = blocks[j].getPrimaryColor() * 10 + blocks[j].getSecondaryColor();
            }

            // The rotation picture only shows when the mode allows rotation and the figure can
            // turn.
            if (currentMode.isRotationEnabled() && figures[i].isRotatable()) {
                currentFigure.enableRotation(true);
                rotateFigureBackground(currentFigure);
            } else {
                currentFigure.enableRotation(false);
            }
        }
        figuresCount = figures.length;

        // Tests each dealt figure against the board, trying rotations when the application's
        // current mode allows them.
        boolean canPlaceAny = false;

        for (Figure figure : figures) {
            if (figuresBoard.checkCanPlace(figure, game.getCurrentMode().isRotationEnabled())) {
                canPlaceAny = true;
                break;
            }
        }

        // If neither figure fits, slot 0 is freed and replaced by a single block with a random
        // primary colour from 1 to 5, which cannot turn, so slot 0's rotation hint goes too.
        if (!canPlaceAny) {
            figures[0].free();
            removeActor(figures[0]);
            Figure figure = figureBuilder.getFigureByName("OneBlockFigure");
            Block block = game.getDomainObjectManager().getBlockBuilder().getBlock();
            block.setPrimaryColor(MathUtils.random(1, 5));
            block.setSecondaryColor(0);
            figure.addBlocks(block);
            figure.setBlockSize(blockSize);
            figures[0] = figure;
            addActor(figure);
            figure.setRotation(0);
            figure.setFigureStateListener(figureStateListener);
            figure.setInitialCenterPosition(startX, getHeight() / 2f);
            // Only the name and the first block code of slot 0 are rewritten, which is all a
            // one-block figure needs.
            memento.lastDispenseFiguresNames[0] = figure.toString();
            memento.lastDispenseBlocksData[0][0] = block.getPrimaryColor() * 10 + block.getSecondaryColor();
            rotationImages[0].clearActions();
            rotationImages[0].remove();
        }
    }

    /**
     * Повернуть изображение на заднем фоне к ротируемой фигуре
     *
     * @param figure ротируемая фигура
     */
    final void rotateFigureBackground(Figure figure) {
        // Figures that cannot turn get no picture.
        if (figure.isRotatable()) {
            // Finds the figure's slot; a figure in no slot falls back to slot 0's picture.
            int index = 0;
            for (int i = 0; i < figures.length; i++) {
                if (figure == figures[i]) {
                    index = i;
                    break;
                }
            }

            // Re-adding the picture and sending it to the back draws it behind the figures.
            // Clearing its actions first keeps spins from stacking when this runs again after a
            // failed drop.
            addActor(rotationImages[index]);
            rotationImages[index].toBack();
            rotationImages[index].clearActions();
            rotationImages[index].setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0);
            // Fades in from alpha 0 over one second while turning a full circle every 7 seconds,
            // without end.
            rotationImages[index].addAction(Actions.parallel(Actions.alpha(1, 1), Actions.forever(Actions.rotateBy(-360, 7))));
        }
    }

    /**
     * Убрать изображение фона, т.к. фигура начала перетаскиваться
     *
     * @param figure вытаскиваемая фигура
     */
    final void hideFigureBackground(Figure figure) {
        for (int i = 0; i < figures.length; i++) {
            if (figure == figures[i]) {
                // Fades out over 0.3 s and then removes itself from the group; for a figure in no
                // slot, every picture is left as it is.
                rotationImages[i].addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
                break;
            }
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // Uses the same slot layout as dispense, so each picture stays centred on its slot after a
        // resize. blockSize must already be set for the pictures and figures to line up.
        float step = 4 * blockSize;
        float startX = getWidth() / 2f - step * (figures.length - 1) / 2f;
        for (int i = 0; i < figures.length; i++) {
            rotationImages[i].setPosition(
                    startX + i * step - rotationImages[i].getWidth() / 2f,
                    getHeight() / 2f - rotationImages[i].getHeight() / 2f
            );
        }
    }

    /**
     * Replaces Group.clear: it frees the figures and their pictures and wipes both snapshots,
     * instead of removing every child.
     */
    @Override
    public void clear() {
        removeAllFigures();
        memento.clear();
    }

    private void removeAllFigures() {
        for (int i = 0; i < figures.length; i++) {
            if (figures[i] != null) {
                figures[i].free();
                removeActor(figures[i]);
                figures[i] = null;
                rotationImages[i].clearActions();
                rotationImages[i].remove();
            }
        }
        figuresCount = 0;
    }

    /**
     * Called by the board after a placement. The snapshot is taken first, so it still holds the
     * figure being placed and undo can bring it back.
     */
    @Override
    public void removeFigure(Figure figure) {
        saveMemento();

        for (int i = 0; i < figures.length; i++) {
            if (figures[i] == figure) {
                figures[i] = null;
                figuresCount--;
                break;
            }
        }
        // With one figure left, the deal snapshot is dropped, so the next deal draws random
        // figures. undo sets the snapshot again when it undoes a fresh deal.
        if (figuresCount == 1) {
            for (int i = 0; i < memento.lastDispenseFiguresNames.length; i++) {
                memento.lastDispenseFiguresNames[i] = null;
            }
        }
        // Placing the last figure deals a new pair inside this call.
        if (figuresCount == 0) {
            dispense();
        }
    }

    /**
     * Copies the current slots into the undo snapshot. An empty slot only gets a null name; its
     * old block codes stay.
     */
    private void saveMemento() {
        for (int i = 0; i < figures.length; i++) {
            if (figures[i] != null) {
                memento.figuresNames[i] = figures[i].toString();

                memento.figuresRotations[i] = figures[i].getCurrentRotation();

                Block[] blocks = figures[i].getBlocks();

                for (int j = 0; j < blocks.length; j++) {
                    memento.blocksData[i][j] = blocks[j].getPrimaryColor() * 10 + blocks[j].getSecondaryColor();
                }
            } else {
                memento.figuresNames[i] = null;
            }
        }
    }

    @Override
    public int getCapacity() {
        return figures.length;
    }

    @Override
    public Figure getFigure(int index) {
        return figures[index];
    }

    /**
     * Writes, for each slot, the name, the block count, the block codes and the rotation, or the
     * text null for an empty slot. For example, a three-block figure gives name,3,32,10,40,1, with
     * its rotation last.
     */
    public void saveState(Preferences preferences, GameMode gameMode) {
        StringBuilder figuresDataBuilder = new StringBuilder();

        String figuresData;

        for (int i = 0; i < figures.length; i++) {
            if (figures[i] != null) {
                Block[] blocks = figures[i].getBlocks();

                figuresDataBuilder.append(figures[i]).append(",");

                figuresDataBuilder.append(blocks.length).append(",");

                for (int j = 0; j < blocks.length; j++) {
                    int blockData = blocks[j].getPrimaryColor() * 10 + blocks[j].getSecondaryColor();
                    figuresDataBuilder.append(blockData).append(",");
                }

                figuresDataBuilder.append(figures[i].getCurrentRotation()).append(",");
            } else {
                figuresDataBuilder.append("null,");
            }
        }

        figuresData = figuresDataBuilder.toString();
        preferences.putString(gameMode.name() + "_DISP", figuresData);
        // The text's hashCode is stored beside the text, and loadState refuses the data if the two
        // differ.
        preferences.putInteger(gameMode.name() + "_DISP_TIME", figuresData.hashCode());

        String mementoData = memento.getState();

        preferences.putString(gameMode.name() + "_DISP_PREV", mementoData);
        preferences.putInteger(gameMode.name() + "_DISP_PREV_TIME", mementoData.hashCode());
        preferences.flush();
    }

    public boolean loadState(Preferences preferences, GameMode gameMode) {
        // Starts from an empty dispenser, then rejects the save if either stored hash does not
        // match its text.
        clear();

        String figuresData = preferences.getString(gameMode.name() + "_DISP");
        String mementoData = preferences.getString(gameMode.name() + "_DISP_PREV");

        if (figuresData.hashCode() != preferences.getInteger(gameMode.name() + "_DISP_TIME")) {
            return false;
        }
        if (mementoData.hashCode() != preferences.getInteger(gameMode.name() + "_DISP_PREV_TIME")) {
            return false;
        }

        String[] data = figuresData.split(",");

        float step = 4 * blockSize;
        float startX = getWidth() / 2f - step * (figures.length - 1) / 2f;
        // dataIndex walks the variable-length fields while i counts slots. An empty slot uses one
        // field and a filled one uses block count plus 3.
        for (int dataIndex = 0, i = 0; i < figures.length; ) {
            try {
                if ("null".equals(data[dataIndex])) {
                    dataIndex++;
                } else {

                    Figure newFigure = figureBuilder.getFigureByName(data[dataIndex++]);

                    int blockCount = Integer.parseInt(data[dataIndex++]);

                    Block[] blocks = new Block[blockCount];

                    for (int k = 0; k < blockCount; k++) {
                        int blockData = Integer.parseInt(data[dataIndex++]);
                        blocks[k] = game.getDomainObjectManager().getBlockBuilder().getBlock();
                        blocks[k].setPrimaryColor(blockData / 10);
                        blocks[k].setSecondaryColor(blockData % 10);
                    }
                    newFigure.addBlocks(blocks);

                    newFigure.setRotation(Integer.parseInt(data[dataIndex++]));

                    figures[i] = newFigure;

                    addActor(newFigure);

                    newFigure.setFigureStateListener(figureStateListener);

                    newFigure.setBlockSize(blockSize);

                    newFigure.setInitialCenterPosition(startX + i * step, getHeight() / 2f);
                    newFigure.animateAppearance();
                    figuresCount++;
                    if (currentMode.isRotationEnabled() && figures[i].isRotatable()) {
                        newFigure.enableRotation(true);
                        rotateFigureBackground(newFigure);
                    } else {
                        newFigure.enableRotation(false);
                    }
                }
            } catch (Throwable t) {
                // Any failure, such as too few fields or a bad number, empties the dispenser again
                // and reports false.
                clear();
                return false;
            }
            i++;
        }

        // The result depends only on the memento text; the figures already laid out stay either
        // way.
        return memento.loadState(mementoData);
    }

    /**
     * The slots empty at once and the memento is wiped. Each figure then waits for delay, slides
     * down half the screen height in 0.5 s and is freed.
     */
    public void clearWithAnimation(final float delay) {
        for (int i = 0; i < figures.length; i++) {
            if (figures[i] != null) {
                final Figure figure = figures[i];
                hideFigureBackground(figure);

                figures[i] = null;

                figure.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.moveBy(0, -Gdx.graphics.getHeight() / 2f, 0.5f, Interpolation.pow2In),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                figure.free();
                                removeActor(figure);
                            }
                        })
                ));
            }
        }
        figuresCount = 0;
        memento.clear();
    }

    @Override
    public boolean hasFigures() {
        boolean hasFigures = false;
        for (int i = 0; i < figures.length; i++) {
            if (figures[i] != null) {
                hasFigures = true;
                break;
            }
        }
        return hasFigures;
    }

    /**
     * Rebuilds the slots from the undo snapshot. If both figures are present, a fresh deal is
     * being undone, so that pair is stored as the deal snapshot and dealt again once the restored
     * figure is placed.
     */
    public void undo() {
        if (figuresCount == 2) {
            for (int i = 0; i < figures.length; i++) {
                memento.lastDispenseFiguresNames[i] = figures[i].toString();
                memento.lastDispenseRotations[i] = figures[i].getCurrentRotation();
            }
        }

        removeAllFigures();

        float step = 4 * blockSize;
        float startX = getWidth() / 2f - step * (figures.length - 1) / 2f;
        for (int i = 0; i < figures.length; i++) {

            Figure currentFigure = figureBuilder.getFigureByName(memento.figuresNames[i]);

            // A slot whose snapshot name yields no figure stays empty.
            if (currentFigure != null) {

                Block[] blocks = new Block[currentFigure.getFigureSize()];

                for (int j = 0; j < blocks.length; j++) {

                    int blockData = memento.blocksData[i][j];

                    blocks[j] = game.getDomainObjectManager().getBlockBuilder().getBlock();
                    blocks[j].setPrimaryColor(blockData / 10);
                    blocks[j].setSecondaryColor(blockData % 10);
                }

                currentFigure.addBlocks(blocks);
                currentFigure.setRotation(memento.figuresRotations[i]);

                figures[i] = currentFigure;

                figuresCount++;

                addActor(currentFigure);

                currentFigure.setFigureStateListener(figureStateListener);

                currentFigure.setBlockSize(blockSize);

                currentFigure.setInitialCenterPosition(startX + i * step, getHeight() / 2f);
                currentFigure.animateAppearance();

                if (currentMode.isRotationEnabled() && figures[i].isRotatable()) {
                    currentFigure.enableRotation(true);
                    rotateFigureBackground(currentFigure);
                } else {
                    currentFigure.enableRotation(false);
                }
            }
        }
    }
}
