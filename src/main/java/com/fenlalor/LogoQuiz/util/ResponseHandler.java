package com.fenlalor.LogoQuiz.util;

import android.content.Context;

/**
 * Passes BillingService's results to the registered PurchaseObserver (none while no store is
 * open) and keeps the purchase database in step with the orders.
 */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    public static synchronized void unregister(PurchaseObserver observer) {
        sPurchaseObserver = null;
    }

    static synchronized void checkBillingSupportedResponse(boolean supported, String type) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postBillingSupported(supported, type);
        }
    }

    static synchronized void responseCodeReceived(BillingService.BillingRequest request,
                                                  Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postResponseCode(request, responseCode);
        }
    }

    /**
     * An owned product (one the restore returned) is stored for replay and a refund removes it.
     * A plain purchase is only passed on, so a hint pack is granted once.
     */
    static synchronized void purchaseResponse(Context context, Consts.PurchaseState purchaseState,
                                              String productId, long purchaseTime,
                                              String developerPayload, boolean owned) {
        boolean refunded = purchaseState == Consts.PurchaseState.REFUNDED;
        if (refunded || (owned && purchaseState == Consts.PurchaseState.PURCHASED)) {
            PurchaseDatabase db = new PurchaseDatabase(context);
            if (refunded) {
                db.delete(productId);
            } else {
                db.insert(productId);
            }
            db.close();
        }
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, purchaseTime, developerPayload);
        }
    }
}
