/*
 * Top-level libGDX game that owns the shared stage, preferences, localized strings, assets and
 * managers, and switches between a menu screen and a game screen, each created once and reused.
 * create builds all of these and then opens the menu; screens read them back through the getters.
 * Platform actions such as sharing, rating, purchases, the version name and analytics screen names
 * go through the ActionResolver given to the constructor. As a PurchasesListener it keeps
 * isPremium and a stored NOADS entry in step with billing callbacks, and dispose flushes
 * preferences and frees the stage, the assets and the object pools of the figure classes and
 * Block.
 */
package io.github.teldenia.inblock;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Pools;

import io.github.teldenia.inblock.domain.Block;
import io.github.teldenia.inblock.domain.GameMode;
import io.github.teldenia.inblock.domain.RateMark;
import io.github.teldenia.inblock.domain.figures.FiveBlocksAngleFigure;
import io.github.teldenia.inblock.domain.figures.FiveBlocksCrossFigure;
import io.github.teldenia.inblock.domain.figures.FiveBlocksSFigure;
import io.github.teldenia.inblock.domain.figures.FiveBlocksUFigure;
import io.github.teldenia.inblock.domain.figures.FiveBlocksZFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksIIFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksJFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksLFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksSFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksSquareFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksTFigure;
import io.github.teldenia.inblock.domain.figures.FourBlocksZFigure;
import io.github.teldenia.inblock.domain.figures.NineBlocksSquareFigure;
import io.github.teldenia.inblock.domain.figures.OneBlockFigure;
import io.github.teldenia.inblock.domain.figures.SevenBlocksUFigure;
import io.github.teldenia.inblock.domain.figures.SixBlocksIIFigure;
import io.github.teldenia.inblock.domain.figures.SixBlocksJFigure;
import io.github.teldenia.inblock.domain.figures.SixBlocksLFigure;
import io.github.teldenia.inblock.domain.figures.SixBlocksYFigure;
import io.github.teldenia.inblock.domain.figures.ThreeBlocksAngleFigure;
import io.github.teldenia.inblock.domain.figures.ThreeBlocksIFigure;
import io.github.teldenia.inblock.domain.figures.TwoBlocksFigure;
import io.github.teldenia.inblock.domain.figures.TwoBlocksIFigure;
import io.github.teldenia.inblock.manager.ADManager;
import io.github.teldenia.inblock.manager.AchievementsManager;
import io.github.teldenia.inblock.manager.Assets;
import io.github.teldenia.inblock.manager.DomainObjectManager;
import io.github.teldenia.inblock.manager.SoundManager;
import io.github.teldenia.inblock.screen.GameScreen;
import io.github.teldenia.inblock.screen.MenuScreen;

import java.util.Locale;

public class MyGame extends Game implements PurchasesListener {

    /**
     * Platform bridge supplied by the caller; used for tracker screen names, sharing, rating,
     * purchases and the version name, and handed to ADManager.
     */
    private final ActionResolver actionResolver;
    private Preferences preferences;

    /**
     * Theme flag loaded from IS_DARK in create and saved again by switchLight.
     */
    private boolean isDark;

    private Stage stage;
    private I18NBundle bundle;
    private Assets assets;
    private ADManager adManager;
    private DomainObjectManager domainObjectManager;
    private AchievementsManager achievementsManager;
    private SoundManager soundManager;


    private GameScreen gameScreen;
    private MenuScreen menuScreen;
    /**
     * Null until setGameMode is called; showGameScreen and share both read it.
     */
    private GameMode currentMode;


    private GameServices gameServices;


    /**
     * Can be set by onPremiumPurchased before create runs, which is why create writes it to
     * preferences.
     */
    private boolean isPremium;
    private boolean purchasesEnabled;

    public MyGame(ActionResolver actionResolver, GameServices gameServices) {
        this.actionResolver = actionResolver;
        this.gameServices = gameServices;
    }

    /**
     * Everything the screens read through the getters is created before showMenuScreen runs at the
     * end.
     */
    public void create() {
        // Back key events go to the game instead of closing the app.
        Gdx.input.setCatchBackKey(true);

        // Only the first pointer is handled; multitouch input is ignored
        stage = new Stage() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Pointer 0 is the first finger; returning false leaves every later finger
                // unhandled by the stage.
                if (pointer > 0) return false;
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                if (pointer > 0) return false;
                return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                if (pointer > 0) return false;
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };

        // Preferences exist only from here on, so billing callbacks that arrived earlier could not
        // store NOADS.
        preferences = Gdx.app.getPreferences("inblock.prefs");
        isDark = preferences.getBoolean("IS_DARK", false);

        // Strings resolve for the device locale, falling back to the base i18n/strings file when
        // no matching file exists.
        bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"), Locale.getDefault());


        assets = new Assets();
        assets.load();

        adManager = new ADManager(actionResolver);
        domainObjectManager = new DomainObjectManager();
        achievementsManager = new AchievementsManager();
        soundManager = new SoundManager();
        /**************IN APP BILLING******************************************/
        if (isPremium) {
            // A premium flag set before create is stored now; otherwise any stored NOADS entry is
            // removed, so at startup the stored value follows the in-memory flag.
            preferences.putInteger("NOADS", 1);
            preferences.flush();
        } else {
            preferences.remove("NOADS");
            preferences.flush();
        }
        if (!isPremium && preferences.getInteger("NOADS", 0) == 1) {
            isPremium = true;
        }

        showMenuScreen(false);

    }

    /**
     * With ad false, as create passes, neither an ad nor the rate dialog is shown.
     */
    public void showMenuScreen(boolean ad) {
        actionResolver.setTrackerScreenName("MENU");
        if (ad) adManager.showAdIfWasNotShowed();
        if (menuScreen == null) menuScreen = new MenuScreen();
        setScreen(menuScreen);

        if (ad && domainObjectManager.getRateDialog().shouldShowRateDialog()) {
            domainObjectManager.getRateDialog().show();
        }
    }


    public void showGameScreen() {
        // Requires setGameMode first, since currentMode.name() becomes the tracker name.
        actionResolver.setTrackerScreenName(currentMode.name());
        if (gameScreen == null) gameScreen = new GameScreen();
        setScreen(gameScreen);
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public Stage getStage() {
        return stage;
    }

    public Assets getAssets() {
        return assets;
    }

    public DomainObjectManager getDomainObjectManager() {
        return domainObjectManager;
    }

    public boolean isPowerSave() {
        return false;
    }

    public GameMode getCurrentMode() {
        return currentMode;
    }

    public void setGameMode(GameMode mode) {
        this.currentMode = mode;

    }

    public void exit() {
        Gdx.app.exit();
    }

    @Override
    public void dispose() {
        // Flushes first so unsaved preference changes are written before the rest is released.
        preferences.flush();
        stage.dispose();
        assets.dispose();

        // Clears the libGDX pool of each figure class and of Block, dropping their free objects; a
        // figure type not listed here keeps its pool.
        Pools.get(OneBlockFigure.class).clear();
        Pools.get(FiveBlocksAngleFigure.class).clear();
        Pools.get(FiveBlocksCrossFigure.class).clear();
        Pools.get(FiveBlocksSFigure.class).clear();
        Pools.get(FiveBlocksUFigure.class).clear();
        Pools.get(FiveBlocksZFigure.class).clear();
        Pools.get(FourBlocksIIFigure.class).clear();
        Pools.get(FourBlocksJFigure.class).clear();
        Pools.get(FourBlocksLFigure.class).clear();
        Pools.get(FourBlocksSFigure.class).clear();
        Pools.get(FourBlocksSquareFigure.class).clear();
        Pools.get(FourBlocksTFigure.class).clear();
        Pools.get(FourBlocksZFigure.class).clear();
        Pools.get(NineBlocksSquareFigure.class).clear();
        Pools.get(SevenBlocksUFigure.class).clear();
        Pools.get(SixBlocksIIFigure.class).clear();
        Pools.get(SixBlocksJFigure.class).clear();
        Pools.get(SixBlocksLFigure.class).clear();
        Pools.get(SixBlocksYFigure.class).clear();
        Pools.get(ThreeBlocksAngleFigure.class).clear();
        Pools.get(ThreeBlocksIFigure.class).clear();
        Pools.get(TwoBlocksFigure.class).clear();
        Pools.get(TwoBlocksIFigure.class).clear();
        Pools.get(Block.class).clear();
    }


    public Preferences getPreferences() {
        return preferences;
    }

    public void share(int score) {
        String via = bundle.get("share_via");
        String subject = bundle.get("share_subject");
        // Fills the share_text pattern with two arguments: the localized mode name, for example
        // the classic string for CLASSIC, and the score, for example 120.
        String text = bundle.format("share_text", getLocalizedModeName(currentMode), score);
        actionResolver.share(via, subject, text);
    }


    public boolean isDark() {
        return isDark;
    }

    /**
     * Flips the theme and writes it at once so the choice is kept for the next start.
     */
    public void switchLight() {
        isDark = !isDark;
        preferences.putBoolean("IS_DARK", isDark);
        preferences.flush();
    }

    public boolean isPremium() {
        return isPremium;
    }

    public ADManager getAdManager() {
        return adManager;
    }

    public GameServices getGameServices() {
        return gameServices;
    }

    public AchievementsManager getAchievementsManager() {
        return achievementsManager;
    }

    /**
     * Returns null for any mode without a case here, and share then passes that null into the
     * text.
     */
    private String getLocalizedModeName(GameMode mode) {
        switch (mode) {
            case CLASSIC:
                return bundle.get("classic");
            case GRAVITY:
                return bundle.get("gravity");
            case CLASSIC_ROTATION:
                return bundle.get("classic_rotation");
            case GRAVITY_ROTATION:
                return bundle.get("gravity_rotation");
            default:
                return null;
        }

    }

    @Override
    public void onPremiumPurchased() {
        isPremium = true;
        if (preferences != null) {
            preferences.putInteger("NOADS", 1);
            preferences.flush();
        }

    }

    @Override
    public void onPremiumRevoked() {
        // Mirrors onPremiumPurchased: clears the flag and removes NOADS when preferences exist.
        isPremium = false;
        if (preferences != null){
            preferences.remove("NOADS");
            preferences.flush();
        }

    }

    public void setPurchasesEnabled(boolean enabled) {
        purchasesEnabled = enabled;
    }


    /**
     * Forwards to the platform and returns at once; isPremium changes only through create and the
     * PurchasesListener callbacks.
     */
    public void purchasePremium() {
        actionResolver.purchasePremium();
    }

    public void rate() {
        actionResolver.rate();
    }

    public void reportRateMark(RateMark rateMark) {
        actionResolver.reportRate(rateMark);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public CharSequence getVersionName() {
        return actionResolver.getVersionName();
    }
}
