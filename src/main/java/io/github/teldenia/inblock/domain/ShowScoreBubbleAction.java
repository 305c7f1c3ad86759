/*
 * One-shot action that animates a score bubble: it rises by 4 percent of screen height over 0.75
 * seconds, fades out between 0.15 and 0.75 seconds, and is removed at 1 second.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ShowScoreBubbleAction extends Action {

    private ScoreBubble scoreBubble;

    public ShowScoreBubbleAction() {

    }

    public void setScoreBubble(ScoreBubble scoreBubble) {
        this.scoreBubble = scoreBubble;
    }

    @Override
    public boolean act(float delta) {
        // Resets the bubble to opaque so the fade always starts from full alpha.
        scoreBubble.setColor(1, 1, 1, 1);
        scoreBubble.addAction(Actions.moveBy(0, Gdx.graphics.getHeight() * .04f, .75f));
        scoreBubble.addAction(Actions.sequence(Actions.delay(0.15f), Actions.alpha(0, .6f)));
        scoreBubble.addAction(Actions.sequence(Actions.delay(1), Actions.removeActor(scoreBubble)));
        return true;
    }

}
