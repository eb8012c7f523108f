// Stand-in for the Amazon In-App Purchasing SDK: gets purchase results.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
    public BasePurchasingObserver(Context context) {
    }

    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
    }
}
