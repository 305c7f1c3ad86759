/*
 * Shows a pause overlay on the game stage with the best score, a sound toggle, restart, home and
 * close buttons. `show(record)` saves the current input processor and installs the menu's own
 * multiplexer. That multiplexer sends events to the stage first and then to a handler for the Back
 * and Escape keys. `hide` restores the saved processor and animates the overlay out before
 * removing it. Restart opens a nested confirmation dialog that stacks its own input processor in
 * the same way. A listener must be set with `setMenuListener` before the home or restart buttons
 * are used, and each `show` should be paired with one `hide`.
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

public class PauseMenu extends Group {

    /**
     * Read from the application listener when the field is initialised, so the menu can only be
     * built once the running application's listener is a `MyGame`.
     */
    final MyGame game = (MyGame) Gdx.app.getApplicationListener();
    private final Image background;
    private final Image menuFrame;
    private Image trophy;
    private final Label recordLabel;
    private final ImageButton soundButton;
    /**
     * Installed as the global input processor while the menu is shown.
     */
    private InputProcessor inputProcessor;
    /**
     * Holds whatever processor was active when `show` ran, so `hide` can hand input back to it.
     */
    private InputProcessor parentInputProcessor;
    public interface PauseMenuListener {
        void onHome();
        void onRestart();
    }
    PauseMenuListener menuListener;
    RestartDialog restartDialog;

    public PauseMenu() {
        // The group covers the whole screen, so the centred origin set in `sizeChanged` makes the
        // scale animation collapse toward the middle of the screen.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        background = new Image(game.getAssets().getAtlas().createPatch("bg_shade"));
        background.setFillParent(true);

        NinePatch menuFramePatch = game.getAssets().getAtlas().createPatch("gameover_bg");
        // Scales the nine-patch borders by screen height over 2048; on a 1024-pixel-tall screen
        // the borders are drawn at half size.
        menuFramePatch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        menuFrame = new Image(menuFramePatch);
        // Size follows screen height only: at 1024 pixels tall the frame is 524 wide and about 420
        // high, then it is centred on both axes.
        menuFrame.setSize(Gdx.graphics.getHeight() * 1048f / 2048f, Gdx.graphics.getHeight() * 0.41f);
        menuFrame.setPosition(Gdx.graphics.getWidth() / 2 - menuFrame.getWidth() / 2f, Gdx.graphics.getHeight() / 2 - menuFrame.getHeight() / 2f);

        Label pauseLabel = new Label(game.getBundle().get("pause"), game.getAssets().getSkin(), "big-red");
        pauseLabel.setWidth(Gdx.graphics.getWidth());
        pauseLabel.setAlignment(Align.center);
        pauseLabel.setPosition(0, Gdx.graphics.getHeight() * 0.56f);

        trophy = new Image(game.getAssets().getAtlas().findRegion("trophy"));
        trophy.setSize(Gdx.graphics.getHeight() * 0.049f, Gdx.graphics.getHeight() * 0.049f);
        trophy.setColor(game.getAssets().getSkin().getColor("gray"));

        recordLabel = new Label("", game.getAssets().getSkin(), "big-digits");
        recordLabel.setWidth(Gdx.graphics.getWidth());
        recordLabel.setAlignment(Align.center);
        recordLabel.setPosition(0, Gdx.graphics.getHeight() * 0.45f);

        float buttonSize = Gdx.graphics.getHeight() * 0.09375f;

        soundButton = new ImageButton(game.getAssets().getSkin(), "sound");
        soundButton.setSize(buttonSize, buttonSize);
        // Left edges sit at centre − 2.15b, centre − 0.5b and centre + 1.15b for the three
        // buttons, which leaves a 0.65b gap on each side of the middle button.
        soundButton.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize * 2.15f, Gdx.graphics.getHeight() * 0.31f);
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Flips the sound manager's setting; the button's checked look is synced to it
                // again on each `show`.
                game.getSoundManager().setEnabled(!game.getSoundManager().isEnabled());
                game.getSoundManager().play(GameSound.CLICK);
            }
        });

        ImageButton restartButton = new ImageButton(game.getAssets().getSkin(), "restart");
        restartButton.setSize(buttonSize, buttonSize);
        restartButton.setPosition(Gdx.graphics.getWidth() / 2 - buttonSize / 2f, Gdx.graphics.getHeight() * 0.31f);
        restartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // The dialog is built on first use and then reused for every later restart press.
                if (restartDialog == null) restartDialog = new RestartDialog(PauseMenu.this);
                restartDialog.show();
            }
        });

        ImageButton homeButton = new ImageButton(game.getAssets().getSkin(), "home");
        homeButton.setSize(buttonSize, buttonSize);
        homeButton.setPosition(Gdx.graphics.getWidth() / 2 + buttonSize * 1.15f, Gdx.graphics.getHeight() * 0.31f);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // Hiding first puts the saved input processor back before the listener reacts to
                // the choice.
                hide();
                menuListener.onHome();
            }
        });

        ImageButton closeButton = new ImageButton(game.getAssets().getSkin(), "close");
        closeButton.setSize(buttonSize, buttonSize);
        closeButton.setPosition(buttonSize * 1.65f + Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() * 0.605f);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        addActor(menuFrame);
        addActor(pauseLabel);
        addActor(trophy);
        addActor(recordLabel);
        addActor(homeButton);
        addActor(soundButton);
        addActor(restartButton);
        addActor(closeButton);

        // The stage comes first so UI buttons get touches; the key handler only sees key-downs
        // that the stage did not mark as handled.
        inputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                boolean backKey = keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE; // Android back or desktop Escape
                // Back and Escape close the menu as the close button does; other keys return false
                // and are left unhandled.
                if (backKey) {
                    hide();
                    return true;
                }
                return false;
            }
        });
    }

    public void setMenuListener(PauseMenuListener listener) {
        this.menuListener = listener;
    }

    public void show(int record) {
        // Calling `show` again without a `hide` would save the menu's own multiplexer here, and
        // the original processor could not be restored.
        parentInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputProcessor);

        soundButton.setChecked(game.getSoundManager().isEnabled());

        // Dropping pending actions cancels a hide that is still running, so a quick reopen is not
        // undone by that hide's queued `removeActor`.
        clearActions();
        background.clearActions();

        if(game.isDark()) {
            menuFrame.setColor(Config.DARK_COLOR);
        } else {
            menuFrame.setColor(Config.LIGHT_COLOR);
        }

        recordLabel.setText(Integer.toString(record));
        recordLabel.pack();
        // Centres the trophy and the number as one pair. With width 600, trophy 50 and label 100,
        // the trophy starts at 300 − 75 − 6 = 219. The label then starts at 269 + 6 = 275.
        trophy.setPosition((getWidth() / 2f - (trophy.getWidth() + recordLabel.getWidth()) / 2f - getWidth() * 0.01f), Gdx.graphics.getHeight() * 0.471f);
        recordLabel.setPosition((trophy.getRight() + getWidth() * 0.01f), Gdx.graphics.getHeight() * 0.46f);

        // Alpha starts at zero so the fade-in runs from fully transparent.
        background.setColor(1f, 1f, 1f, 0f);
        background.addAction(Actions.fadeIn(0.2f));
        // Collapses the menu vertically around its centre before it springs open over 0.2 seconds.
        setScale(1f, 0f);
        addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
        // The shade is added before the menu, so it draws underneath it.
        game.getStage().addActor(background);
        game.getStage().addActor(this);
    }

    public void hide() {
        Gdx.input.setInputProcessor(parentInputProcessor);

        clearActions();
        background.clearActions();

        // Each part fades or shrinks for 0.2 seconds and then detaches itself from the stage, so
        // `show` can add both again later.
        background.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        addAction(Actions.sequence(Actions.scaleTo(1f, 0f, 0.2f, Interpolation.swingIn), Actions.removeActor()));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Keeps the scale origin at the centre whenever the size changes, including the `setSize`
        // call in the constructor.
        setOrigin(Align.center);
    }


    /**
     * A confirmation overlay drawn above the pause menu. It shows and hides like the menu: it
     * saves the current processor on `show` and restores it on `hide`.
     */
    class RestartDialog extends Group {

        private final Image bg;
        private final Image menuFrame;
        private final InputProcessor dialogInputProcessor;
        private InputProcessor parentInputProcessor;

        final PauseMenu pauseMenu;

        public RestartDialog(final PauseMenu menu) {
            this.pauseMenu = menu;

            setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

            bg = new Image(menu.game.getAssets().getAtlas().createPatch("bg_shade"));
            bg.setFillParent(true);

            NinePatch menuFramePatch = menu.game.getAssets().getAtlas().createPatch("dialog_bg");
            menuFramePatch.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
            menuFrame = new Image(menuFramePatch);
            menuFrame.setSize(Gdx.graphics.getHeight() * 830f / 2048f, Gdx.graphics.getHeight() * 0.3f);
            menuFrame.setPosition((Gdx.graphics.getWidth() - menuFrame.getWidth()) / 2f, (Gdx.graphics.getHeight() - menuFrame.getHeight()) / 2f);

            addActor(menuFrame);

            Label text = new Label(menu.game.getBundle().get("restart_game"), menu.game.getAssets().getSkin(), "big-red");
            text.setAlignment(Align.center);
            text.setWidth(Gdx.graphics.getWidth());
            text.setPosition(0, Gdx.graphics.getHeight() * 0.51f);

            float buttonSize = Gdx.graphics.getHeight() * 0.09375f;

            ImageButton okButton = new ImageButton(menu.game.getAssets().getSkin(), "ok");
            okButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    menu.game.getSoundManager().play(GameSound.CLICK);
                    // The order matters. The dialog's `hide` gives input back to the pause menu's
                    // processor, `menu.hide` then restores the processor the menu saved, and only
                    // then is the restart reported.
                    hide();
                    menu.hide();
                    menu.menuListener.onRestart();
                }
            });

            ImageButton cancelButton = new ImageButton(menu.game.getAssets().getSkin(), "cancel");
            cancelButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    menu.game.getSoundManager().play(GameSound.CLICK);
                    hide();
                }
            });

            okButton.setSize(buttonSize, buttonSize);
            cancelButton.setSize(buttonSize, buttonSize);
            cancelButton.setPosition(getWidth() / 2f - buttonSize * 1.59f, Gdx.graphics.getHeight() * 0.36f);
            okButton.setPosition(getWidth() / 2f + buttonSize * 0.59f, Gdx.graphics.getHeight() * 0.36f);

            addActor(text);
            addActor(okButton);
            addActor(cancelButton);

            // The key handler returns true for every key, so key-downs the stage does not handle
            // stop here instead of falling through.
            dialogInputProcessor = new InputMultiplexer(menu.game.getStage(),  new InputAdapter() {
                @Override
                public boolean keyDown(int keycode) {
                    boolean backKey = keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE;
                    if (backKey) {
                        // Back or Escape only dismisses the dialog and leaves the pause menu open
                        // underneath.
                        hide();
                    }
                    return true;
                }
            });
        }

        final void show() {
            if(pauseMenu.game.isDark()) {
                menuFrame.setColor(Config.DARK_COLOR);
            } else {
                menuFrame.setColor(Config.LIGHT_COLOR);
            }

            clearActions();
            bg.clearActions();

            bg.setColor(1f, 1f, 1f, 0f);
            bg.addAction(Actions.fadeIn(0.2f));
            // Opens with the same vertical spring animation as the pause menu, centred by this
            // class's own `sizeChanged`.
            setScale(1f, 0f);
            addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut));
            pauseMenu.game.getStage().addActor(bg);
            pauseMenu.game.getStage().addActor(this);

            // Saved after the dialog is staged; while the pause menu is open, this is the menu's
            // multiplexer, which `hide` reinstates.
            parentInputProcessor = Gdx.input.getInputProcessor();
            Gdx.input.setInputProcessor(dialogInputProcessor);
        }

        public void hide() {
            clearActions();
            bg.clearActions();
            bg.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
            addAction(Actions.sequence(Actions.scaleTo(1f , 0f, 0.2f, Interpolation.swingIn), Actions.removeActor()));

            Gdx.input.setInputProcessor(parentInputProcessor);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            setOrigin(Align.center);
        }
    }
}
