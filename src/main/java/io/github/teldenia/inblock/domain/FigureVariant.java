package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import io.github.teldenia.inblock.domain.figures.Figure;

/**
 * Вариант фигуры, содержащий в себе линейку её возможных ротаций.
 *
 */
public class FigureVariant {
    /**
     * Название класса данной фигуры
     */
    private String figureClassName;
    /**
     * Вероятность появления данной фигуры
     */
    private float probability;
    /**
     * Варианты её ротации
     */
    private FigureRotation[] rotations;

    private FigureVariant() {
    }

    /**
     * @return Вернет новую фигуру, взятую из пула, или null, если класс фигуры не найден
     */
    public Figure getFigure() {
        try {
            // figureClassName must be a fully qualified class name. Pools keeps one pool per
            // class, and the figure is given the pool it came from.
            Pool figuresPool = Pools.get(Class.forName(figureClassName));
            Figure figure = (Figure) figuresPool.obtain();
            figure.setPool(figuresPool);
            return figure;
        } catch (ClassNotFoundException e) {
            // A class that exists but is not a Figure is not caught here and fails with
            // ClassCastException.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return Вернет вероятность появления данной фигуры
     */
    public float getProbability() {
        return probability;
    }

    /**
     * @return Вернет количество возможных ротаций дана фигуры
     */
    public int getRotationsCount() {
        return rotations.length;
    }

    /**
     * @param index индекс ротации
     * @return Вернет ротацию дана фигуры
     */
    public FigureRotation getRotation(int index) {
        return rotations[index];
    }
}
