/*
 * Tests of the whole game on HeadlessGame. Each test starts a fresh app on a shared preferences
 * folder with the tutorial marked as seen. It taps buttons found by skin style, drags figures,
 * presses keys and steps time. Then it checks the stage, the preferences and the lines the game
 * logged as platform calls. Preset games are written with saveField and saveDispenser before their
 * mode is opened. restart() closes the app and starts another on the same folder to check what
 * survives a relaunch.
 */
package io.github.teldenia.inblock;

import static io.github.teldenia.inblock.HeadlessGame.HEIGHT;
import static io.github.teldenia.inblock.HeadlessGame.checkerboard;
import static io.github.teldenia.inblock.HeadlessGame.saveDispenser;
import static io.github.teldenia.inblock.HeadlessGame.saveField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import io.github.teldenia.inblock.domain.BackgroundAnimation;
import io.github.teldenia.inblock.domain.Block;
import io.github.teldenia.inblock.domain.FigureDispenser;
import io.github.teldenia.inblock.domain.GameField;
import io.github.teldenia.inblock.domain.GameMode;
import io.github.teldenia.inblock.domain.GameOverMenu;
import io.github.teldenia.inblock.domain.ModeButton;
import io.github.teldenia.inblock.domain.OptionsMenu;
import io.github.teldenia.inblock.domain.PauseMenu;
import io.github.teldenia.inblock.domain.RateDialog;
import io.github.teldenia.inblock.domain.Tutorial;
import io.github.teldenia.inblock.domain.figures.Figure;
import io.github.teldenia.inblock.domain.figures.OneBlockFigure;
import io.github.teldenia.inblock.manager.ADManager;
import io.github.teldenia.inblock.screen.GameScreen;
import io.github.teldenia.inblock.screen.MenuScreen;
import io.github.teldenia.inblock.util.SecureIntHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

/**
 * One test a job of the game, driven through MyGame as a launcher starts it, by touches and keys.
 */
public class GameJobsTest {
    /**
     * One folder for every test, under the user's home; start() and close() clear it so no test
     * sees another's games.
     */
    private static final String PREFS = ".prefs/inblock-test/jobs/";
    private HeadlessGame game;
    private Preferences prefs;

    @Before
    public void start() throws InterruptedException {
        game = HeadlessGame.start(PREFS);
        prefs = game.getPreferences();
        // Cleared, then the tutorial marked as seen so it does not cover the first game;
        // theTutorialShowsOnTheFirstGameAndAgainFromHelp removes the flag again.
        prefs.clear();
        prefs.putBoolean("TUTORIAL_SHOWED", true);
        prefs.flush();
    }

    @After
    public void close() throws InterruptedException {
        prefs.clear();
        prefs.flush();
        game.close();
    }

    /**
     * Unlike start(), this keeps the preferences, so the new game is the same app launched again.
     */
    private void restart() throws InterruptedException {
        game.close();
        game = HeadlessGame.start(PREFS);
        prefs = game.getPreferences();
    }

    private void play(String mode) {
        game.tap(game.button(mode));
        // The mode opens after a transition: right after the tap the screen is still the menu, and
        // 1.5 s of frames let GameScreen come in.
        game.step(1.5f);
    }

    private GameField field() {
        return game.find(GameField.class);
    }

    private FigureDispenser dispenser() {
        return game.find(FigureDispenser.class);
    }

    private int blocksOnField() {
        int count = 0;
        // Other kinds of actor on the field are skipped.
        for (Actor actor : field().getChildren()) {
            if (actor instanceof Block) count++;
        }
        return count;
    }

    /** Drags the figure in the slot so that its corner lands on the cell. */
    private void drop(int slot, int column, int row) {
        Figure figure = dispenser().getFigure(slot);
        float cell = field().getCellSize();
        // The cell's lower-left corner is taken to stage coordinates. The drag ends at that x plus
        // half the figure's width. Its y is a screen y, which counts from the top, so it is HEIGHT
        // minus the stage y, moved down by one cell.
        Vector2 corner = field().localToStageCoordinates(new Vector2(column * cell, row * cell));
        game.drag(figure, (int) (corner.x + figure.getWidth() / 2), (int) (HEIGHT - corner.y + cell));
    }

    private void home() {
        // Escape opens the pause menu, whose home button leads back to the menu after a second of
        // frames.
        game.key(Input.Keys.ESCAPE);
        game.tap(game.button("home"));
        game.step(1);
    }

    /** A classic game where the one free cell takes the one-block figure and nothing fits after. */
    private void reachGameOver() {
        // A checkerboard with only cell (0,0) free and a score of 120, which saveField also stores
        // as the best.
        saveField(prefs, GameMode.CLASSIC, 120, checkerboard(0, 0));
        saveDispenser(prefs, GameMode.CLASSIC, "OneBlockFigure,1,30,0,TwoBlocksIFigure,2,30,40,0,");
        play("classic");
        drop(0, 0, 0);
        // Tapping ok and two seconds of frames bring in the game-over menu, as
        // whenNothingFitsTheGameEndsWithItsMenu checks.
        game.tap(game.button("ok"));
        game.step(2);
    }

    @Test
    public void startShowsTheMenu() {
        assertTrue(game.getScreen() instanceof MenuScreen);
        // The menu's screen name is the first call the game makes to the platform.
        assertEquals("screen MENU", game.calls.get(0));
        assertNotNull(game.find(BackgroundAnimation.class));
        for (String mode : new String[] {"classic", "classic_rotation", "gravity", "gravity_rotation"}) {
            assertTrue(game.button(mode) instanceof ModeButton);
        }
        for (String button : new String[] {"records", "achievements", "options", "light"}) {
            assertNotNull(game.button(button));
        }
    }

    @Test
    public void pickingAModeOpensItsGameScreen() {
        game.tap(game.button("gravity_rotation"));
        assertTrue(game.getScreen() instanceof MenuScreen);
        game.step(1.5f);

        assertTrue(game.getScreen() instanceof GameScreen);
        assertEquals(GameMode.GRAVITY_ROTATION, game.getCurrentMode());
        assertTrue(game.calls.contains("screen GRAVITY_ROTATION"));
        assertEquals(0, blocksOnField());
        assertNotNull(dispenser().getFigure(0));
        assertNotNull(dispenser().getFigure(1));
        assertNotNull(game.label("0"));
    }

    @Test
    public void figuresDropOntoEmptyCellsAndANewPairFollows() {
        play("classic");
        Figure first = dispenser().getFigure(0);
        Figure second = dispenser().getFigure(1);
        int blocks = first.getFigureSize() + second.getFigureSize();

        // Screen y 20 is near the top, away from the field, so the figure goes back to its slot
        // and nothing is placed.
        game.drag(second, 360, 20);
        assertSame(second, dispenser().getFigure(1));
        assertEquals(0, blocksOnField());

        drop(0, 0, 0);
        // A used slot stays empty until both figures of the pair are placed.
        assertNull(dispenser().getFigure(0));
        drop(1, 4, 5);
        // Both figures are placed with nothing cleared, so the block count is the sum of their
        // sizes, and a new pair fills both slots.
        assertEquals(blocks, blocksOnField());
        assertNotNull(dispenser().getFigure(0));
        assertNotNull(dispenser().getFigure(1));
    }

    @Test
    public void whenNeitherNewFigureFitsSlotZeroBecomesOneBlock() {
        // The next pair, two turning figures, is dealt again from the undo data; one cell stays
        // free after the drop.
        saveField(prefs, GameMode.CLASSIC_ROTATION, 0, checkerboard(6, 8, 0, 0));
        saveDispenser(prefs, GameMode.CLASSIC_ROTATION, "OneBlockFigure,1,30,0,null,",
                "null,0,0,0,0,0,0,0,0,0,0,".repeat(2) + "TwoBlocksIFigure,0,12,20,0,0,0,0,0,0,0,".repeat(2));
        play("classic_rotation");
        drop(0, 6, 8);
        // So slot zero holds a one-block figure instead, with no secondary colour and one rotation
        // hint beside it.
        assertTrue(dispenser().getFigure(0) instanceof OneBlockFigure);
        Block single = dispenser().getFigure(0).getBlocks()[0];
        int color = single.getPrimaryColor();
        assertEquals(0, single.getSecondaryColor());
        assertEquals(1, rotationHints());

        // Undo and the same drop deal the pair again from the saved undo data, and the replacement
        // keeps its primary colour.
        game.tap(game.button("undo"));
        drop(0, 6, 8);
        assertEquals(color, dispenser().getFigure(0).getBlocks()[0].getPrimaryColor());
        assertEquals(0, dispenser().getFigure(0).getBlocks()[0].getSecondaryColor());
    }

    private int rotationHints() {
        int hints = 0;
        for (Actor actor : dispenser().getChildren()) {
            // The region is compared by reference, so only images drawing the atlas's own
            // "rotation" region count.
            if (actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()
                    == game.getAssets().getAtlas().findRegion("rotation")) hints++;
        }
        return hints;
    }

    @Test
    public void aTapTurnsAFigureInRotationModes() {
        // With no rows the field is empty, so only the dispenser's preset figures matter.
        saveField(prefs, GameMode.CLASSIC_ROTATION, 0);
        saveDispenser(prefs, GameMode.CLASSIC_ROTATION, "TwoBlocksIFigure,2,10,20,0,OneBlockFigure,1,30,0,");
        play("classic_rotation");
        Figure figure = dispenser().getFigure(0);
        // A tap without a drag turns the figure one step, shown by rotation 1.
        game.tap(figure);
        assertEquals(1, figure.getCurrentRotation());
        assertEquals(1, rotationHints());
    }

    @Test
    public void aGroupOfThreeClearsAndScores() {
        // The bottom row holds red around orange, then red, in saveField's codes; the one-block
        // figure dropped at column 2 completes a group of three.
        saveField(prefs, GameMode.CLASSIC, 0, "12 10 . . . . .");
        saveDispenser(prefs, GameMode.CLASSIC, "OneBlockFigure,1,10,0,OneBlockFigure,1,40,0,");
        play("classic");
        drop(0, 2, 0);

        // Clearing the group leaves one block and scores 30, which also becomes the best and
        // unlocks achievement 1.
        assertEquals(1, blocksOnField());
        assertNotNull(game.label("30"));
        assertEquals(30, field().getBestScore());
        assertTrue(game.calls.contains("achievement 1"));
    }

    @Test
    public void undoTakesBackTheLastPlacementOnFieldAndDispenser() {
        play("classic");
        Figure figure = dispenser().getFigure(1);
        // Compared by toString, not by identity, with the figure that undo puts back.
        String name = figure.toString();
        drop(1, 2, 2);
        // Undo goes back one placement only: once used, the button is disabled again.
        assertFalse(game.button("undo").isDisabled());

        game.tap(game.button("undo"));
        assertEquals(0, blocksOnField());
        assertEquals(name, dispenser().getFigure(1).toString());
        assertTrue(game.button("undo").isDisabled());
    }

    @Test
    public void pauseSavesSubmitsAndOffersSoundRestartAndHome() {
        play("classic");
        drop(0, 0, 0);
        game.tap(game.button("pause"));
        assertNotNull(game.find(PauseMenu.class));
        // Pausing submits the current score, 0 because nothing was cleared, and saves the field.
        assertTrue(game.calls.contains("score CLASSIC 0"));
        assertFalse(prefs.getString("CLASSIC_FIELD").isEmpty());

        game.tap(game.button("sound"));
        assertFalse(game.getSoundManager().isEnabled());
        game.tap(game.button("restart"));
        // Restart asks for a confirmation first; ok and two seconds of frames give an empty field
        // and a new pair.
        game.tap(game.button("ok"));
        game.step(2);
        assertNull(game.find(PauseMenu.class));
        assertEquals(0, blocksOnField());
        assertNotNull(dispenser().getFigure(0));

        // game.pause() is the app's own pause, as when it goes to the background, and it leaves a
        // home button on the stage to tap.
        game.pause();
        game.step(0.5f);
        game.tap(game.button("home"));
        game.step(1);
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void whenNothingFitsTheGameEndsWithItsMenu() {
        reachGameOver();
        // The saved score of 120 is shown, submitted and labelled a new record, and the field is
        // emptied.
        assertNotNull(game.find(GameOverMenu.class));
        assertNotNull(game.label("120"));
        assertNotNull(game.label(game.getBundle().get("new_record")));
        assertTrue(game.calls.contains("score CLASSIC 120"));
        assertEquals(0, blocksOnField());

        // play starts the next game at once, with no menu in between.
        game.tap(game.button("play"));
        assertNull(game.find(GameOverMenu.class));
        assertNotNull(dispenser().getFigure(1));
    }

    @Test
    public void aGameComesBackAfterLeavingItAndAfterARestart() throws InterruptedException {
        play("classic");
        drop(0, 3, 3);
        int blocks = blocksOnField();
        String left = dispenser().getFigure(1).toString();
        // Going home keeps the game, so the field and the unused slot come back on reopening.
        home();

        play("classic");
        assertEquals(blocks, blocksOnField());
        assertEquals(left, dispenser().getFigure(1).toString());
        // pause() saves before the restart; the relaunched game still has slot zero used and undo
        // available.
        game.pause();
        restart();

        play("classic");
        assertEquals(blocks, blocksOnField());
        assertNull(dispenser().getFigure(0));
        assertFalse(game.button("undo").isDisabled());
    }

    @Test
    public void bestScoresAreKeptPerModeAndShownOnTheMenu() {
        // Two red cells on the bottom row and one red figure; the drop at column 2, row 3 clears
        // three and scores 30 in gravity mode.
        saveField(prefs, GameMode.GRAVITY, 0, "10 10 . . . . .");
        saveDispenser(prefs, GameMode.GRAVITY, "OneBlockFigure,1,10,0,null,");
        play("gravity");
        drop(0, 2, 3);
        home();

        SecureIntHolder best = new SecureIntHolder();
        // The best is kept under GRAVITY_BST, encoded with the mode name plus "slt" as salt, so it
        // only decodes with that salt.
        best.decode(prefs.getString("GRAVITY_BST"), "GRAVITYslt");
        assertEquals(30, best.getValue());
        // Each mode button shows its own best in a label: 30 for gravity, 0 for classic.
        assertNotNull(HeadlessGame.find(game.button("gravity"), Label.class, null));
        assertEquals("30", HeadlessGame.find(game.button("gravity"), Label.class, null).getText().toString());
        assertEquals("0", HeadlessGame.find(game.button("classic"), Label.class, null).getText().toString());
    }

    @Test
    public void theTutorialShowsOnTheFirstGameAndAgainFromHelp() {
        // Removed without a flush, since the game reads this same Preferences object.
        prefs.remove("TUTORIAL_SHOWED");
        play("classic");
        assertNotNull(game.find(Tutorial.class));
        // Three taps on next walk pages two to four, and ok closes the tutorial and records the
        // flag.
        for (int page = 1; page < 4; page++) {
            game.tap(game.button("next"));
        }
        game.tap(game.button("ok"));
        assertNull(game.find(Tutorial.class));
        assertTrue(prefs.getBoolean("TUTORIAL_SHOWED"));

        home();
        game.tap(game.button("options"));
        game.tap(game.button("help"));
        assertNotNull(game.find(Tutorial.class));

        // Closed at once after next: page one comes back whole.
        Vector2 next = game.toScreen(game.button("next"), 10, 10);
        // touchDown and touchUp with no frames between them give the next page's fade no time to
        // run before escape closes the tutorial; reopening it must show every actor at full alpha.
        game.getStage().touchDown((int) next.x, (int) next.y, 0, 0);
        game.getStage().touchUp((int) next.x, (int) next.y, 0, 0);
        game.key(Input.Keys.ESCAPE);
        game.tap(game.button("help"));
        for (Actor actor : game.find(Tutorial.class).getChildren()) {
            assertEquals(1, actor.getColor().a, 0);
        }
    }

    @Test
    public void optionsShowTheVersionAndOfferPremiumSoundAndClose() {
        game.tap(game.button("options"));
        assertNotNull(game.find(OptionsMenu.class));
        // The version label is "v. " plus the platform's version name, "1.0" here.
        assertNotNull(game.label("v. 1.0"));

        // Without premium, noads starts a purchase.
        game.tap(game.button("noads"));
        assertTrue(game.calls.contains("purchase"));
        game.tap(game.button("sound"));
        assertFalse(game.getSoundManager().isEnabled());
        game.tap(game.button("close"));
        assertNull(game.find(OptionsMenu.class));
    }

    @Test
    public void theLightSwitchTurnsThemesAndIsKept() throws InterruptedException {
        game.tap(game.button("light"));
        assertTrue(game.isDark());
        // The block size is set first; child 1 of a colour-3 block, its primary image, must then
        // draw block texture 3 in the dark theme.
        game.getDomainObjectManager().getBlockBuilder().setBlockSize(10);
        Block block = game.getDomainObjectManager().getBlockBuilder().getBlock(3, 0);
        Image primary = (Image) block.getChildren().get(1);
        assertSame(game.getAssets().getBlockTextures()[3], ((TextureRegionDrawable) primary.getDrawable()).getRegion());

        restart();
        // The dark theme comes back after a restart, while the light button starts unchecked.
        assertTrue(game.isDark());
        assertFalse(game.button("light").isChecked());
    }

    @Test
    public void leaderboardsAndAchievementsOpenTheGameServices() {
        game.tap(game.button("records"));
        game.tap(game.button("achievements"));
        assertTrue(game.calls.contains("leaderboards"));
        assertTrue(game.calls.contains("achievements"));
    }

    @Test
    public void theRateDialogComesOnTheFifthLaunchAndAGoodMarkLeadsToTheStore() throws InterruptedException {
        // Four launches are saved, so the restart is the fifth, and the rate dialog shows on the
        // way home from a game.
        prefs.putInteger("LAUNCH_TIMES", 4);
        prefs.flush();
        restart();
        play("classic");
        home();
        assertNotNull(game.find(RateDialog.class));

        // lime_face reports a GOOD mark, and ok then opens the store.
        game.tap(game.button("lime_face"));
        assertTrue(game.calls.contains("rate mark GOOD"));
        game.tap(game.button("ok"));
        assertTrue(game.calls.contains("rate"));
    }

    @Test
    public void theScoreIsSharedFromTheGameOverMenu() {
        reachGameOver();
        game.tap(game.button("share"));
        // The shared text is the bundle's share_text with the mode's name and the score.
        assertTrue(game.calls.contains("share " + game.getBundle().format("share_text", "Classic", 120)));
    }

    @Test
    public void premiumStopsAdsAndShowsTheNotice() throws ReflectiveOperationException {
        // An ADManager 20 seconds old shows an ad on game over; premium must stop that and turn
        // noads into a notice instead of a purchase.
        makeAdManagerOld();
        game.onPremiumPurchased();
        game.getAdManager().onGameOver();
        game.tap(game.button("options"));
        game.tap(game.button("noads"));

        assertNotNull(game.label(game.getBundle().get("ads_disabled")));
        assertFalse(game.calls.contains("purchase"));
        assertFalse(game.calls.contains("interstitial"));
    }

    private void makeAdManagerOld() throws ReflectiveOperationException {
        // createTime is private; moving it 20 s into the past makes the manager old.
        java.lang.reflect.Field createTime = ADManager.class.getDeclaredField("createTime");
        createTime.setAccessible(true);
        createTime.setLong(game.getAdManager(), System.currentTimeMillis() - 20000);
    }

    @Test
    public void anInterstitialShowsOnGameOverAndNotAgainOnTheWayHome() throws ReflectiveOperationException {
        // A fresh ADManager shows nothing on game over.
        game.getAdManager().onGameOver();
        assertFalse(game.calls.contains("interstitial"));

        makeAdManagerOld();
        reachGameOver();
        game.tap(game.button("home"));
        game.step(1);
        assertTrue(game.getScreen() instanceof MenuScreen);
        // One interstitial for the game over and none more on the way home.
        assertEquals(1, Collections.frequency(game.calls, "interstitial"));
    }

    @Test
    public void soundOffIsKeptAcrossStarts() throws InterruptedException {
        game.tap(game.button("options"));
        game.tap(game.button("sound"));
        restart();
        assertFalse(game.getSoundManager().isEnabled());
    }

    @Test
    public void escapePausesAndClosesTheGameAndTheDialogsAndLeavesTheMenu() throws InterruptedException {
        // A fifth launch, so that going home brings up the rate dialog for the escape checks.
        prefs.putInteger("LAUNCH_TIMES", 4);
        prefs.flush();
        restart();
        play("classic");
        game.key(Input.Keys.ESCAPE);
        assertNotNull(game.find(PauseMenu.class));
        // A second escape closes the pause menu the first one opened.
        game.key(Input.Keys.ESCAPE);
        assertNull(game.find(PauseMenu.class));
        home();

        game.tap(game.button("lime_face"));
        // After a mark, escape first takes away the ok step and keeps the dialog; a second escape
        // closes it.
        game.key(Input.Keys.ESCAPE);
        assertNull(game.button("ok"));
        assertNotNull(game.find(RateDialog.class));
        game.key(Input.Keys.ESCAPE);
        assertNull(game.find(RateDialog.class));

        game.tap(game.button("options"));
        game.tap(game.button("help"));
        // Escape closes only the topmost dialog: the tutorial, then the options.
        game.key(Input.Keys.ESCAPE);
        assertNull(game.find(Tutorial.class));
        assertNotNull(game.find(OptionsMenu.class));
        game.key(Input.Keys.ESCAPE);
        assertNull(game.find(OptionsMenu.class));

        // Escape on the bare menu ends the app; hasEnded waits up to 30 s for its thread.
        game.key(Input.Keys.ESCAPE);
        assertTrue(game.hasEnded());
    }

    @Test
    public void screenNamesReachAnalytics() {
        play("gravity");
        // The menu's name comes first, then the mode's, in that order.
        assertEquals(game.calls.subList(0, 2), java.util.Arrays.asList("screen MENU", "screen GRAVITY"));
    }
}
