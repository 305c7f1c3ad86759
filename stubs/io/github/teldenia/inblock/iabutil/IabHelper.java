/*
 * Stand-in for the Google Play billing client (its IabHelper), which can't be had here. It answers
 * as for a user who has bought nothing: setup succeeds, every inventory is empty, and a purchase
 * flow fails with "billing unavailable". Results come later on the main thread, as the real
 * client's do, and only one operation may be in progress at a time.
 */
package io.github.teldenia.inblock.iabutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    // Nothing can be bought here, so nothing is ever owned.
    private static final List<Purchase> OWNED = Collections.emptyList();

    private final Handler mainHandler;
    private boolean debug;
    private String tag = "IabHelper";
    private boolean setupStarted;
    private boolean setupDone;
    private boolean disposed;
    private boolean disposeAfterAsync;
    // Name of the operation in progress, null when there is none
    private String asyncOperation;
    private boolean purchasePending;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    // The store's answer to a purchase flow
    private final Runnable storeAnswer = new Runnable() {
        @Override
        public void run() {
            finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Unable to buy item: billing is not available on this device."));
        }
    };

    public IabHelper(Context context, String base64PublicKey) {
        // The key would verify the store's signatures; there is no store here.
        mainHandler = new Handler(context.getMainLooper());
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debug = enable;
        this.tag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupStarted) throw new IllegalStateException("IAB helper is already set up.");
        setupStarted = true;
        log("Starting setup.");
        // Setup always reports success here, even when called with no Play Store present. The real
        // helper binds to the billing service first and can report billing unavailable.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // No SKU details come back: there is no store to describe the items.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!disposed && listener != null) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            new Inventory(OWNED));
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        purchasePending = true;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        log("Buying " + sku + ": no store to start.");
        // The real client starts the store's buy screen here; this one answers "unavailable".
        mainHandler.post(storeAnswer);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!purchasePending || requestCode != purchaseRequestCode) return false;
        if (resultCode == Activity.RESULT_CANCELED) {
            finishPurchase(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."));
        } else {
            finishPurchase(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "No purchase data: billing is not available on this device."));
        }
        return true;
    }

    public void disposeWhenFinished() {
        if (asyncOperation != null) {
            log("Will dispose after " + asyncOperation + " finishes.");
            disposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private void finishPurchase(IabResult result) {
        if (!purchasePending) return;
        mainHandler.removeCallbacks(storeAnswer);
        purchasePending = false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        log("Purchase finished: " + result);
        if (!disposed && listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /**
     * The real helper's dispose also unbinds from the billing service. This stub has no service,
     * so it only clears its flags and any store answer that is still queued.
     */
    private void dispose() {
        log("Disposing.");
        disposed = true;
        setupDone = false;
        purchasePending = false;
        purchaseListener = null;
        mainHandler.removeCallbacks(storeAnswer);
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because "
                    + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        log("Started " + operation + ".");
    }

    private void flagEndAsync() {
        log("Ended " + asyncOperation + ".");
        asyncOperation = null;
        if (disposeAfterAsync) dispose();
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IAB helper was disposed of.");
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up: can't " + operation + ".");
    }

    private void log(String message) {
        if (debug) Log.d(tag, "Billing stand-in: " + message);
    }
}
