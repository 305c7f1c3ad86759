/*
 * Stand-in for Google Play Games services (leaderboards and achievements), which can't be had
 * here. It keeps each mode's best submitted score and the unlocked achievement ids in memory and
 * prints them when asked to show them.
 */
package io.github.teldenia.inblock.services;

import io.github.teldenia.inblock.GameServices;
import io.github.teldenia.inblock.domain.GameMode;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PlayGamesServices implements GameServices {

    private final Map<GameMode, Integer> leaderboards = new EnumMap<>(GameMode.class);
    private final Set<String> achievements = new LinkedHashSet<>();

    @Override
    public void showLeaderboards() {
        System.out.println("Play Games stand-in: leaderboards " + leaderboards);
    }

    @Override
    public void submitScore(GameMode mode, int score) {
        leaderboards.merge(mode, score, Math::max);
        System.out.println("Play Games stand-in: score " + score + " submitted for " + mode);
    }

    @Override
    public void showAchievements() {
        System.out.println("Play Games stand-in: achievements unlocked " + achievements);
    }

    @Override
    public void unlockAchievement(String id) {
        if (achievements.add(id)) {
            System.out.println("Play Games stand-in: achievement " + id + " unlocked");
        }
    }
}
