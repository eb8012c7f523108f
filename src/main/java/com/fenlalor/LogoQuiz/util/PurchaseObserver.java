/*
 * Base class for a screen that wants billing results. ResponseHandler calls the package-private
 * post methods, which move onto the given Handler's thread before they invoke the matching
 * abstract callback. The Handler therefore decides where the subclass's callbacks run, so a
 * Handler on the main looper lets them touch views.
 */
package com.fenlalor.LogoQuiz.util;

import android.content.Context;
import android.os.Handler;

/**
 * Receives the billing results that ResponseHandler passes on, each on the observer's Handler.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    public PurchaseObserver(Context context, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                               int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                                   Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                       Consts.ResponseCode responseCode);

    void postBillingSupported(final boolean supported, final String type) {
        mHandler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported, type);
            }
        });
    }

    void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
                                 final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                // Quantity is always 1, and each order of a broadcast arrives as its own call.
                onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, developerPayload);
            }
        });
    }

    /**
     * Runs for the final code from the RESPONSE_CODE broadcast, not for the first code returned by
     * the send.
     */
    void postResponseCode(final BillingService.BillingRequest request, final Consts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                // Only purchase and restore requests have callbacks here. Any other request, such
                // as the billing-support check, is dropped at this point and reports through
                // onBillingSupported instead.
                if (request instanceof BillingService.RequestPurchase) {
                    onRequestPurchaseResponse((BillingService.RequestPurchase) request, responseCode);
                } else if (request instanceof BillingService.RestoreTransactions) {
                    onRestoreTransactionsResponse((BillingService.RestoreTransactions) request, responseCode);
                }
            }
        });
    }
}
