// Stand-in for the Amazon In-App Purchasing SDK: a purchase is answered FAILED (unpaid) unless a
// test has set another status; the receipt comes only with SUCCESSFUL or ALREADY_ENTITLED.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;

import java.util.UUID;

public final class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static PurchaseResponse.PurchaseRequestStatus responseStatus;

    public static void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    public static String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        PurchaseRequestStatus status = responseStatus != null ? responseStatus : PurchaseRequestStatus.FAILED;
        boolean granted = status == PurchaseRequestStatus.SUCCESSFUL || status == PurchaseRequestStatus.ALREADY_ENTITLED;
        final PurchaseResponse response = new PurchaseResponse(requestId, status, granted ? new Receipt(sku) : null);
        final BasePurchasingObserver target = observer;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onPurchaseResponse(response);
                }
            });
        }
        return requestId;
    }

    /** Only tests call this, in place of the buyer; null means unpaid. */
    public static void setResponseStatus(PurchaseRequestStatus status) {
        responseStatus = status;
    }
}
