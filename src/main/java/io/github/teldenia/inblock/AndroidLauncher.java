/*
 * Runs MyGame on Android and answers its ActionResolver calls with the platform. onCreate builds
 * the game first, then the billing helper that needs it. It passes billing's enabled flag to the
 * game and sets up interstitial ads before initialize starts the game. Ad and purchase requests
 * are moved onto the UI thread, while the ads' opened callback is moved back to the game's thread;
 * share and rate start activities at once. Billing gets the first pick of activity results and is
 * torn down before the activity.
 */
package io.github.teldenia.inblock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import io.github.teldenia.inblock.domain.RateMark;
import io.github.teldenia.inblock.services.Analytics;
import io.github.teldenia.inblock.services.InterstitialAds;
import io.github.teldenia.inblock.services.PlayGamesServices;

/**
 * The Android start: runs MyGame and gives it the platform's services (billing, ads, analytics,
 * sharing and the store).
 */
public class AndroidLauncher extends AndroidApplication implements ActionResolver {

    /**
     * Package-private so AndroidLauncherTest can read the game and the billing helper directly.
     */
    MyGame game;
    InAppBillingImpl billing;
    private final Analytics analytics = new Analytics();
    private InterstitialAds ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        game = new MyGame(this, new PlayGamesServices());
        billing = new InAppBillingImpl(this, game);
        // Set before initialize, so the flag is in place before the game's create() can run.
        game.setPurchasesEnabled(billing.isEnabled());

        ads = new InterstitialAds(new InterstitialAds.Listener() {
            @Override
            public void onAdOpened() {
                // Called on the UI thread; the game's state belongs to the game's thread
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        game.getAdManager().onAdOpened();
                    }
                });
            }
        });

        // Last step: game, billing and ads are all assigned before the game starts and can call
        // back into this class.
        initialize(game, new AndroidApplicationConfiguration());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing returns true when the result was its own; only other results go on to the
        // activity.
        if (!billing.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billing.destroy();
        super.onDestroy();
    }

    @Override
    public void setTrackerScreenName(String screenName) {
        analytics.setScreenName(screenName);
    }

    @Override
    public void showInterstitial() {
        // ads.show runs on the UI thread whatever thread the game calls from; loadInterstitial and
        // purchasePremium move their work the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ads.show();
            }
        });
    }

    @Override
    public void loadInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ads.load();
            }
        });
    }

    @Override
    public void share(String via, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, via));
    }

    @Override
    public void purchasePremium() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                billing.purchasePremium();
            }
        });
    }

    @Override
    public void rate() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void reportRate(RateMark rateMark) {
        analytics.reportRate(rateMark);
    }

    @Override
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version name rather than an exception reaching
            // the game.
            return "";
        }
    }
}
