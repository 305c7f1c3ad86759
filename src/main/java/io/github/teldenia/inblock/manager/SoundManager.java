/*
 * Plays game sounds through Assets when enabled and persists the on/off choice under the "SOUND"
 * preference. The game's Assets must already exist at construction, and must be loaded before play
 * is called.
 */
package io.github.teldenia.inblock.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.GameSound;

public class SoundManager {

    private boolean enabled;
    private final MyGame game;
    private final Assets assets;

    public SoundManager() {
        this.enabled = true;
        this.game = (MyGame) Gdx.app.getApplicationListener();
        this.assets = game.getAssets();
        // Overrides the initial true with the stored value, which defaults to true when the
        // preference is missing.
        enabled = game.getPreferences().getBoolean("SOUND", true);
    }

    public void play(GameSound sound) {
        if (enabled) {
            assets.getSound(sound).play();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        game.getPreferences().putBoolean("SOUND", enabled);
        // Flushed immediately, so the choice survives even if the app stops before another save.
        game.getPreferences().flush();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
