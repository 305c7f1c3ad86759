/*
 * A scene2d action that plays its assigned sound through the game's sound manager and reports
 * itself finished on the first frame.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;

import io.github.teldenia.inblock.MyGame;

public class PlaySoundAction extends Action {

    private GameSound sound;

    public void setSound(GameSound sound) {
        this.sound = sound;
    }

    @Override
    public boolean act(float delta) {
        ((MyGame) Gdx.app.getApplicationListener()).getSoundManager().play(sound);
        return true;
    }
}
