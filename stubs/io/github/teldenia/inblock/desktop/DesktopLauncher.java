/*
 * Stand-in for the phone: a desktop window (LWJGL3) that runs the real MyGame with the stand-in
 * services of stubs/. Share and rate print what they get, buying premium answers unpaid, and an
 * interstitial shown counts as an opened ad.
 */
package io.github.teldenia.inblock.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import io.github.teldenia.inblock.ActionResolver;
import io.github.teldenia.inblock.MyGame;
import io.github.teldenia.inblock.domain.RateMark;
import io.github.teldenia.inblock.services.Analytics;
import io.github.teldenia.inblock.services.InterstitialAds;
import io.github.teldenia.inblock.services.PlayGamesServices;

public class DesktopLauncher implements ActionResolver {

    private final MyGame game;
    private final Analytics analytics = new Analytics();
    private final InterstitialAds ads;

    DesktopLauncher() {
        game = new MyGame(this, new PlayGamesServices());
        ads = new InterstitialAds(new InterstitialAds.Listener() {
            @Override
            public void onAdOpened() {
                game.getAdManager().onAdOpened();
            }
        });
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("InBlock");
        config.setWindowedMode(720, 1280);
        config.setResizable(false);
        new Lwjgl3Application(new DesktopLauncher().game, config);
    }

    @Override
    public void setTrackerScreenName(String screenName) {
        analytics.setScreenName(screenName);
    }

    @Override
    public void showInterstitial() {
        ads.show();
    }

    @Override
    public void loadInterstitial() {
        ads.load();
    }

    @Override
    public void share(String via, String subject, String text) {
        System.out.println("Share (" + via + "): " + subject + " - " + text);
    }

    @Override
    public void purchasePremium() {
        System.out.println("Billing stand-in: not purchased");
    }

    @Override
    public void rate() {
        System.out.println("Rate: store page of io.github.teldenia.inblock");
    }

    @Override
    public void reportRate(RateMark rateMark) {
        analytics.reportRate(rateMark);
    }

    @Override
    public String getVersionName() {
        return System.getProperty("inblock.version", "dev");
    }
}
