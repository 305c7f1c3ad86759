package io.github.teldenia.inblock.domain;

/**
 * Вариант ротации фигуры из линейки {@link FigureVariant}
 *
 */
public final class FigureRotation {
    /**
     * Допустимые цветовые режимы
     */
    private ColorScheme colorSchemes[];

    /**
     * Номер данного варианта ротации
     */
    private int rotationNumber;

    /**
     * There is no public constructor and there are no setters, so instances are only read through
     * these getters.
     */
    private FigureRotation() {
    }

    /**
     * @return Вернет номер данного варианта ротации
     */
    public final int getRotation() {
        return rotationNumber;
    }

    /**
     * @return Вернет количество возможных цветовых решений
     */
    public final int getColorSchemesCount() {
        return colorSchemes.length;
    }


    /**
     * @param index - индекс возможной цветовой схемы
     * @return Вернет цветовую схему для указанного индекса
     */
    public final ColorScheme getColorScheme(int index) {
        // The valid index runs from 0 to getColorSchemesCount() - 1.
        return colorSchemes[index];
    }
}
