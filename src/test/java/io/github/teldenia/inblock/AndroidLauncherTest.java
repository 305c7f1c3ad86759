/*
 * Robolectric tests of AndroidLauncher's own work. Each test starts the activity through the
 * manifest's launch intent, calls one ActionResolver method and checks the intent it started, the
 * dialog it showed or the game's state. Work posted to the main looper is run by idling it. Work
 * posted for the game's thread is taken from the launcher's runnable queue by hand.
 */
package io.github.teldenia.inblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.utils.Array;

import io.github.teldenia.inblock.iabutil.IabBroadcastReceiver;
import io.github.teldenia.inblock.manager.ADManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Android launcher's own work, under Robolectric (there is no GL, so the game's create() never runs). */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    private ActivityController<AndroidLauncher> controller;

    /** Starts the activity the manifest names as the launcher. */
    private AndroidLauncher start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.github.teldenia.inblock");
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        assertEquals(AndroidLauncher.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so onCreate has built the
        // game and billing.
        controller = Robolectric.buildActivity(AndroidLauncher.class, launch).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before start() gets to it, and then there is
        // nothing to take down.
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void launcherIsCreatedAndResumed() {
        AndroidLauncher launcher = start();
        assertTrue(launcher.isResumed());
        // The game given to initialize is the one the backend runs as its listener.
        assertEquals(launcher.game, launcher.getApplicationListener());
        assertFalse(launcher.game.isPremium());
    }

    @Test
    public void shareStartsChooserWithScoreText() {
        AndroidLauncher launcher = start();
        launcher.share("Share via", "InBlock", "I scored 1234 in Classic");
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("InBlock", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I scored 1234 in Classic", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStorePage() {
        AndroidLauncher launcher = start();
        launcher.rate();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI ends with the package name the launcher reads from its own context.
        assertEquals("market://details?id=io.github.teldenia.inblock", view.getDataString());
    }

    @Test
    public void versionNameIsThePomVersion() {
        String pomVersion = System.getProperty("inblock.version");
        assertNotNull("surefire passes the pom's version as inblock.version", pomVersion);
        assertEquals(pomVersion, start().getVersionName());
    }

    @Test
    public void buyingPremiumEndsInBillingAlertAndStaysUnpaid() {
        AndroidLauncher launcher = start();
        launcher.purchasePremium();
        // Idling the main looper lets the purchase flow run until its alert is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().contains("Unable to buy"));
        // A purchase that ends in the alert must leave both billing and the game unpaid.
        assertFalse(launcher.billing.isPremiumPurchased());
        assertFalse(launcher.game.isPremium());
    }

    @Test
    public void purchasesBroadcastQueriesInventoryAgain() {
        AndroidLauncher launcher = start();
        // Only a test makes the game premium; the stand-in's fresh inventory must revoke it
        launcher.game.onPremiumPurchased();
        // The broadcast makes billing read its inventory again; idling lets that finish, and the
        // game must come out of it not premium.
        launcher.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.game.isPremium());
    }

    @Test
    public void openedInterstitialReachesAdManagerOnGameThread() throws Exception {
        AndroidLauncher launcher = start();
        // The game's create() makes its ADManager but needs GL: set one as create() would
        final int[] opened = {0};
        // adManager is private, so reflection puts the overriding ADManager in place of the one
        // create() would make.
        Field adManager = MyGame.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        adManager.set(launcher.game, new ADManager(launcher) {
            @Override
            public void onAdOpened() {
                opened[0]++;
            }
        });
        // getRunnables is the queue postRunnable fills; its size before and after showInterstitial
        // shows the opened callback was queued, not run.
        Array<Runnable> queued = launcher.getRunnables();
        int before = queued.size;
        launcher.showInterstitial();
        assertEquals("not run on the UI thread", 0, opened[0]);
        assertEquals("queued for the game's thread", before + 1, queued.size);
        queued.pop().run(); // what the render thread does next frame
        // Only once the queued runnable has run has the ADManager heard of the opened ad.
        assertEquals(1, opened[0]);
    }
}
