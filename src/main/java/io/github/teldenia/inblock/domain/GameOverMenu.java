/*
 * A full-screen modal game-over panel, with a shaded backdrop, a framed score, an optional
 * new-record label, and share, replay, home and close buttons. show() saves the current input
 * processor, installs a multiplexer of the stage plus a back/escape handler, then fades the
 * backdrop in and scales the group in vertically. hide() restores the saved processor and animates
 * both out before removing them from the stage. Button clicks play a click sound and report to the
 * listener given to setMenuListener. Sizes and positions are fractions of the screen dimensions
 * read once at construction.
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

public class GameOverMenu extends Group {

    /**
     * The cast requires the application listener to be MyGame.
     */
    final MyGame game;
    /**
     * Each click handler calls this directly, so it must be set before any button can be clicked.
     */
    GameOverMenuListener menuListener;
    /**
     * Kept outside the group and added to the stage separately in show(), so fill-parent makes it
     * cover the whole stage.
     */
    private Image background;
    private Image menuFrame;
    private Label scoreLabel;
    private Label newRecordLabel;
    private InputProcessor inputProcessor;
    /**
     * The processor active before show(), which hide() puts back.
     */
    private InputProcessor parentInputProcessor;

    public GameOverMenu() {
        game = (MyGame) Gdx.app.getApplicationListener();
        // The group spans the screen, and sizeChanged centers the origin so the scale animation
        // grows from the middle.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        //draw background
        background = new Image(game.getAssets().getAtlas().createPatch("bg_shade"));
        background.setFillParent(true);

        //draw menu frame
        NinePatch menuPatch = game.getAssets().getAtlas().createPatch("gameover_bg");
        // Scales the nine-patch borders relative to a 2048-pixel-tall reference. For example, a
        // 1024-pixel height gives a scale of 0.5.
        menuPatch.scale(Gdx.graphics.getHeight() / 2048.f, Gdx.graphics.getHeight() / 2048.f);
        menuFrame = new Image(menuPatch);
        // The frame is sized from height only. For example, at a 1080-pixel height it is about 553
        // by 443 pixels.
        menuFrame.setSize(Gdx.graphics.getHeight() * 0.51171875f, Gdx.graphics.getHeight() * 0.41f);
        menuFrame.setPosition(Gdx.graphics.getWidth() / 2 - menuFrame.getWidth() / 2, Gdx.graphics.getHeight() / 2 - menuFrame.getHeight() / 2);

        //draw Game over label
        Label gameOverLabel = new Label(game.getBundle().get("game_over"), game.getAssets().getSkin(), "big-red");
        // Labels span the full width with centered text, so only their vertical position matters.
        gameOverLabel.setWidth(Gdx.graphics.getWidth());
        gameOverLabel.setAlignment(Align.center);
        gameOverLabel.setPosition(0, Gdx.graphics.getHeight() * 0.56f);

        //draw score label
        scoreLabel = new Label("", game.getAssets().getSkin(), "big-digits");
        scoreLabel.setWidth(Gdx.graphics.getWidth());
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setPosition(0, Gdx.graphics.getHeight() * 0.51f);

        //draw new record label
        newRecordLabel = new Label(game.getBundle().get("new_record"), game.getAssets().getSkin(), "med-yellow");
        newRecordLabel.setWidth(Gdx.graphics.getWidth());
        newRecordLabel.setAlignment(Align.center);
        newRecordLabel.setPosition(0, Gdx.graphics.getHeight() * 0.42f);

        //calculate button size
        float btnSize = Gdx.graphics.getHeight() * 0.09375f;

        //draw Share button
        ImageButton shareButton = new ImageButton(game.getAssets().getSkin(), "share");
        shareButton.setSize(btnSize, btnSize);
        // The three buttons sit in one row at 31% of the height: share spans center −2.15 to −1.15
        // sizes, play spans −0.5 to 0.5, and home spans 1.15 to 2.15. That leaves equal gaps of
        // 0.65 sizes between them.
        shareButton.setPosition(Gdx.graphics.getWidth() / 2 - 2.15f * btnSize, Gdx.graphics.getHeight() * 0.31f);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                // Share leaves the menu open, unlike the other buttons.
                menuListener.onShare();
            }
        });

        //draw Play again button
        ImageButton playButton = new ImageButton(game.getAssets().getSkin(), "play");
        playButton.setSize(btnSize, btnSize);
        playButton.setPosition(Gdx.graphics.getWidth() / 2 - btnSize / 2, Gdx.graphics.getHeight() * 0.31f);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
                menuListener.onPlay();
            }
        });

        //draw Menu button
        ImageButton homeButton = new ImageButton(game.getAssets().getSkin(), "home");
        homeButton.setSize(btnSize, btnSize);
        homeButton.setPosition(Gdx.graphics.getWidth() / 2 + 1.15f * btnSize, Gdx.graphics.getHeight() * 0.31f);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
                menuListener.onHome();
            }
        });

        //draw Close button
        ImageButton closeButton = new ImageButton(game.getAssets().getSkin(), "close");
        closeButton.setSize(btnSize, btnSize);
        // Placed above the row near the frame's top right; clicking it acts like play again.
        closeButton.setPosition(Gdx.graphics.getWidth() / 2 + btnSize * 1.65f, Gdx.graphics.getHeight() * 0.605f);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
                menuListener.onPlay();
            }
        });

        //add elements to group
        addActor(menuFrame);
        addActor(gameOverLabel);
        addActor(scoreLabel);
        addActor(homeButton);
        addActor(shareButton);
        addActor(playButton);
        addActor(closeButton);

        // The stage comes first so button clicks still reach it, and the adapter then catches
        // back/escape.
        inputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                boolean proccessed = true;
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    hide();
                    // Back goes straight to the menu screen without calling the listener's onHome.
                    game.showMenuScreen(true);
                } else proccessed = false;
                return proccessed;
            }
        });
    }

    public void setMenuListener(GameOverMenuListener listener) {
        this.menuListener = listener;
    }

    public void show(int score, boolean recordBeated) {
        parentInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputProcessor);
        // Clearing actions cancels a running hide animation, whose removeActor would otherwise
        // detach the freshly shown menu.
        clearActions();
        background.clearActions();

        if (game.isDark())
            menuFrame.setColor(Config.DARK_COLOR);
        else menuFrame.setColor(Config.LIGHT_COLOR);

        scoreLabel.setText(String.valueOf(score));
        game.getSoundManager().play(GameSound.GAME_OVER);

        // With a record, the score moves up to 51% to leave room for the label at 42%; otherwise
        // it sits at 49%.
        if (recordBeated) {
            scoreLabel.setPosition(0, Gdx.graphics.getHeight() * 0.51f);
            addActor(newRecordLabel);
        } else {
            scoreLabel.setPosition(0, Gdx.graphics.getHeight() * 0.49f);
            if (newRecordLabel.hasParent()) newRecordLabel.remove();
        }

        // Alpha starts at 0 so the fade-in runs from fully transparent.
        background.setColor(1, 1, 1, 0);
        background.addAction(Actions.fadeIn(0.2f));
        // The group starts collapsed vertically, and swingOut overshoots slightly before settling
        // at full scale.
        setScale(1, 0);
        addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
        // The background is added before the group so it draws underneath.
        game.getStage().addActor(background);
        game.getStage().addActor(this);
    }

    final void hide() {
        // Input is restored at once, so the menu stops receiving input during its exit animation.
        Gdx.input.setInputProcessor(parentInputProcessor);
        clearActions();
        background.clearActions();
        background.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        // After scaling to zero the group removes itself, and a later show() adds it back.
        addAction(Actions.sequence(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn), Actions.removeActor()));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The origin is stored in local coordinates, so it is recentered after every resize.
        setOrigin(Align.center);
    }

    public interface GameOverMenuListener {
        void onPlay();

        void onShare();

        void onHome();
    }
}
