// Stands in for the Google Play (market) app's billing service, the far side of
// IMarketBillingService. There is no checkout screen: a purchase stays pending until a test calls
// approvePurchase, and refund takes an owned product back. Results go out as the market's
// broadcasts to the requesting package.
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketBillingStandIn extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0, RESULT_DEVELOPER_ERROR = 5, PURCHASED = 0, REFUNDED = 2;
    private final Context context;
    /** The catalogue's managed products: owned once bought, returned by a restore. */
    private final List<String> managed;
    private final Set<String> owned = new LinkedHashSet<String>();
    /** Purchase requests waiting for checkout, by product id. */
    private final Map<String, Bundle> pending = new HashMap<String, Bundle>();
    private String packageName;
    private long nextRequestId = 1;

    public MarketBillingStandIn(Context context, String... managedProducts) {
        this.context = context;
        this.managed = Arrays.asList(managedProducts);
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        packageName = request.getString("PACKAGE_NAME");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        long requestId = nextRequestId++;
        if ("REQUEST_PURCHASE".equals(method)) {
            Bundle purchase = new Bundle(request);
            purchase.putLong("REQUEST_ID", requestId);
            pending.put(request.getString("ITEM_ID"), purchase);
            response.putLong("REQUEST_ID", requestId);
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            response.putLong("REQUEST_ID", requestId);
            if (!owned.isEmpty()) {
                sendOrders(request.getLong("NONCE"), owned, PURCHASED, null);
            }
            sendResponseCode(requestId);
        } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
        }
        return response;
    }

    public void approvePurchase(String productId) {
        Bundle purchase = pending.remove(productId);
        if (purchase == null) {
            return;
        }
        if (managed.contains(productId)) {
            owned.add(productId);
        }
        sendResponseCode(purchase.getLong("REQUEST_ID"));
        sendOrders(0, Arrays.asList(productId), PURCHASED, purchase.getString("DEVELOPER_PAYLOAD"));
    }

    public void refund(String productId) {
        if (owned.remove(productId)) {
            sendOrders(0, Arrays.asList(productId), REFUNDED, null);
        }
    }

    private void sendResponseCode(long requestId) {
        context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
                .putExtra("request_id", requestId).putExtra("response_code", RESULT_OK));
    }

    private void sendOrders(long nonce, Iterable<String> productIds, int state, String payload) {
        try {
            JSONArray orders = new JSONArray();
            for (String productId : productIds) {
                orders.put(new JSONObject().put("productId", productId).put("purchaseState", state)
                        .put("purchaseTime", System.currentTimeMillis()).putOpt("developerPayload", payload));
            }
            JSONObject data = new JSONObject().put("orders", orders);
            if (nonce != 0) {
                data.put("nonce", nonce);
            }
            context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .setPackage(packageName).putExtra("inapp_signed_data", data.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
