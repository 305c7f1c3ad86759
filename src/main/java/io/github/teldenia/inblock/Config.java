package io.github.teldenia.inblock;

import com.badlogic.gdx.graphics.Color;

public final class Config {

    /**
     * Tints of the dialog frames for the dark and the light theme.
     */
    public static final Color DARK_COLOR = new Color(0x3a3d4aff);
    public static final Color LIGHT_COLOR = new Color(0xf4f1eaff);

    private Config() {
    }
}
