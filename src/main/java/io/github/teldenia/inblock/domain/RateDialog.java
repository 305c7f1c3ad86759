/*
 * Shows a modal rating dialog once the game has been launched enough times or enough days have
 * passed since the first launch, with both tracked in the game's preferences. The constructor
 * updates the stored install time and launch count, and it builds the shaded backdrop, frame,
 * question label, five face buttons and a close button only when shouldShowRateDialog passes. The
 * three low marks stop all future prompting, while the two top marks open a nested RatePrompt that
 * asks the player to rate the game. show and hide swap the global input processor with a
 * multiplexer over the game stage, and hide restores the processor that show saved.
 */
package io.github.teldenia.inblock.domain;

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
import io.github.teldenia.inblock.MyGame;

import java.util.Date;

public class RateDialog extends Group {

    /**
     * Launch count read from LAUNCH_TIMES and incremented once per construction; it stays 0 when
     * prompting has been turned off.
     */
    private int launchTimes = 0;
    /**
     * Mirrors DONT_SHOW_RATE; when true, the constructor builds nothing and shouldShowRateDialog
     * returns false.
     */
    private boolean dontShow = false;
    /**
     * First-launch time taken from INSTALL_DATE; it is left null when dontShow is set, and
     * shouldShowRateDialog reads it only after checking dontShow.
     */
    private Date installDate;
    final MyGame game = (MyGame) Gdx.app.getApplicationListener();
    private Image menuFrame, bg;
    /**
     * inputProcessor is the dialog's own multiplexer; parentInputProcessor holds whatever show
     * replaced, so that hide can put it back.
     */
    private InputProcessor inputProcessor, parentInputProcessor;
    /**
     * Created by the first GOOD or EXCELLENT click and reused after that.
     */
    RatePrompt ratePrompt;

    public RateDialog() {


        dontShow = game.getPreferences().getBoolean("DONT_SHOW_RATE");
        if (!dontShow) {

            // A stored 0 means there is no install time yet, either because the key is absent or
            // because askLater removed it, so the current time becomes the new start.
            if (game.getPreferences().getLong("INSTALL_DATE", 0) == 0) {
                installDate = new Date();
                game.getPreferences().putLong("INSTALL_DATE", installDate.getTime());
            } else {
                installDate = new Date(game.getPreferences().getLong("INSTALL_DATE", 0));
            }

            // Example: a stored 4 becomes 5 here, which already meets the launch threshold in
            // shouldShowRateDialog on this same run.
            launchTimes = game.getPreferences().getInteger("LAUNCH_TIMES", 0);
            launchTimes++;
            game.getPreferences().putInteger("LAUNCH_TIMES", launchTimes);


            // Flushing stores the new install time and count even when the dialog is never shown.
            game.getPreferences().flush();


            // Widgets are built only when the dialog is due; otherwise bg, menuFrame and
            // inputProcessor stay null, and show dereferences them.
            if (shouldShowRateDialog()) {

                setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

                bg = new Image(game.getAssets().getAtlas().createPatch("bg_shade"));
                bg.setFillParent(true);

                NinePatch menuFrameNinePatch = game.getAssets().getAtlas().createPatch("gameover_bg");
                // Scales the nine-patch borders against a 2048-pixel reference height, so on a
                // 1024-pixel screen the borders are drawn at half size.
                menuFrameNinePatch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
                menuFrame = new Image(menuFrameNinePatch);
                // The frame is 1048 by 1024 reference units, which is 524 by 512 pixels at a
                // screen height of 1024.
                menuFrame.setSize(Gdx.graphics.getHeight() * 1048f / 2048f, Gdx.graphics.getHeight() * 1024f / 2048f);
                // Centers the frame on screen; width / 2 and height / 2 are integer divisions, so
                // an odd screen size drops half a pixel.
                menuFrame.setPosition(Gdx.graphics.getWidth() / 2 - menuFrame.getWidth() / 2f, Gdx.graphics.getHeight() / 2 - menuFrame.getHeight() / 2f);


                Label rateLabel = new Label(game.getBundle().get("like_question"), game.getAssets().getSkin(), "med-gray");
                rateLabel.setAlignment(Align.center);
                // Sets the label width to 40 percent of screen height, so the wrapped text keeps
                // the frame's proportions on wide screens.
                rateLabel.setWidth(Gdx.graphics.getHeight() * .4f);
                rateLabel.setWrap(true);

                rateLabel.setPosition(Gdx.graphics.getWidth() / 2f - rateLabel.getWidth() / 2f, Gdx.graphics.getHeight() * 0.58f);


                // Buttons are 192 reference units square, which is 96 pixels at a screen height of
                // 1024.
                float buttonSize = Gdx.graphics.getHeight() * 192 / 2048f;

                ImageButton awfulButton = new ImageButton(game.getAssets().getSkin(), "red_face");

                awfulButton.setSize(buttonSize, buttonSize);
                // The two low marks share an upper row at 42 percent of screen height: awful spans
                // from 1.3 to 0.3 button widths left of center, and negative mirrors it on the
                // right.
                awfulButton.setPosition(Gdx.graphics.getWidth() / 2f - 1.3f * buttonSize, Gdx.graphics.getHeight() * 0.42f);
                awfulButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        // A low mark is reported, then DONT_SHOW_RATE is stored so the dialog
                        // never returns, and then the dialog closes.
                        game.reportRateMark(RateMark.AWFUL);
                        doNotAskAnymore();
                        hide();
                    }
                });


                ImageButton negativeButton = new ImageButton(game.getAssets().getSkin(), "orange_face");

                negativeButton.setSize(buttonSize, buttonSize);
                negativeButton.setPosition(Gdx.graphics.getWidth() / 2f + buttonSize * 0.3f, Gdx.graphics.getHeight() * 0.42f);
                negativeButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        game.reportRateMark(RateMark.NEGATIVE);
                        doNotAskAnymore();
                        hide();
                    }
                });


                ImageButton neutralButton = new ImageButton(game.getAssets().getSkin(), "yellow_face");


                neutralButton.setSize(buttonSize, buttonSize);
                // The lower row at 30 percent of screen height is centered as a group: neutral
                // starts 2.15 widths left of center, good is centered and excellent starts 1.15
                // widths right, leaving 0.65 widths between neighbours.
                neutralButton.setPosition(Gdx.graphics.getWidth() / 2 - 2.15f * buttonSize, Gdx.graphics.getHeight() * 0.3f);
                neutralButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        game.reportRateMark(RateMark.NEUTRAL);
                        doNotAskAnymore();
                        hide();
                    }
                });


                ImageButton goodButton = new ImageButton(game.getAssets().getSkin(), "lime_face");


                goodButton.setSize(buttonSize, buttonSize);
                goodButton.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize / 2f, Gdx.graphics.getHeight() * 0.3f);
                goodButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        game.reportRateMark(RateMark.GOOD);
                        // Good and excellent neither close the dialog nor store anything; the
                        // prompt's own buttons decide that.
                        if (ratePrompt == null) {
                            ratePrompt = new RatePrompt(RateDialog.this);
                        }
                        ratePrompt.show();
                    }
                });


                ImageButton excellentButton = new ImageButton(game.getAssets().getSkin(), "green_face");

                excellentButton.setSize(buttonSize, buttonSize);
                excellentButton.setPosition(Gdx.graphics.getWidth() / 2 + 1.15f * buttonSize, Gdx.graphics.getHeight() * 0.3f);
                excellentButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        game.reportRateMark(RateMark.EXCELLENT);
                        // Uses the same prompt field as the good button, so both buttons open a
                        // single instance.
                        if (ratePrompt == null) {
                            ratePrompt = new RatePrompt(RateDialog.this);
                        }
                        ratePrompt.show();
                    }
                });


                ImageButton cancelButton = new ImageButton(game.getAssets().getSkin(), "close");

                cancelButton.setSize(buttonSize, buttonSize);
                // The close button sits above the frame's right side, 1.65 button widths right of
                // center at 65 percent of screen height.
                cancelButton.setPosition(buttonSize * 1.65f + Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * .65f);
                cancelButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        game.getSoundManager().play(GameSound.CLICK);
                        // askLater clears the counters, so the next launch starts a fresh
                        // five-launch or five-day wait.
                        askLater();
                        hide();
                    }
                });


                // Children are added after the frame so they draw over it; bg is not a child,
                // because show adds it to the stage beneath this group.
                addActor(menuFrame);
                addActor(rateLabel);
                addActor(cancelButton);
                addActor(awfulButton);
                addActor(negativeButton);
                addActor(neutralButton);
                addActor(goodButton);
                addActor(excellentButton);

                // The stage comes first so that widget clicks are handled; the adapter then
                // handles back and escape and returns true for every key the stage leaves
                // unhandled.
                inputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter() {
                    @Override
                    public boolean keyDown(int keycode) {
                        // Escape is handled the same as BACK: close and ask again later.
                        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                            askLater();
                            hide();
                        }
                        return true;
                    }
                });
            }

        }
    }

    /**
     * Removes the keys rather than zeroing them, so the next constructor finds INSTALL_DATE
     * absent, records a new start time and counts launches from 1 again.
     */
    final void askLater() {
        game.getPreferences().remove("DONT_SHOW_RATE");
        game.getPreferences().remove("INSTALL_DATE");
        game.getPreferences().remove("LAUNCH_TIMES");
        game.getPreferences().flush();
    }

    /**
     * Only sets the flag; the counters stay stored, but the constructor stops reading them once
     * the flag is true.
     */
    final void doNotAskAnymore() {
        game.getPreferences().putBoolean("DONT_SHOW_RATE", true);
        game.getPreferences().flush();
    }

    public void show() {
        // Saves the current processor before replacing it, so hide restores exactly what was
        // active.
        parentInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputProcessor);

        if (game.isDark()) {
            menuFrame.setColor(Config.DARK_COLOR);
        } else {
            menuFrame.setColor(Config.LIGHT_COLOR);
        }
        // Clears any running hide animation, so its removeActor step cannot pull the dialog off
        // the stage after it is shown again.
        clearActions();
        bg.clearActions();

        bg.setColor(1, 1, 1, 0);
        bg.addAction(Actions.fadeIn(.2f));

        // Starts collapsed vertically and grows over 0.2 seconds around the center origin set in
        // sizeChanged.
        setScale(1, 0);
        addAction(Actions.scaleTo(1, 1, .2f, Interpolation.swingOut));
        // bg is added before this group so the shade draws under the dialog.
        game.getStage().addActor(bg);
        game.getStage().addActor(this);

    }

    /**
     * Input returns to the parent at once, while the fade and collapse run for 0.2 seconds before
     * removeActor takes both actors off the stage.
     */
    public void hide() {
        clearActions();
        bg.clearActions();
        bg.addAction(Actions.sequence(Actions.fadeOut(.2f), Actions.removeActor()));
        addAction(Actions.sequence(Actions.scaleTo(1, 0, .2f, Interpolation.swingIn), Actions.removeActor()));
        Gdx.input.setInputProcessor(parentInputProcessor);
    }

    /**
     * The dialog is due when the launch count reaches 5, or otherwise once five days have passed
     * since the install time; for example, 3 launches and 6 days gives true, while 3 launches and
     * 4 days gives false.
     */
    public final boolean shouldShowRateDialog() {
        boolean shouldShow = false;
        if (!dontShow) {
            if (launchTimes >= 5) {
                shouldShow = true;
            } else {
                long timeHasPassedInMillis = new Date().getTime() - installDate.getTime();
                // 5 × 24 × 3,600,000 ms = 432,000,000 ms, which is five days, computed as a long.
                if (timeHasPassedInMillis >= 5 * 24 * 3600000L) {
                    shouldShow = true;
                }
            }
        }
        return shouldShow;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Called by setSize in the constructor; it keeps the scaling origin at the group's center,
        // so show and hide scale around the middle of the screen.
        setOrigin(Align.center);
    }


    /**
     * Second-step dialog that opens over the rating dialog to ask for a store rating; each of its
     * buttons closes both dialogs.
     */
    class RatePrompt extends Group {
        final RateDialog rateDialog;
        private final Image menuFrame, bg;
        private final InputProcessor dialogInputProcessor;
        /**
         * Holds the rating dialog's multiplexer while the prompt is open, because show saves it
         * just before swapping in the prompt's own processor.
         */
        private InputProcessor parentInputProcessor;

        public RatePrompt(RateDialog rateDialog) {
            super();
            this.rateDialog = rateDialog;
            setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            bg = new Image(rateDialog.game.getAssets().getAtlas().createPatch("bg_shade"));
            bg.setFillParent(true);

            NinePatch menuFrameNinePatch = rateDialog.game.getAssets().getAtlas().createPatch("dialog_bg");
            menuFrameNinePatch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
            menuFrame = new Image(menuFrameNinePatch);
            // The frame is 830 reference units wide and 30 percent of screen height tall, and it
            // is centered on screen.
            menuFrame.setSize(Gdx.graphics.getHeight() * 830f / 2048f, Gdx.graphics.getHeight() * .3f);
            menuFrame.setPosition((Gdx.graphics.getWidth() - menuFrame.getWidth()) / 2f, (Gdx.graphics.getHeight() - menuFrame.getHeight()) / 2f);

            addActor(menuFrame);

            Label rateLabel = new Label(rateDialog.game.getBundle().get("rate_text"), rateDialog.game.getAssets().getSkin(), "med-gray");
            rateLabel.setAlignment(Align.center);
            rateLabel.setWidth(Gdx.graphics.getHeight() * .34f);
            rateLabel.setWrap(true);
            rateLabel.setPosition(Gdx.graphics.getWidth() / 2f - rateLabel.getWidth() / 2f, Gdx.graphics.getHeight() * 0.51f);


            float buttonSize = Gdx.graphics.getHeight() * 192 / 2048f;

            ImageButton okButton = new ImageButton(rateDialog.game.getAssets().getSkin(), "ok");
            okButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    rateDialog.game.getSoundManager().play(GameSound.CLICK);
                    // The prompt closes first and the dialog second, so the input processor left
                    // in place at the end is the one active before the dialog opened.
                    hide();
                    rateDialog.hide();
                    rateDialog.game.rate();
                    // After the game's rate call, the flag is stored so the dialog never returns.
                    rateDialog.doNotAskAnymore();
                }
            });

            ImageButton ratecancelButton = new ImageButton(rateDialog.game.getAssets().getSkin(), "cancel");
            ratecancelButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    rateDialog.game.getSoundManager().play(GameSound.CLICK);
                    hide();
                    rateDialog.hide();
                    // Cancel closes both dialogs like OK, but it resets the counters instead of
                    // storing the flag, so the dialog can return after another five launches or
                    // five days.
                    rateDialog.askLater();

                }
            });

            okButton.setSize(buttonSize, buttonSize);
            ratecancelButton.setSize(buttonSize, buttonSize);


            // Cancel and OK mirror each other around the center, each starting 0.59 button widths
            // from it, at 36 percent of screen height.
            ratecancelButton.setPosition(getWidth() / 2f - 1.59f * buttonSize, Gdx.graphics.getHeight() * .36f);
            okButton.setPosition(0.59f * buttonSize + getWidth() / 2f, Gdx.graphics.getHeight() * .36f);

            addActor(rateLabel);
            addActor(okButton);
            addActor(ratecancelButton);

            dialogInputProcessor = new InputMultiplexer(rateDialog.game.getStage(), new InputAdapter() {
                @Override
                public boolean keyDown(int keycode) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        // Back or escape closes only the prompt and returns input to the rating
                        // dialog, which stays open.
                        hide();
                    }
                    return true;
                }
            });


        }


        final void show() {
            if (rateDialog.game.isDark()) {
                menuFrame.setColor(Config.DARK_COLOR);
            } else {
                menuFrame.setColor(Config.LIGHT_COLOR);
            }

            clearActions();
            bg.clearActions();


            bg.setColor(1, 1, 1, 0);
            bg.addAction(Actions.fadeIn(.2f));

            setScale(1, 0);
            addAction(Actions.scaleTo(1, 1, .2f, Interpolation.swingOut));
            rateDialog.game.getStage().addActor(bg);
            rateDialog.game.getStage().addActor(this);
            // Saves the rating dialog's multiplexer so that hide returns input to it.
            parentInputProcessor = Gdx.input.getInputProcessor();
            Gdx.input.setInputProcessor(dialogInputProcessor);

        }

        public void hide() {
            clearActions();
            bg.clearActions();
            bg.addAction(Actions.sequence(Actions.fadeOut(.2f), Actions.removeActor()));
            addAction(Actions.sequence(Actions.scaleTo(1, 0, .2f, Interpolation.swingIn), Actions.removeActor()));
            Gdx.input.setInputProcessor(parentInputProcessor);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            setOrigin(Align.center);
        }

    }
}
