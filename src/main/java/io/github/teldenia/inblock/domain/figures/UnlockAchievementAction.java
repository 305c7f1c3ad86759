/*
 * A one-shot scene2d action that forwards a match's size, colour count and combo multiplier to
 * AchievementsManager when the stage runs it. Both setters must be called before the action acts;
 * otherwise act dereferences a null manager.
 */
package io.github.teldenia.inblock.domain.figures;

import com.badlogic.gdx.scenes.scene2d.Action;

import io.github.teldenia.inblock.manager.AchievementsManager;

public class UnlockAchievementAction extends Action {

    private AchievementsManager achievementsManager;
    private int blocksCount;
    private int colorsCount;
    private int multiplier;

    public void setAchievementsManager(AchievementsManager am) {
        achievementsManager = am;
    }

    public void setData(int blocksCount, int colorsCount, int multiplier) {
        this.blocksCount = blocksCount;
        this.colorsCount = colorsCount;
        this.multiplier = multiplier;
    }

    @Override
    public boolean act(float delta) {
        achievementsManager.combo(multiplier);
        achievementsManager.matched(blocksCount, colorsCount);

        return true;
    }
}
