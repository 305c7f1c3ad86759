/*
 * Base of the screens that share the game's one Stage. The constructor takes the game from
 * Gdx.app, so a screen can only be built once a MyGame is the running listener. show() empties the
 * stage, puts the background animation back as its first actor and picks the clear colour from the
 * theme. render clears to that colour, then acts and draws the stage.
 */
package io.github.teldenia.inblock.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;

import io.github.teldenia.inblock.MyGame;

/**
 * A screen on the game's one stage: show() lays the falling background on a cleared stage and
 * applies the theme; render draws the stage over the theme colour.
 */
public abstract class BaseScreen implements Screen {

    private static final Color DARK_BACKGROUND = new Color(0x1e2029ff);
    private static final Color LIGHT_BACKGROUND = new Color(0xdcd8ceff);

    final MyGame game;
    final Stage stage;
    private final Color background = new Color();

    BaseScreen() {
        game = (MyGame) Gdx.app.getApplicationListener();
        stage = game.getStage();
    }

    @Override
    public void show() {
        stage.clear();
        stage.addActor(game.getDomainObjectManager().getBackgroundAnimation());
        setDark(game.isDark());
    }

    final void setDark(boolean dark) {
        // set copies the colour into this screen's own Color, so the shared constants are never
        // changed.
        background.set(dark ? DARK_BACKGROUND : LIGHT_BACKGROUND);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(background.r, background.g, background.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true re-centres the camera on the new size.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
