/*
 * Central access point for reusable domain objects. BlockBuilder, BackgroundAnimation and Tutorial
 * are created on their first request and reused afterwards. RateDialog is built eagerly.
 * ScoreBubble instances come from a libGDX Pool rather than being created fresh on each request.
 */
package io.github.teldenia.inblock.manager;

import com.badlogic.gdx.utils.Pool;

import io.github.teldenia.inblock.domain.BackgroundAnimation;
import io.github.teldenia.inblock.domain.BlockBuilder;
import io.github.teldenia.inblock.domain.RateDialog;
import io.github.teldenia.inblock.domain.ScoreBubble;
import io.github.teldenia.inblock.domain.Tutorial;

public class DomainObjectManager {

    private BlockBuilder blockBuilder;
    private BackgroundAnimation backgroundAnimation;
    private RateDialog rateDialog;
    private Tutorial tutorial;

    private Pool<ScoreBubble> scoreBubblePool;

    public DomainObjectManager() {
        // obtain reuses a freed bubble when one is available and calls newObject otherwise.
        scoreBubblePool = new Pool<ScoreBubble>() {
            @Override
            protected ScoreBubble newObject() {
                // Each new bubble receives the pool it belongs to.
                return new ScoreBubble(this);
            }
        };

        rateDialog = new RateDialog();
    }

    public BlockBuilder getBlockBuilder() {
        if (blockBuilder == null) {
            blockBuilder = new BlockBuilder();
        }

        return blockBuilder;
    }

    public BackgroundAnimation getBackgroundAnimation() {
        if (backgroundAnimation == null) {
            backgroundAnimation = new BackgroundAnimation();
        }

        return backgroundAnimation;
    }

    /**
     * Not a singleton: each call takes a separate instance out of the pool.
     */
    public ScoreBubble getScoreBubble() {
        return scoreBubblePool.obtain();
    }

    public RateDialog getRateDialog() {
        return rateDialog;
    }

    public Tutorial getTutorial() {
        if (tutorial == null) {
            tutorial = new Tutorial();
        }

        return tutorial;
    }

}
