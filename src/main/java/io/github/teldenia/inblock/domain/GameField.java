package io.github.teldenia.inblock.domain;

import io.github.teldenia.inblock.util.SecureIntHolder;

public class GameField {
    private static class GridCell {
        Block block;
        // флажок, что клетка часть набора совпадения цвета
        boolean isMarked;

        boolean isEmpty() {
            return block == null;
        }

        void clear() {
            block = null;
        }
    }

    private static class MoveBlocksToGameFieldPostAction implements Runnable {
        final GameField gameField;

        MoveBlocksToGameFieldPostAction(GameField gameField) {
            this.gameField = gameField;
        }

        @Override
        public void run() {
            gameField.match(1, 0);
        }
    }

    /**
     * Snapshot of cell values and score. The text form is the cells row by row, then the encoded
     * score, then width and height. A 2 by 2 grid gives 4 + 3 = 7 fields.
     */
    private static class Memento {
        private int width;
        private int height;
        int[][] grid;
        SecureIntHolder scoreHolder;

        Memento(int width, int height) {
            this.width = width;
            this.height = height;
            grid = new int[height][width];
            scoreHolder = new SecureIntHolder();
        }

        public void clear() {
            scoreHolder.set(0);
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    grid[i][j] = 0;
                }
            }
        }

        String getState(GameMode mode) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    sb.append(grid[i][j]).append(",");
                }
            }
            // The score is encoded with the mode name, so decoding must use the same mode.
            sb.append(scoreHolder.encode(mode.name())).append(",");
            sb.append(width).append(",");
            sb.append(height);
            return sb.toString();
        }

        boolean loadState(String state, GameMode mode) {
            String[] data = state.split(",");
            try {
                // Width and height are read from the end first, replacing the stored ones, because
                // they fix the position of the score field.
                width = Integer.parseInt(data[data.length - 2]);
                height = Integer.parseInt(data[data.length - 1]);
            } catch (NumberFormatException e) {
                clear();
                return false;
            }
            if (data.length == width * height + 3) {
                try {
                    for (int i = 0; i < height; i++) {
                        for (int j = 0; j < width; j++) {
                            // Each cell must fit in a byte, -128 to 127, or the load is wiped.
                            grid[i][j] = Byte.parseByte(data[i * width + j]);
                        }
                    }
                    scoreHolder.decode(data[width * height], mode.name());
                    return true;
                } catch (NumberFormatException e) {
                    clear();
                    return false;
                }
            }
            return false;
        }
    }
}
