/*
 * Game modes, each pairing a rotation flag with a gravity flag. Each one lazily builds its own
 * figure-variant probability distribution from an internal JSON file named after the constant.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.CumulativeDistribution;
import com.badlogic.gdx.utils.Json;

public enum GameMode {
    CLASSIC(false, false),
    CLASSIC_ROTATION(true, false),
    GRAVITY(false, true),
    GRAVITY_ROTATION(true, true);

    private final boolean rotationEnabled;
    private final boolean gravityEnabled;
    private CumulativeDistribution<FigureVariant> cdf;

    GameMode(boolean rotationEnabled, boolean gravityEnabled) {
        this.rotationEnabled = rotationEnabled;
        this.gravityEnabled = gravityEnabled;
    }

    public final boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * The first call parses the JSON and caches the result per constant, and later calls return
     * the cached object. For example, GRAVITY reads GRAVITY.json.
     */
    public final CumulativeDistribution<FigureVariant> getCDF() {
        if (cdf == null)
            cdf = new Json().fromJson(GameModeConfig.class, Gdx.files.internal(name() + ".json")).getCDF();
        return cdf;
    }

    public final boolean isGravityEnabled() {
        return gravityEnabled;
    }
}
