/*
 * Fills the screen with 25 faint particle images that fall from the top edge in an endless loop,
 * each at its own speed. Each particle waits a random 0–20 s, then repeatedly jumps to a random x
 * on the top edge and drifts down 1.1 screen heights. Later indices are larger, more opaque and
 * faster, which gives a layered depth effect.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import io.github.teldenia.inblock.MyGame;

public class BackgroundAnimation extends Group {

    public BackgroundAnimation() {
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        MyGame game = (MyGame) Gdx.app.getApplicationListener();
        TextureAtlas atlas = game.getAssets().getAtlas();
        TextureAtlas.AtlasRegion light = atlas.findRegion("bg_particle");
        Image[] lights = new Image[25];
        // Integer division; at height 640 this gives max 20 and min 10, so the step is 0.4 and
        // sizes run 10 to 19.6.
        int maxSize = Gdx.graphics.getHeight() / 32;
        int minSize = Gdx.graphics.getHeight() / 64;
        float sizeStep = (float)(maxSize - minSize) / lights.length;
        for (int i = 0; i < lights.length; i++) {
            lights[i] = new Image(light);
            // Alpha rises from 0.1 for index 0 to 0.58 for index 24.
            lights[i].setColor(1, 1, 1, 0.1f + 0.02f * i);
            lights[i].setSize(minSize + i * sizeStep, minSize + i * sizeStep);
            lights[i].setPosition(0, Gdx.graphics.getHeight());
            // Falling 1.1 heights carries the particle wholly below the bottom edge before the
            // next jump. Durations range from 20.5 s for index 0 to 15.22 s for index 24.
            lights[i].addAction(Actions.sequence(
                    Actions.delay(20 * MathUtils.random()),
                    Actions.forever(
                            Actions.sequence(
                                    Actions.moveTo(
                                            Gdx.graphics.getWidth() * MathUtils.random(),
                                            Gdx.graphics.getHeight()),
                                    Actions.moveBy(0, -Gdx.graphics.getHeight() * 1.1f,
                                            (15f + (lights.length - i) * 0.22f))
                            ))));
            addActor(lights[i]);
        }
    }
}
