/*
 * Holds the figure variants deserialized from a mode's JSON and turns them into a cumulative
 * distribution weighted by each variant's probability.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.math.CumulativeDistribution;
import com.badlogic.gdx.utils.Array;

public class GameModeConfig {
    private Array<FigureVariant> variants;

    public GameModeConfig() {
        variants = new Array<>();
    }

    public CumulativeDistribution<FigureVariant> getCDF() {
        CumulativeDistribution<FigureVariant> cdf = new CumulativeDistribution<>();
        for (FigureVariant figureVariant : variants) {
            cdf.add(figureVariant, figureVariant.getProbability());
        }
        // Normalizing lets the JSON weights have any positive sum. For example, weights 2 and 6
        // give cumulative bounds 0.25 and 1.0.
        cdf.generateNormalized();
        return cdf;
    }
}
