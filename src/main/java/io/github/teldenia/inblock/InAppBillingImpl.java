/*
 * Manages one premium in-app product through IabHelper and reports whether it is owned to a
 * PurchasesListener. The constructor builds the inventory and purchase callbacks, creates the
 * helper and starts setup, which runs asynchronously. When setup succeeds, the setup callback
 * registers a broadcast receiver and runs the first inventory query; the query callback then sets
 * isPremium and calls the listener. purchasePremium starts the purchase flow, and the hosting
 * activity must pass its results to onActivityResult so the helper can finish it. destroy
 * unregisters the receiver and drops the helper, after which each callback that checks iabHelper
 * for null returns without acting.
 */
package io.github.teldenia.inblock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import io.github.teldenia.inblock.iabutil.IabBroadcastReceiver;
import io.github.teldenia.inblock.iabutil.IabBroadcastReceiver.IabBroadcastListener;
import io.github.teldenia.inblock.iabutil.IabHelper;
import io.github.teldenia.inblock.iabutil.IabHelper.IabAsyncInProgressException;
import io.github.teldenia.inblock.iabutil.IabHelper.OnIabPurchaseFinishedListener;
import io.github.teldenia.inblock.iabutil.IabHelper.OnIabSetupFinishedListener;
import io.github.teldenia.inblock.iabutil.IabHelper.QueryInventoryFinishedListener;
import io.github.teldenia.inblock.iabutil.IabResult;
import io.github.teldenia.inblock.iabutil.Inventory;
import io.github.teldenia.inblock.iabutil.Purchase;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingImpl implements InAppBilling, IabBroadcastListener {

    /**
     * Shared by the first inventory query, the re-query after an already-owned error and the
     * re-query in receivedBroadcast, so all three update isPremium the same way.
     */
    final QueryInventoryFinishedListener queryInventoryFinishedListener;
    final Activity activity;
    final PurchasesListener purchasesListener;
    /**
     * Cached ownership flag returned by isPremiumPurchased; it stays false until a query or
     * purchase callback sets it.
     */
    boolean isPremium = false;
    /**
     * Product ids sent with the first inventory query so their details are fetched; the
     * constructor puts only the premium id in it.
     */
    List<String> skus;
    /**
     * Gates every log call in this class and the helper's own debug logging; with false nothing is
     * logged.
     */
    boolean debug = false;
    /**
     * Stays null if setup fails, which is why destroy checks it before unregistering.
     */
    IabBroadcastReceiver broadcastReceiver;
    private OnIabPurchaseFinishedListener purchaseFinishedListener;
    /**
     * Set to null by destroy; every callback checks it to tell whether it arrived after disposal.
     */
    IabHelper iabHelper;

    public InAppBillingImpl(final Activity activity, PurchasesListener purchasesListener) {

        skus = new ArrayList<String>();
        skus.add("io.github.teldenia.inblock.noads");

        queryInventoryFinishedListener =
                new QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result,
                                                         Inventory inventory) {

                        if (debug) Log.d("InBlockInAppBilling", "Query inventory finished.");

                        // Have we been disposed of in the meantime? If so, quit.
                        if (iabHelper == null) return;

                        // Is it a failure?
                        if (result.isFailure()) {
                            if (debug) Log.d("InBlockInAppBilling", "Query inventory failed. " + result);
                            return;
                        }

                        if (debug) Log.d("InBlockInAppBilling", "Query inventory was successful.");

                        // Do we have the premium upgrade?
                        if (inventory != null) {
                            // Premium counts only when the purchase exists and also passes
                            // verifyDeveloperPayload; if inventory is null, both isPremium and the
                            // listener are left untouched.
                            isPremium = inventory.hasPurchase("io.github.teldenia.inblock.noads")
                                    && verifyDeveloperPayload(inventory.getPurchase("io.github.teldenia.inblock.noads"));
                            if (debug) Log.d("InBlockInAppBilling", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
                            // Each successful query reports one of the two outcomes, so a purchase
                            // that is no longer in the inventory turns premium off in the
                            // listener.
                            if (isPremium && purchasesListener != null) purchasesListener.onPremiumPurchased();
                            else if (purchasesListener != null) purchasesListener.onPremiumRevoked();
                        }

                        if (debug) Log.d("InBlockInAppBilling", "Initial inventory query finished.");
                    }
                };

        // Callback for when a purchase is finished
        purchaseFinishedListener = new OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (debug) Log.d("InBlockInAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);

                // if we were disposed of in the meantime, quit.
                if (iabHelper == null) return;

                if (result.isFailure()) {
                    // if error response ITEM_ALREADY_OWNED - the item already purchased, reload the signed inventory
                    if (result.getResponse() == 7) {
                        try {
                            // The single-argument form queries without product details; if another
                            // async call is running, the refresh is skipped and only logged.
                            iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
                        } catch (IabAsyncInProgressException e) {
                            if (debug) Log.d("InBlockInAppBilling", "Error querying inventory. Another async operation in progress.");
                        }
                    }
                    if (debug) Log.d("InBlockInAppBilling", "Error purchasing: " + result);

                    // A user cancel ends silently; any other failure shows the result text in a
                    // dialog.
                    if (result.getResponse() != IabHelper.IABHELPER_USER_CANCELLED)
                        alert(result.toString());
                    return;
                }
                // Reached only on a successful result, where purchase is used as non-null.
                if (!verifyDeveloperPayload(purchase)) {
                    alert("Error purchasing. Authenticity verification failed.");
                    return;
                }

                if (debug) Log.d("InBlockInAppBilling", "Purchase successful: " + result);

                // Only the premium product sets the flag; a purchase with any other id is accepted
                // without effect.
                if (purchase.getSku().equals("io.github.teldenia.inblock.noads")) {
                    isPremium = true;
                    if (purchasesListener != null) purchasesListener.onPremiumPurchased();
                }
            }
        };

        this.activity = activity;
        this.purchasesListener = purchasesListener;

        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        if (debug) Log.d("InBlockInAppBilling", "Creating IAB helper.");
        // Every other method uses this helper; because setup is asynchronous, the callbacks below
        // may run after the constructor has returned.
        iabHelper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        iabHelper.enableDebugLogging(debug, "InBlockInAppBilling");


        if (debug) Log.d("InBlockInAppBilling", "Starting setup.");
        iabHelper.startSetup(new OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (debug) Log.d("InBlockInAppBilling", "Setup finished.");

                // On failure no receiver is registered and no query runs, so isPremium stays
                // false.
                if (!result.isSuccess()) {
                    // oh noes, there was a problem.
                    if (debug) Log.d("InBlockInAppBilling", "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver is registered after IabHelper is set up, but before the first inventory query.
                broadcastReceiver = new IabBroadcastReceiver(InAppBillingImpl.this);
                IntentFilter broadcastFilter = new IntentFilter(IabBroadcastReceiver.ACTION);
                // Registered on the same activity that destroy later unregisters it from.
                activity.registerReceiver(broadcastReceiver, broadcastFilter);

                // IABUtil is set up, so now you can query for available products and purchase items
                if (debug) Log.d("InBlockInAppBilling", "Setup successful. Querying inventory.");
                try {
                    // Passing true with skus asks for details of those ids along with owned
                    // purchases; if the helper is busy this first query is skipped, leaving
                    // isPremium false until another query runs.
                    iabHelper.queryInventoryAsync(true, skus, null, queryInventoryFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    if (debug) Log.d("InBlockInAppBilling", "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Does nothing after destroy; before setup is done it only shows an alert.
     */
    public void purchasePremium() {

        if (debug) Log.d("InBlockInAppBilling", "Purchase premium clicked");
        if (iabHelper == null) {
            return;
        }

        if (!iabHelper.isSetupDone()) {
            if (debug) Log.d("InBlockInAppBilling", "setup not done");
            alert("Billing service unavailable on device.");
        } else {
            try {
                // 10778 is the request code the helper matches in handleActivityResult, so the
                // activity's results must reach onActivityResult for purchaseFinishedListener to
                // run.
                iabHelper.launchPurchaseFlow(activity, "io.github.teldenia.inblock.noads", 10778,
                        purchaseFinishedListener);
            } catch (IabAsyncInProgressException e) {
                if (debug) Log.d("InBlockInAppBilling", "Another async operation in progress.");
                alert("Another billing operation in progress.");
            }
        }
    }

    public boolean isPremiumPurchased() {
        return isPremium;
    }

    /**
     * Nulling iabHelper after disposeWhenFinished makes any late setup, query or purchase callback
     * return early instead of using the disposed helper.
     */
    public void destroy() {
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
        if (iabHelper != null) {
            iabHelper.disposeWhenFinished();
            iabHelper = null;
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (debug) Log.d("InBlockInAppBilling", "onActivityResult(" + requestCode + ", " + resultCode + ", " + data);
        // After destroy the result is reported as unhandled, so the caller can process it itself.
        if (iabHelper == null) return false;

        // Pass on the activity result to the helper for handling
        boolean handled = iabHelper.handleActivityResult(requestCode, resultCode, data);
        if (handled) {
            if (debug) Log.i("InBlockInAppBilling", "onActivityResult handled by IABUtil.");
        }

        return handled;
    }

    /**************For receiving purchase updates notification************************************/
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        if (debug) Log.d("InBlockInAppBilling", "Received broadcast notification. Querying inventory.");
        // Re-queries with the shared listener so an inventory change announced by broadcast
        // updates isPremium and the PurchasesListener.
        try {
            iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (IabAsyncInProgressException e) {
            if (debug) Log.d("InBlockInAppBilling", "Error querying inventory. Another async operation in progress.");
        }
    }

    /**************Helper methods***************************************************************/
    final boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Posts the dialog to the activity's UI thread so callers on any thread can use it; the OK
     * button has no listener and only dismisses the dialog.
     */
    final void alert(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                if (debug) Log.d("InBlockInAppBilling", "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }

}
