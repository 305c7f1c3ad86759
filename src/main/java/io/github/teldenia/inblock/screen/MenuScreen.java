/*
 * Builds the main menu: a logo, four mode buttons showing stored best scores, and a bottom row of
 * records, achievements, options and light buttons, all sized and placed as fractions of the
 * screen height. The constructor creates the actors and lays them out once. show() installs input,
 * reloads the scores from preferences, adds the actors to the stage and slides them in. Clicking a
 * mode button stores the mode, detaches input and plays the exit animation, whose last stage
 * action opens the game screen. Escape or Back exits the game while this screen's input processor
 * is active.
 */
package io.github.teldenia.inblock.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import io.github.teldenia.inblock.domain.GameMode;
import io.github.teldenia.inblock.domain.GameSound;
import io.github.teldenia.inblock.domain.ModeButton;
import io.github.teldenia.inblock.domain.OptionsMenu;
import io.github.teldenia.inblock.util.SecureIntHolder;

public class MenuScreen extends BaseScreen {
    /**
     * Created on the first options click and reused for every later click, so its state lasts
     * while this screen exists.
     */
    OptionsMenu optionsMenu;
    /**
     * Built once in the constructor and reinstalled by show(), because a mode click sets the
     * global input processor to null.
     */
    private InputProcessor inputProcessor;

    private final Image logo;
    private final ModeButton classicBtn;
    private final ModeButton classicRotationBtn;
    private final ModeButton gravityBtn;
    private final ModeButton gravityRotationBtn;
    private final ImageButton recordsButton;
    private final ImageButton achievementsButton;
    private final ImageButton optionsButton;
    private final ImageButton light;

    public MenuScreen() {
        // The stage comes first so widgets get events before the key handler. The adapter returns
        // true for every key, so every key press is reported as handled, not only Escape and Back.
        inputProcessor = new InputMultiplexer(
                stage,
                new InputAdapter() {
                    @Override
                    public boolean keyDown(int keycode) {
                        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                            game.exit();
                        return true;
                    }
                }
        );
        // Mode buttons are 18.75% of the screen height, e.g. 1280 px high gives 240 px. The
        // variable is reused further down for the smaller buttons.
        int size = (int)(Gdx.graphics.getHeight()*0.1875f);
        logo = new Image(game.getAssets().getAtlas().findRegion("logo"));
        // The width-to-height ratio is 5:1; at a height of 1024 the logo is 500 by 100.
        logo.setSize(Gdx.graphics.getHeight()*0.48828125f, Gdx.graphics.getHeight()*0.09765625f);
        logo.setPosition((Gdx.graphics.getWidth()-logo.getWidth())/2, Gdx.graphics.getHeight()*0.81f);
        classicBtn = new ModeButton(game.getAssets().getSkin(), "classic");
        classicBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.setGameMode(GameMode.CLASSIC);
                // Clearing input stops any further clicks while the exit animation runs, so a
                // second mode button cannot queue another transition; show() puts the processor
                // back.
                Gdx.input.setInputProcessor(null);
                showGoneAnimation();
            }
        });
        classicBtn.setSize(size, size);
        classicRotationBtn = new ModeButton(game.getAssets().getSkin(), "classic_rotation");
        classicRotationBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.setGameMode(GameMode.CLASSIC_ROTATION);
                Gdx.input.setInputProcessor(null);
                showGoneAnimation();
            }
        });
        classicRotationBtn.setSize(size, size);
        gravityBtn = new ModeButton(game.getAssets().getSkin(), "gravity");
        gravityBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.setGameMode(GameMode.GRAVITY);
                Gdx.input.setInputProcessor(null);
                showGoneAnimation();
            }
        });
        gravityBtn.setSize(size, size);
        gravityRotationBtn = new ModeButton(game.getAssets().getSkin(), "gravity_rotation");
        gravityRotationBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.setGameMode(GameMode.GRAVITY_ROTATION);
                Gdx.input.setInputProcessor(null);
                showGoneAnimation();
            }
        });
        gravityRotationBtn.setSize(size, size);
        // The mode buttons form a 2x2 grid split at the horizontal centre, with a 0.01h margin on
        // each side, for a 0.02h gap. getWidth() is an int, so width/2 is integer division.
        // Example at 720x1280: size 240, left x = 360-12.8-240 = 107, right x = 372. The rows sit
        // at 0.51h and 0.3025h, and 0.2075h minus the 0.1875h size leaves the same 0.02h vertical
        // gap.
        classicBtn.setPosition((int)(Gdx.graphics.getWidth()/2-Gdx.graphics.getHeight()*0.01f-size), (int)(Gdx.graphics.getHeight()*0.51f));
        classicRotationBtn.setPosition((int)(Gdx.graphics.getWidth()/2+Gdx.graphics.getHeight()*0.01f), (int)(Gdx.graphics.getHeight()*0.51f));
        gravityBtn.setPosition((int)(Gdx.graphics.getWidth()/2-Gdx.graphics.getHeight()*0.01f-size), (int)(Gdx.graphics.getHeight()*0.3025f));
        gravityRotationBtn.setPosition((int)(Gdx.graphics.getWidth()/2+Gdx.graphics.getHeight()*0.01f), (int)(Gdx.graphics.getHeight()*0.3025f));

        recordsButton = new ImageButton(game.getAssets().getSkin(), "records");
        recordsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.getGameServices().showLeaderboards();
            }
        });
        achievementsButton = new ImageButton(game.getAssets().getSkin(), "achievements");
        achievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.getGameServices().showAchievements();
            }
        });
        optionsButton = new ImageButton(game.getAssets().getSkin(), "options");
        optionsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                if (optionsMenu == null)
                    optionsMenu = new OptionsMenu();
                optionsMenu.show();
            }
        });
        light = new ImageButton(game.getAssets().getSkin(), "light");
        // The checked state starts as the opposite of dark mode. A click flips the game's light
        // setting, then applies the new value to this screen through setDark.
        light.setChecked(!game.isDark());
        light.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getSoundManager().play(GameSound.CLICK);
                game.switchLight();
                setDark(game.isDark());
            }
        });
        // The bottom-row buttons are half the mode-button size, e.g. 120 px at a height of 1280.
        size = (int)(Gdx.graphics.getHeight()*0.09375f);
        recordsButton.setSize(size, size);
        achievementsButton.setSize(size, size);
        optionsButton.setSize(size, size);
        light.setSize(size, size);

        // setButtonsPositions reads achievementsButton's width, so it must run after the sizes
        // above are set.
        setButtonsPositions();
    }


    @Override
    public void show() {
        super.show();
        // Restores the input that a mode click cleared before the previous transition.
        Gdx.input.setInputProcessor(inputProcessor);
        // One holder is reused for all four decodes. Each decode replaces the value before it is
        // read, so each button gets its own mode's score. The stored key is the mode name plus
        // "_BST", and the second argument is the mode name plus "slt".
        SecureIntHolder holder = new SecureIntHolder();
        holder.decode(game.getPreferences().getString(GameMode.CLASSIC.name()+"_BST"), GameMode.CLASSIC.name()+"slt");
        classicBtn.setScore(holder.getValue());
        holder.decode(game.getPreferences().getString(GameMode.CLASSIC_ROTATION.name()+"_BST"), GameMode.CLASSIC_ROTATION.name()+"slt");
        classicRotationBtn.setScore(holder.getValue());
        holder.decode(game.getPreferences().getString(GameMode.GRAVITY.name()+"_BST"), GameMode.GRAVITY.name()+"slt");
        gravityBtn.setScore(holder.getValue());
        holder.decode(game.getPreferences().getString(GameMode.GRAVITY_ROTATION.name()+"_BST"), GameMode.GRAVITY_ROTATION.name()+"slt");
        gravityRotationBtn.setScore(holder.getValue());

        // Group.addActor detaches an actor from any earlier parent first, so calling show() again
        // does not duplicate actors.
        stage.addActor(logo);
        stage.addActor(classicBtn);
        stage.addActor(classicRotationBtn);
        stage.addActor(gravityBtn);
        stage.addActor(gravityRotationBtn);
        stage.addActor(recordsButton);
        stage.addActor(achievementsButton);
        stage.addActor(optionsButton);
        stage.addActor(light);
        // Must come after the actors are on the stage, since the animation is built from actions
        // that the stage drives.
        showAppearAnimation();
    }

    /**
     * Spreads four equal buttons with three equal gaps across w/2 ± 0.1975h. That span matches the
     * outer edges of the mode grid (0.01h + 0.1875h from centre). Example at 720x1280: size 120,
     * offset 107.2, space (505.6-480)/3 ≈ 8.53, giving x = 107.2, 235.7, 364.3, 492.8. The last
     * button's right edge is 612.8 = 360+252.8.
     */
    private void setButtonsPositions(){
        int size = (int) achievementsButton.getWidth();
        float offset = Gdx.graphics.getWidth()/2 - Gdx.graphics.getHeight()*0.1975f;
        float space = (Gdx.graphics.getWidth()/2 + Gdx.graphics.getHeight()*0.1975f - offset - size*4)/3;
        recordsButton.setPosition(offset, Gdx.graphics.getHeight()*0.05f);
        achievementsButton.setPosition(size + offset + space, Gdx.graphics.getHeight()*0.05f);
        optionsButton.setPosition((size+space) * 2 + offset, Gdx.graphics.getHeight()*0.05f);
        light.setPosition((size+space) * 3 + offset, Gdx.graphics.getHeight()*0.05f);
    }

    private void showAppearAnimation(){
        // Positions are reset first because the exit animation leaves every actor shifted off its
        // place by 0.6h or 0.7h.
        setButtonsPositions();
        logo.setPosition((Gdx.graphics.getWidth()-logo.getWidth())/2, Gdx.graphics.getHeight()*0.81f);
        // Must match the constructor's size formula, or the grid would be placed for a different
        // button width.
        int size = (int)(Gdx.graphics.getHeight()*0.1875f);
        classicBtn.setPosition((int)(Gdx.graphics.getWidth()/2-Gdx.graphics.getHeight()*0.01f-size), (int)(Gdx.graphics.getHeight()*0.51f));
        classicRotationBtn.setPosition((int)(Gdx.graphics.getWidth()/2+Gdx.graphics.getHeight()*0.01f), (int)(Gdx.graphics.getHeight()*0.51f));
        gravityBtn.setPosition((int)(Gdx.graphics.getWidth()/2-Gdx.graphics.getHeight()*0.01f-size), (int)(Gdx.graphics.getHeight()*0.3025f));
        gravityRotationBtn.setPosition((int)(Gdx.graphics.getWidth()/2+Gdx.graphics.getHeight()*0.01f), (int)(Gdx.graphics.getHeight()*0.3025f));

        // getX() and getY() are evaluated while the action is built, before the instant moveBy
        // runs, so moveTo targets the home position just set. Each actor jumps aside at once and
        // then eases back: the logo and bottom row from the right, the mode buttons from the left.
        logo.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.7f, 0),
                Actions.moveTo(logo.getX(), logo.getY(), 0.5f, Interpolation.pow2Out)
        ));
        // Delay plus duration staggers the arrivals. Most actors finish at 0.5 s; classicBtn and
        // gravityBtn finish at 0.6 s.
        classicBtn.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.6f, 0),
                Actions.delay(0.2f),
                Actions.moveTo(classicBtn.getX(), classicBtn.getY(), 0.4f, Interpolation.pow2Out)
        ));
        classicRotationBtn.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.6f, 0),
                Actions.moveTo(classicRotationBtn.getX(), classicRotationBtn.getY(), 0.5f, Interpolation.pow2Out)
        ));
        gravityBtn.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.6f, 0),
                Actions.delay(0.3f),
                Actions.moveTo(gravityBtn.getX(), gravityBtn.getY(), 0.3f, Interpolation.pow2Out)
        ));
        gravityRotationBtn.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.6f, 0),
                Actions.delay(0.1f),
                Actions.moveTo(gravityRotationBtn.getX(), gravityRotationBtn.getY(), 0.4f, Interpolation.pow2Out)
        ));
        recordsButton.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.7f, 0),
                Actions.moveTo(recordsButton.getX(), recordsButton.getY(), 0.5f, Interpolation.pow2Out)
        ));
        achievementsButton.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.7f, 0),
                Actions.delay(0.1f),
                Actions.moveTo(achievementsButton.getX(), achievementsButton.getY(), 0.4f, Interpolation.pow2Out)
        ));
        optionsButton.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.7f, 0),
                Actions.delay(0.2f),
                Actions.moveTo(optionsButton.getX(), optionsButton.getY(), 0.3f, Interpolation.pow2Out)
        ));
        light.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.7f, 0),
                Actions.delay(0.3f),
                Actions.moveTo(light.getX(), light.getY(), 0.2f, Interpolation.pow2Out)
        ));
    }

    /**
     * Moves every actor away in the direction opposite to the one it entered from, by the same
     * distance. pow2In makes each one speed up as it leaves. Delays and durations match the appear
     * animation, so the last move ends at 0.6 s.
     */
    final void showGoneAnimation(){
        logo.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.7f, 0, 0.5f, Interpolation.pow2In)
        ));
        classicBtn.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(Gdx.graphics.getHeight()*0.6f, 0, 0.4f, Interpolation.pow2In)
        ));
        classicRotationBtn.addAction(Actions.sequence(
                Actions.moveBy(Gdx.graphics.getHeight()*0.6f, 0, 0.5f, Interpolation.pow2In)
        ));
        gravityBtn.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.moveBy(Gdx.graphics.getHeight()*0.6f, 0, 0.3f, Interpolation.pow2In)
        ));
        gravityRotationBtn.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveBy(Gdx.graphics.getHeight()*0.6f, 0, 0.4f, Interpolation.pow2In)
        ));
        recordsButton.addAction(Actions.sequence(
                Actions.moveBy(-Gdx.graphics.getHeight()*0.7f, 0, 0.5f, Interpolation.pow2In)
        ));
        achievementsButton.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveBy(-Gdx.graphics.getHeight()*0.7f, 0, 0.4f, Interpolation.pow2In)
        ));
        optionsButton.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.moveBy(-Gdx.graphics.getHeight()*0.7f, 0, 0.3f, Interpolation.pow2In)
        ));
        light.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.moveBy(-Gdx.graphics.getHeight()*0.7f, 0, 0.2f, Interpolation.pow2In)
        ));
        // The 0.8 s wait outlasts the longest exit move (0.6 s), so the game screen opens only
        // after every actor has left. Input stays null until then, so no click can interrupt the
        // transition.
        stage.addAction(Actions.sequence(
                Actions.delay(0.8f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        game.showGameScreen();
                    }
                })
        ));
    }

}
