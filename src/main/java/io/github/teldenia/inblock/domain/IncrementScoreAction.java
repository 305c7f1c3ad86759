/*
 * A one-shot scene2d action that adds a multiplied delta to the score holder, reports the new
 * score, and raises the best score when it is passed. setData and setScoreDelta must both run
 * before the action acts.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.scenes.scene2d.Action;

import io.github.teldenia.inblock.util.SecureIntHolder;

public class IncrementScoreAction extends Action {
    private GameFieldStateListener stateListener;
    private SecureIntHolder scoreHolder;
    private SecureIntHolder bestHolder;
    private int scoreDelta;
    private int multiplier;

    public void setData(GameFieldStateListener stateListener, SecureIntHolder scoreHolder, SecureIntHolder bestHolder) {
        this.stateListener = stateListener;
        this.scoreHolder = scoreHolder;
        this.bestHolder = bestHolder;
    }

    public void setScoreDelta(int delta, int multiplier) {
        this.scoreDelta = delta;
        this.multiplier = multiplier;
    }

    @Override
    public boolean act(float delta) {
        // For example, a delta of 10 with a multiplier of 3 adds 30.
        scoreHolder.increment(scoreDelta * multiplier);
        stateListener.scoreChanged(scoreHolder.getValue());
        // The comparison is strict, so tying the best score triggers no best-score update.
        if (scoreHolder.getValue() > bestHolder.getValue()) {
            bestHolder.set(scoreHolder.getValue());
            stateListener.bestScoreChanged(bestHolder.getValue());
        }
        // Returning true ends the action after its first frame.
        return true;
    }
}
