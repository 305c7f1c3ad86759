/*
 * Maps match and combo events to numeric achievement ids and unlocks each through the game
 * services object. A set remembers which ids this instance has already sent, so repeat events make
 * no further service calls. That set starts empty on every construction, so a new instance may
 * send ids again.
 */
package io.github.teldenia.inblock.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.inblock.MyGame;

import java.util.HashSet;

public class AchievementsManager {

    private HashSet<String> unlocked;
    private MyGame game;

    public AchievementsManager() {
        unlocked = new HashSet<>();
        game = (MyGame) Gdx.app.getApplicationListener();
    }

    /**
     * Matches below 3 blocks are ignored. A colorsCount of exactly 1 counts as single-colour, and
     * any other value, including 0, takes the multi-colour table.
     */
    public void matched(int blocksCount, int colorsCount) {
        if (blocksCount < 3) {
            return;
        }

        unlockIfNotUnlocked("1");
        if (colorsCount == 1) {
            reportSingleColorAchievement(blocksCount);
        } else {
            reportMultipleColorsAchievement(blocksCount);
        }
    }

    /**
     * Multipliers 2 to 5 map to ids 9 to 12, and anything from 6 up falls to 13. Values below 2
     * report nothing.
     */
    public void combo(int multiplier) {
        if (multiplier >= 2) {
            String achievementId;
            switch (multiplier) {
                case 2: achievementId = "9"; break;
                case 3: achievementId = "10"; break;
                case 4: achievementId = "11"; break;
                case 5: achievementId = "12"; break;
                default: achievementId = "13"; break;
            }

            unlockIfNotUnlocked(achievementId);
        }
    }


    /**
     * Sizes 4 to 9 map to ids 2 to 7, and 10 or more to 8. For example, a 5-block single-colour
     * match unlocks 1 and then 3.
     */
    private void reportSingleColorAchievement(int blocksCount) {
        if (blocksCount < 4) {
            return;
        }

        String achievementId;
        switch (blocksCount) {
            case 4: achievementId = "2"; break;
            case 5: achievementId = "3"; break;
            case 6: achievementId = "4"; break;
            case 7: achievementId = "5"; break;
            case 8: achievementId = "6"; break;
            case 9: achievementId = "7"; break;
            default: achievementId = "8"; break;
        }

        unlockIfNotUnlocked(achievementId);
    }

    /**
     * Multi-colour matches need at least 6 blocks: 6 to 11 map to ids 14 to 19, and 12 or more to
     * 20.
     */
    private void reportMultipleColorsAchievement(int blocksCount) {
        if (blocksCount < 6) {
            return;
        }

        String achievementId;
        switch (blocksCount) {
            case 6: achievementId = "14"; break;
            case 7: achievementId = "15"; break;
            case 8: achievementId = "16"; break;
            case 9: achievementId = "17"; break;
            case 10: achievementId = "18"; break;
            case 11: achievementId = "19"; break;
            default: achievementId = "20"; break;
        }

        unlockIfNotUnlocked(achievementId);
    }

    private void unlockIfNotUnlocked(String achievementId) {

        if (!isUnlocked(achievementId)) {
            // The id is recorded only after this call returns, so if it throws, a later event
            // retries it.
            game.getGameServices().unlockAchievement(achievementId);
            unlocked.add(achievementId);
        }

    }


    private boolean isUnlocked(String achievementId) {
        return unlocked.contains(achievementId);
    }
}
