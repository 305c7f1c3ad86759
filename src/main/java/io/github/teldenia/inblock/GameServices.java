/*
 * Declares the leaderboard, per-mode score and achievement calls made on a game service.
 */
package io.github.teldenia.inblock;

import io.github.teldenia.inblock.domain.GameMode;

public interface GameServices {

    void showLeaderboards();

    void submitScore(GameMode mode, int score);

    void showAchievements();

    void unlockAchievement(String id);
}
