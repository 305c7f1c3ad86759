/*
 * Runs one round of the block-placing game: it lays out a score label, undo and pause buttons, a
 * 7-by-9 game field and a figure dispenser, all sized as fractions of the screen height. On each
 * show it rebuilds the field and wires its listener, animates the widgets in, and after half a
 * second loads the saved state for the current mode, starting a new game if loading fails. The
 * field's callbacks drive the score label, the undo button and the game-over flow, which runs from
 * a no-moves dialog to the field's game-over animation to the game-over menu. Pausing and game
 * over both save field and dispenser to preferences and submit the score. Keys and touches go
 * through a multiplexer of the stage and a key handler; the dialog swaps in its own input
 * processor and restores the previous one when hidden.
 */
package io.github.teldenia.inblock.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.inblock.Config;
import io.github.teldenia.inblock.domain.FigureDispenser;
import io.github.teldenia.inblock.domain.GameField;
import io.github.teldenia.inblock.domain.GameFieldStateListener;
import io.github.teldenia.inblock.domain.GameOverMenu;
import io.github.teldenia.inblock.domain.GameOverMenu.GameOverMenuListener;
import io.github.teldenia.inblock.domain.GameSound;
import io.github.teldenia.inblock.domain.LabelScaleAction;
import io.github.teldenia.inblock.domain.PauseMenu;
import io.github.teldenia.inblock.domain.PauseMenu.PauseMenuListener;

public class GameScreen extends BaseScreen {

    private GameField gameField;
    /**
     * Blocks the pause menu while set; gameOver sets it, and show, undo, startNewGame and
     * restartGame clear it.
     */
    private boolean isGameOver = false;

    private GameOverMenu gameOverMenu;
    private PauseMenu pauseMenu;
    // score shown by the most recent game over menu
    private int gameOverScore;

    final Label scoreLabel;
    final ImageButton undoButton;
    private final ImageButton pauseButton;
    final FigureDispenser figureDispenser;
    /**
     * The stage gets events first; the adapter then consumes every key and pauses on Escape or
     * Back.
     */
    private InputProcessor inputProcessor;

    /**
     * Built lazily on the first game over and reused afterwards.
     */
    NoMovesDialog noMovesDialog;

    public GameScreen() {
        super();
        scoreLabel = new Label("0", game.getAssets().getSkin(), "big-digits");
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setWidth(Gdx.graphics.getWidth());
        scoreLabel.setPosition(0, Gdx.graphics.getHeight() * .9f);

        undoButton = new ImageButton(game.getAssets().getSkin(), "undo");
        // Side length is .09375 of the height, for example 180 px on a 1920-high screen.
        undoButton.setSize(Gdx.graphics.getHeight() * .09375f, Gdx.graphics.getHeight() * .09375f);
        // The right edge sits .157 heights left of centre, mirroring the pause button. On
        // 1080x1920 that gives x = 540 - 301.44 - 180 = 58.56, and the pause button gets x =
        // 841.44.
        undoButton.setPosition(Gdx.graphics.getWidth() / 2 - Gdx.graphics.getHeight() * .157f - undoButton.getWidth(),
                Gdx.graphics.getHeight() * .888f);
        undoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                undo();
            }
        });

        pauseButton = new ImageButton(game.getAssets().getSkin(), "pause");
        pauseButton.setSize(Gdx.graphics.getHeight() * .09375f, Gdx.graphics.getHeight() * .09375f);
        pauseButton.setPosition(Gdx.graphics.getWidth() / 2 + Gdx.graphics.getHeight() * .157f,
                Gdx.graphics.getHeight() * .888f);

        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                pause();
            }
        });

        figureDispenser = new FigureDispenser();

        inputProcessor = new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    pause();
                }

                return true;
            }
        });
    }

    /**
     * Field and dispenser are rolled back together so the offered figures match the restored
     * board. Clearing isGameOver lets the pause menu work again after undoing out of a dead end.
     */
    final void undo() {
        if (gameField.canUndo()) {
            game.getSoundManager().play(GameSound.CLICK);
            gameField.undo();
            figureDispenser.undo();
            isGameOver = false;
        }
    }

    @Override
    public void show() {
        super.show();

        isGameOver = false;

        //adjust gameField size and position
        gameField = new GameField(7, 9, game.getCurrentMode());
        // Height is width * 9 / 7, so cells are square. At height 1920 the field is 921.6 by
        // 1184.9, with cells about 131.7 px.
        gameField.setSize(Gdx.graphics.getHeight() * .48f, Gdx.graphics.getHeight() * .48f / 7 * 9);
        gameField.setPosition(Gdx.graphics.getWidth() / 2 - gameField.getWidth() / 2, Gdx.graphics.getHeight() * .25f);
        gameField.setFiguresProvider(figureDispenser);
        gameField.setGameFieldStateListener(new GameFieldStateListener() {
            @Override
            public void scoreChanged(int score) {
                String newText = Integer.toString(score);
                String oldText = scoreLabel.getText().toString();
                // compare as numbers: a longer digit string is a larger score
                if (newText.length() > oldText.length()
                        || (newText.length() == oldText.length() && newText.compareTo(oldText) > 0)) {
                    // Only an increase pulses the label, to 1.2x over .15 s and back over .15 s.
                    // For example, "99" to "100" pulses, while a drop after undo or a new game
                    // does not. The actions come from the pool through Actions.action.
                    LabelScaleAction labelScaleActionUp = Actions.action(LabelScaleAction.class);
                    labelScaleActionUp.setScale(1.2f);
                    labelScaleActionUp.setDuration(.15f);
                    labelScaleActionUp.setInterpolation(Interpolation.sine);

                    LabelScaleAction labelScaleActionDown = Actions.action(LabelScaleAction.class);
                    labelScaleActionDown.setScale(1f);
                    labelScaleActionDown.setDuration(.15f);
                    labelScaleActionDown.setInterpolation(Interpolation.sine);

                    scoreLabel.addAction(Actions.sequence(labelScaleActionUp, labelScaleActionDown));
                }
                // The text is set in every case, decreases included.
                scoreLabel.setText(newText);
            }

            @Override
            public void bestScoreChanged(int bestScore) {

            }

            @Override
            public void onGameOver(float delay) {
                gameOver(delay);
            }

            @Override
            public void undoAvailable(boolean available) {
                undoButton.setDisabled(!available);
            }
        });
        //adjust figureDispenser size and position
        figureDispenser.setGameMode(game.getCurrentMode());
        figureDispenser.setFiguresBoard(gameField);
        // Dispensed figures use the field's cell size, so they match the board when dragged onto
        // it.
        figureDispenser.setBlockSize(gameField.getCellSize());
        // Same width as the field, a quarter-height strip at the bottom, just below the field's
        // .25-height baseline.
        figureDispenser.setSize(Gdx.graphics.getHeight() * .48f, Gdx.graphics.getHeight() * .24f);
        figureDispenser.setPosition(Gdx.graphics.getWidth() / 2 - figureDispenser.getWidth() / 2, 0);
        // Emptied here; the real state arrives later through the delayed loadGame in
        // showAppearAnimation.
        figureDispenser.clear();
        stage.addActor(scoreLabel);
        stage.addActor(undoButton);
        stage.addActor(pauseButton);
        stage.addActor(gameField);
        // Added last, so the dispenser and its figures are drawn above the field.
        stage.addActor(figureDispenser);

        showAppearAnimation();
        Gdx.input.setInputProcessor(inputProcessor);

        showTutorialIfNotShowed();
    }

    private void showTutorialIfNotShowed() {
        // A missing preference counts as not shown.
        if (!game.getPreferences().getBoolean("TUTORIAL_SHOWED", false)) {
            game.getDomainObjectManager().getTutorial().show();
        }
    }

    final void gameOver(float delay) {
        isGameOver = true;
        // The field supplies the delay, so the dialog appears only after its own animation.
        showNoMovesDialog(delay);
    }

    private void showNoMovesDialog(float delay) {
        if (noMovesDialog == null) {
            noMovesDialog = new NoMovesDialog(this);
        }

        stage.addAction(Actions.sequence(Actions.delay(delay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        noMovesDialog.show();
                    }
                })));
    }

    /**
     * Full-screen overlay placed on the game's stage rather than this screen's stage. It offers
     * undo or accepting the loss, with a shading image kept as a separate actor behind it.
     */
    class NoMovesDialog extends Group {
        private final GameScreen screen;
        private final Image bg;
        private final Image menuFrame;
        private final InputProcessor dialogInputProcessor;
        /**
         * Captured in show and restored in hide, so input returns to whatever was active before
         * the dialog.
         */
        private InputProcessor parentInputProcessor;

        NoMovesDialog(final GameScreen screen) {
            super();
            this.screen = screen;
            setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            bg = new Image(screen.game.getAssets().getAtlas().createPatch("bg_shade"));
            bg.setFillParent(true);

            NinePatch patch = screen.game.getAssets().getAtlas().createPatch("dialog_bg");
            // Scales the nine-patch borders with the screen, for example by 0.5 on a 1024-high
            // screen.
            patch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
            menuFrame = new Image(patch);
            menuFrame.setSize(Gdx.graphics.getHeight() * .40527344f, Gdx.graphics.getHeight() * .3f);
            menuFrame.setPosition((Gdx.graphics.getWidth() - menuFrame.getWidth()) / 2f,
                    (Gdx.graphics.getHeight() - menuFrame.getHeight()) / 2f);
            addActor(menuFrame);

            Label label = new Label(screen.game.getBundle().get("no_moves"), screen.game.getAssets().getSkin(), "big-red");
            label.setAlignment(Align.center);
            // Full-width label with centred text, so it is horizontally centred regardless of the
            // frame.
            label.setWidth(Gdx.graphics.getWidth());
            label.setPosition(0, Gdx.graphics.getHeight() * .46f);

            float size = Gdx.graphics.getHeight() * .09375f;

            ImageButton okButton = new ImageButton(screen.game.getAssets().getSkin(), "ok");
            okButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    screen.game.getSoundManager().play(GameSound.CLICK);
                    NoMovesDialog.this.hide();
                    // Accepting the loss starts the field's game-over animation, which leads to
                    // the game-over menu.
                    screen.animateGameOver();
                }
            });

            ImageButton undoButton = new ImageButton(screen.game.getAssets().getSkin(), "undo_orange");
            undoButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    screen.game.getSoundManager().play(GameSound.CLICK);
                    NoMovesDialog.this.hide();
                    screen.undo();
                }
            });

            okButton.setSize(size, size);
            undoButton.setSize(size, size);
            // Buttons are one size wide and sit symmetrically with a gap of 1.18 sizes. With size
            // 180 and width 1080, undo is at x 253.8 and ok at x 646.2.
            undoButton.setPosition(getWidth() / 2 - 1.59f * size, Gdx.graphics.getHeight() * .36f);
            okButton.setPosition(getWidth() / 2 + .59f * size, Gdx.graphics.getHeight() * .36f);

            addActor(label);
            addActor(okButton);
            addActor(undoButton);

            // Uses the game's stage because that is where the dialog lives. Every key is consumed,
            // and Back or Escape behaves like the undo button.
            dialogInputProcessor = new InputMultiplexer(screen.game.getStage(), new InputAdapter() {
                @Override
                public boolean keyDown(int keycode) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        screen.undo();
                        hide();
                    }
                    return true;
                }
            });
        }

        /**
         * Tints the frame for the current theme, then cancels pending actions so a half-finished
         * hide cannot remove the dialog after it reappears.
         */
        final void show() {
            if (screen.game.isDark()) {
                menuFrame.setColor(Config.DARK_COLOR);
            } else {
                menuFrame.setColor(Config.LIGHT_COLOR);
            }


            clearActions();
            bg.clearActions();
            // The shade starts fully transparent and fades to 70% opacity over .2 s.
            bg.setColor(1, 1, 1, 0);

            bg.addAction(Actions.alpha(.7f, .2f));
            // With the origin centred in sizeChanged, the dialog grows vertically from its middle,
            // overshooting through swingOut.
            setScale(1, 0);
            addAction(Actions.scaleTo(1, 1, .2f, Interpolation.swingOut));
            setPosition(0, 0);

            // The shade is added first so it is drawn beneath the dialog.
            screen.game.getStage().addActor(bg);
            screen.game.getStage().addActor(this);

            parentInputProcessor = Gdx.input.getInputProcessor();
            Gdx.input.setInputProcessor(dialogInputProcessor);
        }

        /**
         * Both actors remove themselves once their .2 s exit animation ends, but input is restored
         * at once.
         */
        void hide() {
            clearActions();
            bg.clearActions();
            bg.addAction(Actions.sequence(Actions.fadeOut(.2f), Actions.removeActor()));
            addAction(Actions.sequence(Actions.scaleTo(1, 0, .2f, Interpolation.swingIn), Actions.removeActor()));
            Gdx.input.setInputProcessor(parentInputProcessor);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // Keeps the scale pivot at the centre whenever the size changes, including the setSize
            // call in the constructor.
            setOrigin(Align.center);
        }
    }

    final void animateGameOver() {
        // The score is read before the field animation starts; the runnable shows the game-over
        // menu with it.
        final int score = gameField.getScore();
        // The returned duration delays the game-over menu until the field animation finishes.
        float t = gameField.animateGameOver(0);
        figureDispenser.clearWithAnimation(0f);
        stage.addAction(Actions.sequence(Actions.delay(t),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showGameOverMenu(score);
                    }
                })));
    }


    final void loadGame() {
        boolean dispenserLoaded = figureDispenser.loadState(game.getPreferences(), game.getCurrentMode());
        // The dispenser state is loaded first so it always loads; written inline after the || it
        // would be skipped whenever the field fails to load.
        if (!gameField.loadState(game.getPreferences(), game.getCurrentMode()) || !dispenserLoaded) {
            startNewGame();
        }
        // Even after a successful load, a dispenser with no figures would leave nothing to place,
        // so a fresh game is started.
        if (!figureDispenser.hasFigures()) {
            startNewGame();
        }
        // Brings the button in line with the undo history that was just loaded.
        undoButton.setDisabled(!gameField.canUndo());
    }

    /**
     * Resets without animation and deals new figures at once; there is no history yet, so undo is
     * disabled.
     */
    final void startNewGame() {
        isGameOver = false;
        gameField.clear();
        figureDispenser.clear();
        figureDispenser.dispense();
        undoButton.setDisabled(true);
    }

    final void restartGame() {
        isGameOver = false;
        // Figures are dealt only after the field's clear animation, whose length is returned here.
        float delay = gameField.clearWithAnimation();
        figureDispenser.clearWithAnimation(0);

        stage.addAction(Actions.sequence(Actions.delay(delay),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        figureDispenser.dispense();
                    }
                })));

        undoButton.setDisabled(true);
    }

    private void showPauseMenu() {
        // Does nothing while the game is over, so pausing during the dialog or the game-over menu
        // only saves and submits.
        if (!isGameOver) {
            if (pauseMenu == null) {
                pauseMenu = new PauseMenu();
                pauseMenu.setMenuListener(new PauseMenuListener() {
                    @Override
                    public void onHome() {
                        showGoneAnimation();
                    }

                    @Override
                    public void onRestart() {
                        restartGame();
                    }
                });
            }
            // The best score is shown in the pause menu.
            pauseMenu.show(gameField.getBestScore());
        }
    }

    final void showGameOverMenu(final int score) {
        gameOverScore = score;
        if (gameOverMenu == null) {
            gameOverMenu = new GameOverMenu();
            gameOverMenu.setMenuListener(new GameOverMenuListener() {
                @Override
                public void onPlay() {
                    startNewGame();
                }

                @Override
                public void onShare() {
                    game.share(gameOverScore);
                }

                @Override
                public void onHome() {
                    showGoneAnimation();
                }
            });
        }

        // The final board is saved before the menu appears.
        saveGame();
        game.getGameServices().submitScore(game.getCurrentMode(), score);
        // The result is flagged as a best when it equals the field's best score at this point; for
        // example, a score of 120 with best 120 is flagged.
        gameOverMenu.show(score, score == gameField.getBestScore());
        game.getAdManager().onGameOver();
    }


    /**
     * Reached from the lifecycle, the pause button and the Escape or Back key; each path saves,
     * submits the current score and tries to show the menu.
     */
    @Override
    public void pause() {
        super.pause();
        saveGame();
        game.getGameServices().submitScore(game.getCurrentMode(), gameField.getScore());
        showPauseMenu();
    }

    @Override
    public void hide() {
        super.hide();
        // The field is emptied on leaving; loadGame restores it from preferences on the next show.
        gameField.clear();
    }

    /**
     * Both are keyed by the current mode, the same pair that loadGame reads.
     */
    private void saveGame() {
        gameField.saveState(game.getPreferences(), game.getCurrentMode());
        figureDispenser.saveState(game.getPreferences(), game.getCurrentMode());
    }

    //animation
    private void showAppearAnimation() {
        // Widgets are reset to their home positions first, because showGoneAnimation leaves them
        // off-screen.
        scoreLabel.setPosition(0, Gdx.graphics.getHeight() * .9f);
        undoButton.setPosition(Gdx.graphics.getWidth() / 2 - Gdx.graphics.getHeight() * .157f - undoButton.getWidth(),
                Gdx.graphics.getHeight() * .888f);
        pauseButton.setPosition(Gdx.graphics.getWidth() / 2 + Gdx.graphics.getHeight() * .157f,
                Gdx.graphics.getHeight() * .888f);
        // The first moveTo has no duration, so the label jumps above the screen, then slides back
        // over .3 s.
        scoreLabel.addAction(Actions.sequence(Actions.moveTo(scoreLabel.getX(), Gdx.graphics.getHeight()),
                Actions.moveTo(scoreLabel.getX(), scoreLabel.getY(), .3f, Interpolation.pow2Out)));

        undoButton.addAction(Actions.sequence(Actions.moveTo(undoButton.getX(), Gdx.graphics.getHeight()),
                Actions.moveTo(undoButton.getX(), pauseButton.getY(), .3f, Interpolation.pow2Out)));

        pauseButton.addAction(Actions.sequence(Actions.moveTo(pauseButton.getX(), Gdx.graphics.getHeight()),
                Actions.moveTo(pauseButton.getX(), pauseButton.getY(), .3f, Interpolation.pow2Out)));

        // The field starts transparent and fades in over .5 s.
        gameField.setColor(1, 1, 1, 0);
        gameField.addAction(Actions.sequence(Actions.fadeIn(.5f)));

        figureDispenser.addAction(Actions.sequence(Actions.moveTo(figureDispenser.getX(),
                -figureDispenser.getHeight()),
                Actions.moveTo(figureDispenser.getX(), figureDispenser.getY(), .3f, Interpolation.pow2Out)));

        // Loading waits .5 s, the length of the longest intro animation.
        stage.addAction(Actions.sequence(Actions.delay(.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        loadGame();
                    }
                })));
    }

    final void showGoneAnimation() {
        // Input is cut off so nothing can be tapped during the exit. It is not restored here; show
        // sets the processor again.
        Gdx.input.setInputProcessor(null);
        scoreLabel.addAction(Actions.sequence(Actions.moveTo(scoreLabel.getX(), Gdx.graphics.getHeight(), .3f,
                Interpolation.pow2In)));
        undoButton.addAction(Actions.sequence(Actions.moveTo(undoButton.getX(), Gdx.graphics.getHeight(), .3f,
                Interpolation.pow2In)));
        pauseButton.addAction(Actions.sequence(Actions.moveTo(pauseButton.getX(), Gdx.graphics.getHeight(), .3f,
                Interpolation.pow2In)));

        // The field fades for .5 s while the other widgets slide out in .3 s.
        gameField.addAction(Actions.sequence(Actions.fadeOut(.5f)));

        figureDispenser.addAction(Actions.sequence(Actions.moveTo(figureDispenser.getX(),
                -figureDispenser.getHeight(), .3f,
                Interpolation.pow2In)));

        // The menu screen appears once the .5 s exit has finished.
        stage.addAction(Actions.sequence(Actions.delay(.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.showMenuScreen(true);
                    }
                })));
    }
}
