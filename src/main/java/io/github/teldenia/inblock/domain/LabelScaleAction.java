/*
 * A timed action that interpolates a label's font scale and actor scale together, from its current
 * scale X to the value given to setScale.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelScaleAction extends TemporalAction {
    private float start, end;
    public LabelScaleAction() {

    }
    @Override
    protected void begin() {
        // The start value is read when the action begins, so it continues from wherever an earlier
        // scaling left off.
        start = target.getScaleX();
    }
    public void setScale(float valueTo) {
        end = valueTo;
    }
    @Override
    protected void update(float percent) {
        ((Label)target).setFontScale(start + (end-start)*percent);
        target.setScale(start + (end-start)*percent);
    }
}
