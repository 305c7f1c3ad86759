/*
 * Exercises GameField's rules for clearing groups, two-colour blocks, gravity, refused placements,
 * game over, undo, saving and clearing, on a 7 by 9 field inside a headless running game. Each
 * test writes a starting layout to preferences with saveField and loads it through field(...). It
 * then builds figures by hand into the shared figures list that the anonymous provider serves,
 * drops them with place, and compares the layout read back by cellsOf with a string built by rows.
 * The anonymous listener copies what the field reports into score, undoAvailable and gameOvers.
 * Preferences are cleared before and after every test.
 */
package io.github.teldenia.inblock.domain;

import static io.github.teldenia.inblock.HeadlessGame.cells;
import static io.github.teldenia.inblock.HeadlessGame.checkerboard;
import static io.github.teldenia.inblock.HeadlessGame.saveField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.IntSet;

import io.github.teldenia.inblock.HeadlessGame;
import io.github.teldenia.inblock.domain.figures.Figure;
import io.github.teldenia.inblock.domain.figures.FigureBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The field's rules on a field of 60 px cells in a running game, with the figures given by hand.
 */
public class GameFieldTest {
    /**
     * Used both as the block size and as the field's cell size, so a figure's blocks line up with
     * the field's cells; place also turns columns and rows into stage coordinates with it.
     */
    private static final float CELL = 60;
    /**
     * Seven dots, one per column; rows fills every row not given with it.
     */
    private static final String EMPTY_ROW = ". . . . . . .";
    private HeadlessGame game;
    private Preferences prefs;

    /**
     * The only figures the field is offered: figure adds to it and the provider reads from and
     * removes from it, so a refused figure stays listed.
     */
    private final List<Figure> figures = new ArrayList<>();
    private GameField field;
    private int score;
    private boolean undoAvailable;
    private int gameOvers;

    private final FiguresProvider provider = new FiguresProvider() {
        public Figure getFigure(int index) { return figures.get(index); }
        public int getCapacity() { return figures.size(); }
        public void removeFigure(Figure figure) { figures.remove(figure); }
        public boolean hasFigures() { return !figures.isEmpty(); }
    };

    /**
     * bestScoreChanged is ignored; tests read the best score from the field's getBestScore
     * instead.
     */
    private final GameFieldStateListener listener = new GameFieldStateListener() {
        public void scoreChanged(int newScore) { score = newScore; }
        public void undoAvailable(boolean available) { undoAvailable = available; }
        public void bestScoreChanged(int newRecord) { }
        public void onGameOver(float delay) { gameOvers++; }
    };

    @Before
    public void startGame() throws InterruptedException {
        game = HeadlessGame.start(".prefs/inblock-test/field/");
        prefs = game.getPreferences();
        // Clearing before use drops any field saved by an earlier run under this path.
        prefs.clear();
        // Set before any field or figure is built, since both get their blocks from this builder.
        game.getDomainObjectManager().getBlockBuilder().setBlockSize(CELL);
    }

    @After
    public void closeGame() throws InterruptedException {
        prefs.clear();
        prefs.flush();
        game.close();
    }

    /**
     * May be called more than once in a test; each call saves the given rows, builds a new field
     * of 420 by 540 px and makes it the one the other helpers act on. The assertion fails the test
     * at once if the field refuses the saved layout.
     */
    private GameField field(GameMode mode, int savedScore, String... rows) {
        saveField(prefs, mode, savedScore, rows);
        field = new GameField(7, 9, mode);
        field.setSize(7 * CELL, 9 * CELL);
        field.setFiguresProvider(provider);
        field.setGameFieldStateListener(listener);
        game.getStage().addActor(field);
        assertTrue(field.loadState(prefs, mode));
        return field;
    }

    /** A figure held by the provider, its blocks given by code. */
    private Figure figure(String name, int rotation, int... codes) {
        Figure figure = new FigureBuilder().getFigureByName(name);
        Block[] blocks = new Block[codes.length];
        // Each code is split into its tens and ones digits, so 12 becomes getBlock(1, 2) and 30
        // becomes getBlock(3, 0).
        for (int i = 0; i < codes.length; i++) {
            blocks[i] = game.getDomainObjectManager().getBlockBuilder().getBlock(codes[i] / 10, codes[i] % 10);
        }
        figure.addBlocks(blocks);
        figure.setBlockSize(CELL);
        figure.setRotation(rotation);
        game.getStage().addActor(figure);
        figures.add(figure);
        return figure;
    }

    /** Drops the figure with its corner a little off the cell, then lets the animations end. */
    private boolean place(Figure figure, int column, int row) {
        // The corner lands 15 px right of and 15 px below the cell's corner, so the tests rely on
        // the field snapping to the nearest cell: column 2, row 0 gives (field x + 135, field y -
        // 15). Row 0 is the field's bottom row and the first string given to rows.
        figure.setPosition(field.getX() + column * CELL + CELL / 4, field.getY() + row * CELL - CELL / 4);
        boolean placed = field.placeFigure(figure);
        // Three seconds of game time lets clears and falls finish before the layout is read.
        game.step(3);
        return placed;
    }

    private String cellsOf(GameMode mode) {
        return cells(field, prefs, mode);
    }

    private static String rows(String... rows) {
        StringBuilder sb = new StringBuilder();
        // Always nine rows joined by " / ", with no separator after the last, so rows() alone
        // stands for an empty field.
        for (int i = 0; i < 9; i++) {
            sb.append(i < rows.length ? rows[i] : EMPTY_ROW).append(i < 8 ? " / " : "");
        }
        return sb.toString();
    }

    @Test
    public void groupsOfThreeTouchingClearAndScoreWhileSmallerOrDiagonalOnesStay() {
        // Placing 10 at column 2 of row 0 makes three touching 10s, which clear for 30 points, 10
        // per block; the 20s at (3, 0) and (2, 1) touch only at a corner and stay, as does the
        // lone 30.
        field(GameMode.CLASSIC, 0, "10 10 . 20 . . .", "30 . 20 . . . .");
        assertTrue(place(figure("OneBlockFigure", 0, 10), 2, 0));

        assertEquals(rows(". . . 20 . . .", "30 . 20 . . . ."), cellsOf(GameMode.CLASSIC));
        assertEquals(30, score);
        assertEquals(30, field.getScore());
        assertEquals(30, field.getBestScore());
        assertTrue(game.calls.contains("achievement 1"));
    }

    @Test
    public void twoColourBlockTakesItsSecondColourAndChainsDoubleTheScore() {
        field(GameMode.CLASSIC, 0, "12 12 . . . . .", "20 20 . . . . .");
        place(figure("OneBlockFigure", 0, 10), 2, 0);
        // Pass 1: three reds, 30 points; the two-colour ones turn green. Pass 2: four greens x2.
        assertEquals(rows(), cellsOf(GameMode.CLASSIC));
        assertEquals(30 + 40 * 2, score);
        assertTrue(game.calls.contains("achievement 9"));

        // Here only the 12 has a second colour: all three clear, and the 12 at column 0 turns into
        // a lone 20 that stays.
        field(GameMode.CLASSIC, 0, "12 10 . . . . .");
        place(figure("OneBlockFigure", 0, 10), 2, 0);
        assertEquals(rows("20 . . . . . ."), cellsOf(GameMode.CLASSIC));

        // Above 500 points the figures dealt get second colours, the fifth colour among them.
        FigureBuilder builder = new FigureBuilder();
        IntSet seconds = new IntSet();
        // Collects the second colour of every block in 100 random figures dealt at a score of
        // 5000, so the test passes if any of them has colour 5.
        for (int i = 0; i < 100; i++) {
            for (Block block : builder.getRandomFigure(GameMode.CLASSIC, 5000).getBlocks()) {
                seconds.add(block.getSecondaryColor());
            }
        }
        assertTrue(seconds.contains(5));
    }

    @Test
    public void inGravityModesBlocksFallOntoWhatIsBelow() {
        field(GameMode.GRAVITY, 0, "10 10 . . . . .", "20 . . . . . .");
        // The 30 dropped at row 6 falls to row 0 beside the two 10s and, being another colour,
        // stays.
        place(figure("OneBlockFigure", 0, 30), 2, 6);
        assertEquals(rows("10 10 30 . . . .", "20 . . . . . ."), cellsOf(GameMode.GRAVITY));

        field(GameMode.GRAVITY, 0, "10 10 . . . . .", "20 . . . . . .");
        // Here the 10 falls from row 4 to row 0 and makes three 10s, which clear for 30; the 20
        // above column 0 then falls into row 0.
        place(figure("OneBlockFigure", 0, 10), 2, 4);
        assertEquals(rows("20 . . . . . ."), cellsOf(GameMode.GRAVITY));
        assertEquals(30, score);
    }

    @Test
    public void aFigureOffTheFieldOrOnATakenCellIsRefused() {
        field(GameMode.CLASSIC, 0, "10 . . . . . .");
        // At column 6 the flat figure (rotation 1) reaches past the last column, at (0, 0) it
        // covers the 10, and upright at row 8 it reaches past the top row.
        assertFalse(place(figure("TwoBlocksIFigure", 1, 20, 30), 6, 0));
        assertFalse(place(figure("TwoBlocksIFigure", 1, 20, 30), 0, 0));
        assertFalse(place(figure("TwoBlocksIFigure", 0, 20, 30), 3, 8));
        assertEquals(rows("10 . . . . . ."), cellsOf(GameMode.CLASSIC));
        // Refused placements leave nothing to undo, and all three figures stay with the provider.
        assertFalse(field.canUndo());
        assertEquals(3, figures.size());
    }

    @Test
    public void checkCanPlaceTriesTheOtherRotationsOnlyWhenAsked() {
        field(GameMode.CLASSIC_ROTATION, 0, checkerboard(0, 0, 1, 0));
        Figure upright = figure("TwoBlocksIFigure", 0, 30, 40);
        // Upright, the two-block figure fits nowhere on this layout, but turned it does, and a
        // single block fits without turning.
        assertFalse(field.checkCanPlace(upright, false));
        assertTrue(field.checkCanPlace(upright, true));
        assertTrue(field.checkCanPlace(figure("OneBlockFigure", 0, 30), false));
    }

    @Test
    public void theGameIsOverWhenNoFigureLeftFits() {
        field(GameMode.CLASSIC, 0, checkerboard(0, 0, 6, 8, 3, 8));
        Figure single = figure("OneBlockFigure", 0, 40);
        place(figure("OneBlockFigure", 0, 30), 0, 0);
        // After this placement the single 40 still fits, so no game over is reported.
        assertEquals(0, gameOvers);

        // Made before the single is placed, so once that goes the two-block figure is the only one
        // left and the field must report game over exactly once.
        figure("TwoBlocksIFigure", 0, 30, 40);
        place(single, 6, 8);
        assertEquals(1, gameOvers);
    }

    @Test
    public void undoStepsBackOncePastThePlacementAndItsScore() {
        // The saved 50 plus 30 for the cleared three gives the 80 checked below.
        field(GameMode.CLASSIC, 50, "10 10 . . . . .");
        place(figure("OneBlockFigure", 0, 10), 2, 0);
        assertEquals(80, score);
        assertTrue(undoAvailable);

        // Undo restores the layout and the saved 50, keeps 80 as best and leaves no further undo.
        field.undo();
        assertEquals(rows("10 10 . . . . ."), cellsOf(GameMode.CLASSIC));
        assertEquals(50, score);
        assertFalse(undoAvailable);
        assertEquals(80, field.getBestScore());

        place(figure("OneBlockFigure", 0, 20), 4, 0);
        place(figure("OneBlockFigure", 0, 30), 5, 0);
        // The second undo has no effect, so only the 30 placed last is removed and the 20 stays.
        field.undo();
        field.undo();
        assertEquals(rows("10 10 . . 20 . ."), cellsOf(GameMode.CLASSIC));

        // Undone while the group links up: the blocks come back from the pool without links.
        field(GameMode.CLASSIC, 0, "10 10 . . . . .");
        Figure linking = figure("OneBlockFigure", 0, 10);
        // Placed exactly on cell (2, 0), and only 0.2 s is stepped instead of 3, so the undo comes
        // while the clear is still animating; every block actor on the field must then have
        // exactly two children.
        linking.setPosition(field.getX() + 2 * CELL, field.getY());
        field.placeFigure(linking);
        game.step(0.2f);
        field.undo();
        for (Actor actor : field.getChildren()) {
            if (actor instanceof Block) assertEquals(2, ((Block) actor).getChildren().size);
        }
    }

    @Test
    public void savedStateComesBackWithItsUndoStepAndAlteredStateIsRefused() {
        // The saved 20 plus 30 for the cleared three gives 50; the 30 placed next scores nothing
        // and is the step a later undo removes.
        field(GameMode.CLASSIC, 20, "10 10 . . . . .");
        place(figure("OneBlockFigure", 0, 10), 2, 0);
        place(figure("OneBlockFigure", 0, 30), 3, 0);
        field.saveState(prefs, GameMode.CLASSIC);

        GameField loaded = new GameField(7, 9, GameMode.CLASSIC);
        loaded.setSize(7 * CELL, 9 * CELL);
        loaded.setGameFieldStateListener(listener);
        // Set to -1 so the assertion shows that loadState itself reports the loaded score to the
        // listener.
        score = -1;
        assertTrue(loaded.loadState(prefs, GameMode.CLASSIC));
        assertEquals(50, score);
        assertTrue(undoAvailable);
        assertEquals(50, loaded.getBestScore());
        field = loaded;
        assertEquals(rows(". . . 30 . . ."), cellsOf(GameMode.CLASSIC));
        loaded.undo();
        assertEquals(rows(), cellsOf(GameMode.CLASSIC));

        // A CLASSIC save is refused when loaded as GRAVITY, and so is one with a cell value
        // changed in the stored text.
        assertFalse(loaded.loadState(prefs, GameMode.GRAVITY));
        prefs.putString("CLASSIC_FIELD", prefs.getString("CLASSIC_FIELD").replace("0,0,0,", "0,10,0,"));
        assertFalse(loaded.loadState(prefs, GameMode.CLASSIC));

        // A cut state and one of another size are refused, not loaded.
        for (String state : new String[] {"9", String.join(",", Collections.nCopies(81, "0")) + ",8,10"}) {
            prefs.putString("CLASSIC_FIELD", state);
            prefs.putInteger("CLASSIC_FIELD_TIME", state.hashCode());
            assertFalse(loaded.loadState(prefs, GameMode.CLASSIC));
        }
    }

    @Test
    public void clearingAndTheGameOverAnimationEmptyTheFieldButKeepTheBest() {
        field(GameMode.CLASSIC, 0, "10 10 . . . . .");
        place(figure("OneBlockFigure", 0, 10), 2, 0);
        place(figure("OneBlockFigure", 0, 20), 4, 0);
        // Clear empties the layout, resets the score and drops the undo step, but keeps 30 as
        // best.
        field.clear();
        assertEquals(rows(), cellsOf(GameMode.CLASSIC));
        assertEquals(0, score);
        assertFalse(field.canUndo());
        assertEquals(30, field.getBestScore());

        field(GameMode.CLASSIC, 70, "10 20 30 . . . .");
        int best = field.getBestScore();
        // The returned time must exceed the 0.5 s passed in and the layout already reads as empty;
        // after stepping past that time the score is 0 and the best is unchanged.
        float time = field.animateGameOver(0.5f);
        assertTrue(time > 0.5f);
        assertEquals(rows(), cellsOf(GameMode.CLASSIC));
        game.step(time + 0.1f);
        assertEquals(0, score);
        assertEquals(best, field.getBestScore());
    }
}
