package io.github.teldenia.inblock.domain;

import io.github.teldenia.inblock.domain.figures.Figure;

/**
 * Indexes run from 0 to getCapacity() - 1. getFigure may return null for a slot whose figure was
 * removed.
 */
public interface FiguresProvider {
    /**
     * Вернуть указанную фигуру из поставщика
     *
     * @param index индекс фигуры
     * @return соответствующая фигура
     */
    Figure getFigure(int index);

    /**
     * Вернуть максимальное количество фигур, которые может поддерживать провайдер
     *
     * @return количество фигур
     */
    int getCapacity();

    /**
     * Удалить фигуру из поставщика
     *
     * @param figure фигура
     */
    void removeFigure(Figure figure);

    /**
     * @return true, если у поставщика есть хотя бы одна фигура
     */
    boolean hasFigures();
}
