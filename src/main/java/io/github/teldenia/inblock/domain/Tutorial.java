/*
 * Modal four-page tutorial popup drawn over the game stage. show swaps in its own input routing,
 * fades in a shade, grows the group open and starts page one; hide reverses these steps. Every
 * page reuses the same two labels and content image, changing only their text and picture, but
 * builds a fresh button. Clicking that button fades the page out and, once the button's own fade
 * ends, removes it and calls the next page. The close button, the last page's ok button and Back
 * or Escape all lead to hide, so show and hide must be called in pairs.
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
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.inblock.Config;
import io.github.teldenia.inblock.MyGame;

public class Tutorial extends Group {

    final MyGame game;
    /**
     * Holds the processor that was active when show ran; hide puts it back.
     */
    private InputProcessor parentInputProcessor;

    /**
     * Darkened background
     */
    private final Image background;

    private final Image frame;
    final Label label1;
    final Label label2;
    final Image contentImage;
    private final ImageButton closeButton;

    /**
     * While the popup is open this replaces the global processor: the stage gets events first, and
     * the key handler sees only keys the stage did not consume.
     */
    private final InputProcessor inputProcessor;

    public Tutorial() {
        game = (MyGame) Gdx.app.getApplicationListener();

        game.getAssets().getTutorialAtlas();

        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // Background
        background = new Image(game.getAssets().getAtlas().createPatch("bg_shade"));
        background.setFillParent(true);

        // Frame
        NinePatch frameImg = game.getAssets().getAtlas().createPatch("tutorial_bg");
        // Scales the nine-patch borders with screen height, so a 1024-pixel-high screen draws them
        // at half their 2048-based size.
        frameImg.scale(Gdx.graphics.getHeight() / 2048f, Gdx.graphics.getHeight() / 2048f);
        frame = new Image(frameImg);
        // Sizes are taken from height alone so the frame keeps its shape on any aspect ratio; for
        // a height of 1000 the frame is 520 by 900, centred on screen.
        frame.setSize(Gdx.graphics.getHeight() * 0.52f, Gdx.graphics.getHeight() * 0.9f);
        frame.setPosition(Gdx.graphics.getWidth() / 2 - frame.getWidth() / 2,
                Gdx.graphics.getHeight() / 2 - frame.getHeight() / 2);

        label1 = new Label("", game.getAssets().getSkin(), "med-gray");
        label2 = new Label("", game.getAssets().getSkin(), "med-gray");

        contentImage = new Image();

        // Buttons
        final float bHeight = Gdx.graphics.getHeight() * 0.093750f;

        closeButton = new ImageButton(game.getAssets().getSkin(), "close");
        closeButton.setSize(bHeight, bHeight);
        // Places the button inside the frame's top right corner. For a height of 1024, bHeight is
        // 96, so the button spans width/2 + 158 to width/2 + 254, against a frame edge at width/2
        // + 266. Its top is at 0.935 of the height, just under the frame top at 0.95.
        closeButton.setPosition(Gdx.graphics.getWidth() / 2 + bHeight * 1.65f, Gdx.graphics.getHeight() * 0.84100f);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        inputProcessor = new InputMultiplexer(game.getStage(), new InputAdapter(){
            @Override
            public boolean keyDown(int keycode) {
                // Returning true for Back and Escape stops the platform's default handling, such
                // as leaving the app on Android.
                boolean result = false;
                // Back key or Escape
                if( keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE ) {
                    hide();
                    result = true;
                }
                return result;
            }
        });
    }

    public void show() {
        // Must be read before setInputProcessor replaces it.
        parentInputProcessor = Gdx.input.getInputProcessor();

        Gdx.input.setInputProcessor(inputProcessor);

        // hide's clearChildren removes the frame and close button, so each show adds them again.
        addActor(frame);
        addActor(closeButton);

        // Cancels a hide that is still running; otherwise its queued clearChildren and removeActor
        // would strip the popup that is being shown.
        this.clearActions();
        background.clearActions();

        // Set color
        if (game.isDark()) {
            // Dark theme
            frame.setColor(Config.DARK_COLOR);
        } else {
            // Light theme
            frame.setColor(Config.LIGHT_COLOR);
        }

        // Animate popup
        background.setColor(1f, 1f, 1f, 0f);
        background.addAction(Actions.fadeIn(0.2f));
        // sizeChanged put the origin at the centre, so the popup opens vertically from the middle
        // of the screen.
        this.setScale(1, 0);
        this.addAction(
                Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut)
        );

        // Add to stage
        game.getStage().addActor(background);
        // The shade is added first so it is drawn beneath the popup.
        game.getStage().addActor(this);

        // Written on every show and flushed at once, so the flag persists even if the app exits
        // during the tutorial.
        game.getPreferences().putBoolean("TUTORIAL_SHOWED", true);
        game.getPreferences().flush();

        // Show first page
        showPage1();
    }

    private void showPage1() {
        // A close during a page change leaves the text and image faded out; they start whole.
        label1.clearActions();
        label1.setColor(1, 1, 1, 1);
        contentImage.clearActions();
        contentImage.setColor(1, 1, 1, 1);
        label1.setText(game.getBundle().get("tutor1"));
        label1.setWidth(Gdx.graphics.getHeight() * 0.50f);
        label1.setWrap(true);
        label1.setAlignment(Align.center);
        // The label is as wide as half the screen height and centred horizontally, with its bottom
        // at 76% of the height.
        label1.setPosition(Gdx.graphics.getWidth() / 2f - label1.getWidth() / 2f, Gdx.graphics.getHeight() * 0.760f);

        contentImage.setDrawable(new TextureRegionDrawable(game.getAssets().getTutorialAtlas().findRegion("page1") ) );
        contentImage.setSize(Gdx.graphics.getHeight() * 0.50f, Gdx.graphics.getHeight() * 0.50f);
        contentImage.setPosition(Gdx.graphics.getWidth() / 2f - contentImage.getWidth() / 2f, Gdx.graphics.getHeight() * 0.170f);

        // Buttons
        final float bHeight = Gdx.graphics.getHeight() * 0.093750f;

        // Each page builds its own button. The previous one has already removed itself, so only
        // one page button exists at a time.
        final ImageButton button = new ImageButton(game.getAssets().getSkin(), "next");
        button.setSize(bHeight, bHeight);
        button.setPosition(Gdx.graphics.getWidth() / 2 - bHeight / 2f, Gdx.graphics.getHeight() * 0.07000f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);

                // These fades run alongside the button's fade. When the button's sequence calls
                // the next page, the label and image are invisible, and that page fades them back
                // in.
                label1.addAction(Actions.fadeOut(0.2f));
                contentImage.addAction(Actions.fadeOut(0.2f));

                button.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        button.remove();
                        showPage2();
                    }
                }) ) );
            }
        });

        // Order of adding sets drawing order: image at the bottom, then text, then button. Later
        // pages keep these children and add only a new button.
        addActor(contentImage);
        addActor(label1);
        addActor(button);
    }

    final void showPage2() {
        label1.addAction(Actions.fadeIn(0.2f));
        label1.setText(game.getBundle().get("tutor2"));
        label1.setWidth(Gdx.graphics.getHeight() * 0.50f);
        label1.setWrap(true);
        label1.setAlignment(Align.center);
        label1.setPosition(Gdx.graphics.getWidth() / 2f - label1.getWidth() / 2f, Gdx.graphics.getHeight() * 0.760f);

        contentImage.addAction(Actions.fadeIn(0.2f));
        contentImage.setDrawable(new TextureRegionDrawable(game.getAssets().getTutorialAtlas().findRegion("page2") ) );
        contentImage.setSize(Gdx.graphics.getHeight() * 0.50f, Gdx.graphics.getHeight() * 0.50f);
        contentImage.setPosition(Gdx.graphics.getWidth() / 2f - contentImage.getWidth() / 2f, Gdx.graphics.getHeight() * 0.170f);

        // Buttons
        final float bHeight = Gdx.graphics.getHeight() * 0.093750f;

        final ImageButton button = new ImageButton(game.getAssets().getSkin(), "next");
        button.setSize(bHeight, bHeight);
        button.setPosition(Gdx.graphics.getWidth() / 2 - bHeight / 2f, Gdx.graphics.getHeight() * 0.07000f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);

                label1.addAction(Actions.fadeOut(0.2f));
                contentImage.addAction(Actions.fadeOut(0.2f));

                button.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        button.remove();
                        showPage3();
                    }
                }) ) );
            }
        });

        // Starting fully transparent lets the new button fade in together with the text and image.
        button.setColor(1,1,1,0);
        button.addAction(Actions.fadeIn(0.2f));

        addActor(button);
    }

    final void showPage3() {
        label1.addAction(Actions.fadeIn(0.2f));
        label1.setText(game.getBundle().get("tutor3_1"));
        label1.setWidth(Gdx.graphics.getHeight() * 0.50f);
        label1.setWrap(true);
        label1.setAlignment(Align.center);
        label1.setPosition(Gdx.graphics.getWidth() / 2f - label1.getWidth() / 2f, Gdx.graphics.getHeight() * 0.760f);

        label2.addAction(Actions.fadeIn(0.2f));
        label2.setText(game.getBundle().get("tutor3_2"));
        label2.setWidth(Gdx.graphics.getHeight() * 0.50f);
        label2.setWrap(true);
        label2.setAlignment(Align.center);
        // Centred with label1's width, which equals label2's because both are set to half the
        // screen height. The text sits at 48% of the height, over the middle of the image.
        label2.setPosition(Gdx.graphics.getWidth() / 2f - label1.getWidth() / 2f, Gdx.graphics.getHeight() * 0.480f);

        contentImage.addAction(Actions.fadeIn(0.2f));
        contentImage.setDrawable(new TextureRegionDrawable(game.getAssets().getTutorialAtlas().findRegion("page3") ) );
        contentImage.setSize(Gdx.graphics.getHeight() * 0.50f, Gdx.graphics.getHeight() * 0.50f);
        contentImage.setPosition(Gdx.graphics.getWidth() / 2f - contentImage.getWidth() / 2f, Gdx.graphics.getHeight() * 0.170f);

        // Buttons
        final float bHeight = Gdx.graphics.getHeight() * 0.093750f;

        final ImageButton button = new ImageButton(game.getAssets().getSkin(), "next");
        button.setSize(bHeight, bHeight);
        button.setPosition(Gdx.graphics.getWidth() / 2 - bHeight / 2f, Gdx.graphics.getHeight() * 0.07000f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);

                label1.addAction(Actions.fadeOut(0.2f));
                contentImage.addAction(Actions.fadeOut(0.2f));

                // Hide label2
                label2.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor() ) );

                // Hide button
                button.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        button.remove();
                        showPage4();
                    }
                }) ) );
            }
        });

        button.setColor(1,1,1,0);
        button.addAction(Actions.fadeIn(0.2f));

        addActor(label2);
        addActor(button);
    }

    final void showPage4() {
        label1.addAction(Actions.fadeIn(0.2f));

        contentImage.addAction(Actions.fadeIn(0.2f));

        label1.setText(game.getBundle().get("tutor4"));
        label1.setWidth(Gdx.graphics.getHeight() * 0.50f);
        label1.setWrap(true);
        label1.setAlignment(Align.center);
        label1.setPosition(Gdx.graphics.getWidth() / 2f - label1.getWidth() / 2f, Gdx.graphics.getHeight() * 0.760f);

        contentImage.setDrawable(new TextureRegionDrawable(game.getAssets().getTutorialAtlas().findRegion("page4") ) );
        // Unlike the other pages, the last picture is 0.49 of the height tall instead of 0.5.
        contentImage.setSize(Gdx.graphics.getHeight() * 0.50f, Gdx.graphics.getHeight() * 0.49f);
        contentImage.setPosition(Gdx.graphics.getWidth() / 2f - contentImage.getWidth() / 2f, Gdx.graphics.getHeight() * 0.170f);

        // Buttons
        final float bHeight = Gdx.graphics.getHeight() * 0.093750f;

        // The last page uses the ok style and closes the popup instead of advancing.
        final ImageButton button = new ImageButton(game.getAssets().getSkin(), "ok");
        button.setSize(bHeight, bHeight);
        button.setPosition(Gdx.graphics.getWidth() / 2 - bHeight / 2f, Gdx.graphics.getHeight() * 0.07000f);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                hide();
            }
        });

        button.setColor(1,1,1,0);
        button.addAction(Actions.fadeIn(0.2f));

        addActor(button);
    }

    /**
     * Hide window
     */
    final void hide() {
        // Restored before the exit animation, so keys no longer reach the popup while it shrinks.
        Gdx.input.setInputProcessor(parentInputProcessor);

        // Stop showing animation
        this.clearActions();
        background.clearActions();
        // Hide popup
        background.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor() ) );
        // Shrinks to zero height. clearChildren then removes the frame, close button, labels,
        // image and page button, so the next show starts empty. Finally the group leaves the
        // stage.
        this.addAction(Actions.sequence(Actions.scaleTo(1, 0, 0.2f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        clearChildren();
                    }
                }),
                Actions.removeActor()
        ));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Keeps the origin at the centre for the open and close scaling. Because the group is
        // screen-sized, this is the centre of the screen.
        setOrigin(Align.center);
    }
}
