/*
 * An image button showing a trophy icon beside a best-score label, laid out as a centered pair
 * near the bottom of the button. setScore updates the text and repeats the layout. sizeChanged
 * also resizes the trophy relative to screen height and repeats the same layout, so both score and
 * size changes keep the pair centered.
 */
package io.github.teldenia.inblock.domain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.manager.Assets;

public class ModeButton extends ImageButton {
    private Label score;
    private Image trophy;

    public ModeButton(Skin skin, String styleName) {
        super(skin, styleName);
        MyGame game = (MyGame) Gdx.app.getApplicationListener();
        Assets assets = game.getAssets();

        // Shows 0 until setScore is called.
        score = new Label("0", assets.getSkin());
        score.setAlignment(Align.center);
        trophy = new Image(assets.getAtlas().findRegion("trophy"));
        addActor(score);
        addActor(trophy);
    }

    public void setScore(int bestScore) {
        score.setText(Integer.toString(bestScore));
        // Packing sizes the label to its new text, so its width is current for the centering
        // below.
        score.pack();
        // For example, with a 200-wide button, a 30-wide trophy and a 50-wide score, the trophy
        // lands at x=58 and ends at 88. The score then starts 2 pixels later at 90.
        trophy.setPosition(getWidth() / 2 - (trophy.getWidth() + score.getWidth()) / 2 - getWidth() * 0.01f, getHeight() * 0.08f);
        score.setPosition(trophy.getRight() + getWidth() * 0.01f, getHeight() * 0.04f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // sizeChanged is already called from the super constructor, before the children exist
        if (trophy != null) {
            // The trophy is a square 3.32% of the screen height, independent of the button's own
            // size.
            trophy.setSize(Gdx.graphics.getHeight() * 0.0332f, Gdx.graphics.getHeight() * 0.0332f);
            trophy.setPosition(getWidth() / 2 - (trophy.getWidth() + score.getWidth()) / 2 - getWidth() * 0.01f, getHeight() * 0.08f);
            score.setPosition(trophy.getRight() + getWidth() * 0.01f, getHeight() * 0.04f);
        }
    }
}
