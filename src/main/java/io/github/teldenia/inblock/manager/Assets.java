/*
 * Loads and holds the game's shared graphics, fonts and sounds. load must run once before any
 * getter. It generates fonts from the screen height, then queues sounds, the skin and the main
 * atlas and blocks until the AssetManager finishes. It then fills lookup tables: block textures
 * indexed by colour slot, and sounds keyed by GameSound name. The tutorial atlas loads lazily on
 * first request.
 */
package io.github.teldenia.inblock.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;

import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.GameSound;

import java.util.HashMap;
import java.util.Map;

public class Assets {

    private TextureAtlas atlas;
    private TextureAtlas tutorialAtlas;
    private AssetManager assetManager;
    private Skin skin;
    private BitmapFont bigFont;
    private BitmapFont mediumFont;
    private BitmapFont bigDigitsFont;
    private final MyGame game;
    /**
     * Keyed by GameSound.name(), not by file name; getSound looks up the same way.
     */
    private Map<String, Sound> sounds;
    /**
     * Index 0 is the empty cell and 1 to 5 are colours. The lightBlockTextures table uses the same
     * indices, so a colour index picks matching normal and light regions.
     */
    private final TextureRegion[] blockTextures;
    private final TextureRegion[] lightBlockTextures;

    public Assets() {
        assetManager = new AssetManager();
        game = (MyGame) Gdx.app.getApplicationListener();
        this.sounds = new HashMap<>();
        this.blockTextures = new TextureRegion[6];
        this.lightBlockTextures = new TextureRegion[6];
    }

    public void load() {
        // Fonts must exist before loadSkin, because the skin parameters hand these BitmapFont
        // objects to the skin as named resources.
        generateFonts();
        for (GameSound sound : GameSound.values()) {
            assetManager.load(sound.getFileName(), Sound.class);
        }

        loadSkin();
        assetManager.load("textures.atlas", TextureAtlas.class);
        // Blocks the calling thread until every queued asset is loaded; only then can
        // initAssetsVariables and the lookups below fetch results.
        assetManager.finishLoading();
        initAssetsVariables();

        blockTextures[0] = atlas.findRegion("empty");
        blockTextures[1] = atlas.findRegion("red");
        blockTextures[2] = atlas.findRegion("orange");
        blockTextures[3] = atlas.findRegion("green");
        blockTextures[4] = atlas.findRegion("blue");
        blockTextures[5] = atlas.findRegion("purple");

        lightBlockTextures[0] = atlas.findRegion("empty");
        lightBlockTextures[1] = atlas.findRegion("red_light");
        lightBlockTextures[2] = atlas.findRegion("orange_light");
        lightBlockTextures[3] = atlas.findRegion("green_light");
        lightBlockTextures[4] = atlas.findRegion("blue_light");
        lightBlockTextures[5] = atlas.findRegion("purple_light");

        for (GameSound sound : GameSound.values()) {
            sounds.put(sound.name(), assetManager.get(sound.getFileName(), Sound.class));
        }
    }

    private void loadSkin() {
        // The skin JSON can refer to "big-font", "medium-font" and "big-digits-font" by name
        // because they are registered here before the skin loads.
        SkinLoader.SkinParameter skinParameters = new SkinLoader.SkinParameter(new ObjectMap<String, Object>());
        skinParameters.resources.put("big-font", bigFont);
        skinParameters.resources.put("medium-font", mediumFont);
        skinParameters.resources.put("big-digits-font", bigDigitsFont);
        assetManager.load("uiskin.json", Skin.class, skinParameters);
    }

    private void loadTutorialAtlas() {
        assetManager.load("tutorial.atlas", TextureAtlas.class);
        assetManager.finishLoading();
        tutorialAtlas = assetManager.get("tutorial.atlas");
    }


    public TextureAtlas getAtlas() {
        return atlas;
    }

    /**
     * The first call loads the atlas synchronously through finishLoading, which also completes
     * anything else still queued. Later calls return the cached atlas.
     */
    public TextureAtlas getTutorialAtlas() {
        if (tutorialAtlas == null) {
            loadTutorialAtlas();
        }

        return tutorialAtlas;
    }

    public Skin getSkin() {
        return skin;
    }

    private void generateFonts() {

        int screenHeight = Gdx.graphics.getHeight();

        FileHandle fontFile = Gdx.files.internal("font.otf");

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
        FreeTypeFontGenerator.FreeTypeFontParameter parameters = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // The digits font contains only the minus sign and digits; other characters are absent
        // from it.
        parameters.characters = "-0123456789";
        // Sizes scale with screen height and are truncated by the int cast. For example, a 1280 px
        // screen gives 76 for the big fonts (76.8) and 51 for the medium one (51.2).
        parameters.size = (int) (screenHeight * 0.06);
        bigDigitsFont = generator.generateFont(parameters);

        // The character set for text fonts comes from the localisation bundle, so translated
        // strings can be drawn only if the bundle lists their glyphs.
        parameters.characters = game.getBundle().get("chars");
        parameters.size = (int) (screenHeight * 0.04);
        mediumFont = generator.generateFont(parameters);

        parameters.size = (int) (screenHeight * 0.06f);
        parameters.characters = game.getBundle().get("chars");
        bigFont = generator.generateFont(parameters);

        // The generator is released once all three fonts exist; the fonts do not need it
        // afterwards.
        generator.dispose();
    }

    private void initAssetsVariables() {
        skin = assetManager.get("uiskin.json");
        atlas = assetManager.get("textures.atlas");
    }

    /**
     * Returns the internal arrays themselves, so callers share and could alter them.
     */
    public TextureRegion[] getBlockTextures() {
        return blockTextures;
    }

    public TextureRegion[] getLightBlockTextures() {
        return lightBlockTextures;
    }

    public Sound getSound(GameSound s) {
        return sounds.get(s.name());
    }

    /**
     * Unloads everything loaded through the AssetManager and drops the sound map, so getSound must
     * not be used afterwards.
     */
    public void dispose() {
        sounds = null;
        assetManager.dispose();
    }

}
