/*
 * Receives the field's score, best-score, undo availability and game-over events.
 */
package io.github.teldenia.inblock.domain;

public interface GameFieldStateListener {
    void scoreChanged(int score);
    void undoAvailable(boolean available);
    void bestScoreChanged(int newRecord);
    void onGameOver(float delay);
}
