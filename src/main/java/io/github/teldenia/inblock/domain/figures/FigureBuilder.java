/*
 * Produces figures ready to show: it picks a variant from the game mode and fills it with fresh
 * blocks from the game's block builder. It then sizes the figure and applies a random rotation, a
 * color scheme and score-dependent secondary colors. Block size must be set before figures are
 * requested, since it goes to both the figures and the block builder. getFigureByName instead
 * takes an empty figure from a per-class pool and leaves blocks to the caller.
 */
package io.github.teldenia.inblock.domain.figures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.Block;
import io.github.teldenia.inblock.domain.BlockBuilder;
import io.github.teldenia.inblock.domain.ColorScheme;
import io.github.teldenia.inblock.domain.FigureRotation;
import io.github.teldenia.inblock.domain.FigureVariant;
import io.github.teldenia.inblock.domain.GameMode;

public class FigureBuilder {

    private float blockSize;
    /**
     * Palette of primary colors 1 to 5, shuffled in place and kept in shuffled order between
     * calls.
     */
    private final int[] allColors = new int[] {
            1, 2, 3, 4, 5
    };
    private BlockBuilder blockBuilder;

    public FigureBuilder() {
        MyGame game = (MyGame) Gdx.app.getApplicationListener();
        blockBuilder = game.getDomainObjectManager().getBlockBuilder();
    }

    public void setBlockSize(float blockSize) {
        this.blockSize = blockSize;
        blockBuilder.setBlockSize(blockSize);
    }

    /**
     * Order matters: blocks go in before setBlockSize, which positions every slot, and the
     * rotation is chosen before colors because each rotation carries its own color schemes.
     * MathUtils.random(int, int) includes both ends, so random(0, n - 1) can pick any of n
     * entries.
     */
    public Figure getRandomFigure(GameMode mode, int score) {
        FigureVariant variant = mode.getCDF().value();
        Figure figure = variant.getFigure();

        Block[] blocks = new Block[figure.getFigureSize()];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = blockBuilder.getBlock();
        }
        figure.addBlocks(blocks);
        figure.setBlockSize(blockSize);

        FigureRotation rotation = variant.getRotation(MathUtils.random(0, variant.getRotationsCount() - 1));
        figure.setRotation(rotation.getRotation());

        ColorScheme colorScheme = rotation.getColorScheme(MathUtils.random(0, rotation.getColorSchemesCount() - 1));
        colorScheme.assignColors(figure, getRandomDistinctColors(colorScheme.getColorsCount()));

        assignSecondaryColors(blocks, score);

        return figure;
    }

    public Figure getFigureByName(String name) {
        Figure f;
        try {
            // The name is a simple class name in this package. Each class gets its own pool, which
            // is stored on the figure so free returns it there; an unknown name yields null.
            Pool pool = Pools.get(Class.forName("io.github.teldenia.inblock.domain.figures." + name));
            f = (Figure) pool.obtain();
            f.setPool(pool);
        } catch (ClassNotFoundException e) {
            f = null;
        }
        return f;
    }

    private void assignSecondaryColors(Block[] blocks, int score) {
        float chance;
        // The per-block chance grows with score, e.g. 1500 falls in the 1001 to 2000 band and
        // gives 0.3. At 500 or less nothing is touched, so blocks keep whatever secondary color
        // they had.
        if (score <= 500) {
            chance = 0;
        } else if (score > 500 && score <= 1000) {
            chance = 0.2f;
        } else if  (score > 1000 && score <= 2000) {
            chance = 0.3f;
        } else if (score > 2000 && score <= 3000) {
            chance = 0.4f;
        } else if  (score > 3000 && score <= 4000) {
            chance = 0.5f;
        } else {
            chance = 0.55f;
        }
        if (chance > 0) {
            for (int i = 0; i < blocks.length; i++) {
                if (MathUtils.random() < chance) {
                    // An offset of 1 to 4 around the palette 1 to 5 never lands on the primary.
                    // For example, primary 1 with offset 2 gives 3, and primary 1 with offset 4
                    // gives 5.
                    int color = (blocks[i].getPrimaryColor() - 1 + MathUtils.random(1, 4)) % 5 + 1;
                    blocks[i].setSecondaryColor(color);
                } else {
                    blocks[i].setSecondaryColor(0);
                }
            }
        }

    }

    /**
     * Colors are distinct because allColors stays a permutation of 1 to 5; count must be at most
     * 5.
     */
    private int[] getRandomDistinctColors(int count) {
        int[] colors = new int[count];
        shuffleColors();
        for (int i = 0; i < count; i++) {
            colors[i] = allColors[i];
        }
        return colors;
    }

    /**
     * Ten random swaps; j and k may coincide, which makes that swap a no-op.
     */
    private void shuffleColors() {
        for (int i = 0; i < 10; i++) {
            int j = MathUtils.random(0, allColors.length - 1);
            int k = MathUtils.random(0, allColors.length - 1);
            int temp = allColors[j];
            allColors[j] = allColors[k];
            allColors[k] = temp;
        }
    }
}
