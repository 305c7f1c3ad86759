package io.github.teldenia.inblock.domain;

import io.github.teldenia.inblock.domain.figures.Figure;

/**
 * The dispenser sends a figure back to its slot when placeFigure returns false. It uses
 * checkCanPlace to decide whether to swap in a one-block figure.
 */
public interface FiguresBoard {
    /**
     * Проверить, может ли данная фигура быть помещена на игровое поле
     * @param figure фигура
     * @param checkRotations true - проверять существование разворотов фигуры при проверке
     * @return - true - фигура может быть размещена
     */
    boolean checkCanPlace(Figure figure, boolean checkRotations);

    /**
     * @return - количество очков пользователя
     */
    int getScore();

    /**
     * Поместить фигуру на игровое поле и обработать её появление в случае успешной установки
     *
     * @param figure - фигура для размещения
     * @return - рузультат размещения
     */
    boolean placeFigure(Figure figure);
}
