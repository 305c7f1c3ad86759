/*
 * Decides when to show or preload interstitial ads. Nothing happens for premium users or within 20
 * seconds of this manager's construction. Game overs after that alternate between always showing
 * an ad and preloading the next one. adsCounter only grows through onAdOpened, which the ad
 * callback side must call.
 */
package io.github.teldenia.inblock.manager;

import com.badlogic.gdx.Gdx;

import io.github.teldenia.inblock.ActionResolver;
import io.github.teldenia.inblock.MyGame;

public class ADManager {

    private int adsCounter;
    private int gameOverCounter;
    private final ActionResolver actionResolver;
    private long createTime;
    private final MyGame game;

    public ADManager(ActionResolver actionResolver) {
        this.adsCounter = 0;
        this.gameOverCounter = 0;
        this.createTime = System.currentTimeMillis();
        this.game = (MyGame) Gdx.app.getApplicationListener();
        this.actionResolver = actionResolver;
    }

    public void onGameOver() {
        if (game.isPremium()) {
            return;
        }

        long timeFromStart = System.currentTimeMillis() - createTime;
        // Early game overs return before the increment below, so they do not count toward the
        // alternation.
        if (timeFromStart < 20000) {
            return;
        }

        // Trace: counter 0 shows; counter 1 shows only if no ad has opened yet, then loads;
        // counter 2 shows again.
        if (gameOverCounter % 2 == 0 || adsCounter <= 0) {
            actionResolver.showInterstitial();
        }

        if (gameOverCounter % 2 == 1) {
            actionResolver.loadInterstitial();
        }

        gameOverCounter++;
    }

    /**
     * A fallback that shows an interstitial only if none has opened since construction, with the
     * same premium and 20-second guards.
     */
    public void showAdIfWasNotShowed() {
        if (adsCounter > 0 || game.isPremium()) {
            return;
        }

        long timeFromStart = System.currentTimeMillis() - createTime;
        if (timeFromStart < 20000) {
            return;
        }

        actionResolver.showInterstitial();
    }

    public void onAdOpened() {
        adsCounter++;
    }

}
