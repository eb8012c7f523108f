/*
 * Talks to the market's billing service through a bound IMarketBillingService. Each public request
 * builds a BillingRequest Bundle, and runRequest either sends it at once when connected or queues
 * it and binds, after which onServiceConnected drains the queue. A sent request that got a request
 * id is remembered until its RESPONSE_CODE broadcast arrives, and ResponseHandler then routes that
 * code. PURCHASE_STATE_CHANGED broadcasts are parsed into orders for ResponseHandler. setContext
 * must be called before any request, because requests and binding use that context.
 */
package com.fenlalor.LogoQuiz.util;

import static com.fenlalor.LogoQuiz.util.Consts.*;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Client of the market's billing service; requests wait until it is bound. The market answers in
 * the returned Bundle and later by broadcast (a request's final RESPONSE_CODE; orders as JSON in
 * PURCHASE_STATE_CHANGED), received while bound.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";
    private Context mContext;
    private IMarketBillingService mService;
    /**
     * True between a successful bindService and unbind; the receiver is registered exactly while
     * it is true.
     */
    private boolean mBound;
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
    /**
     * Keyed by the REQUEST_ID the service returned; an entry is removed when its broadcast
     * arrives.
     */
    private final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();
    /** Orders that come back with this nonce answer the restore: the products owned for good. */
    private long mRestoreNonce;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_RESPONSE_CODE.equals(intent.getAction())) {
                // A broadcast without an id reads -1, which is never stored, so it is ignored.
                BillingRequest request = mSentRequests.remove(intent.getLongExtra(INAPP_REQUEST_ID, -1));
                if (request != null) {
                    ResponseHandler.responseCodeReceived(request, ResponseCode.valueOf(
                            intent.getIntExtra(INAPP_RESPONSE_CODE, -1)));
                }
            } else {
                // Any other action the filter lets through is PURCHASE_STATE_CHANGED.
                purchaseStateChanged(intent.getStringExtra(INAPP_SIGNED_DATA));
            }
        }
    };

    class BillingRequest {
        final Bundle mRequest = new Bundle();

        BillingRequest(String method) {
            mRequest.putString(BILLING_REQUEST, method);
            mRequest.putInt(API_VERSION, 2);
            mRequest.putString(PACKAGE_NAME, mContext.getPackageName());
        }

        /** Sends now if bound, else queues and binds; false if the market cannot be bound. */
        boolean runRequest() {
            if (mService != null) {
                send();
                return true;
            }
            mPendingRequests.add(this);
            return bind();
        }

        void send() {
            try {
                Bundle response = mService.sendBillingRequest(mRequest);
                long requestId = response.getLong(REQUEST_ID, -1);
                // Only a non-negative id is stored, so a request that got no id waits for no
                // broadcast.
                if (requestId >= 0) {
                    mSentRequests.put(requestId, this);
                }
                // The synchronous code from the Bundle goes to responded, and a missing code, read
                // as -1, becomes RESULT_ERROR.
                responded(ResponseCode.valueOf(response.getInt(RESPONSE_CODE, -1)));
            } catch (RemoteException e) {
                Log.w(TAG, "billing request failed", e);
                // With mService null, later requests are queued until onServiceConnected runs
                // again; this request itself is not resent.
                mService = null;
            }
        }

        /**
         * Does nothing by default; checkBillingSupported overrides it to report the result.
         */
        void responded(ResponseCode responseCode) {
        }
    }

    public class RequestPurchase extends BillingRequest {
        RequestPurchase(String productId, String type, String developerPayload) {
            super(REQUEST_PURCHASE);
            mRequest.putString(ITEM_ID, productId);
            mRequest.putString(ITEM_TYPE, type);
            mRequest.putString(DEVELOPER_PAYLOAD, developerPayload);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super(RESTORE_TRANSACTIONS);
            // Each restore gets a fresh random nonce that replaces the last one, so only the
            // newest restore's orders count as owned.
            mRestoreNonce = new SecureRandom().nextLong();
            mRequest.putLong(NONCE, mRestoreNonce);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported(final String type) {
        BillingRequest request = new BillingRequest(CHECK_BILLING_SUPPORTED) {
            @Override
            void responded(ResponseCode responseCode) {
                ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK, type);
            }
        };
        request.mRequest.putString(ITEM_TYPE, type);
        return request.runRequest();
    }

    public boolean requestPurchase(String productId, String type, String developerPayload) {
        return new RequestPurchase(productId, type, developerPayload).runRequest();
    }

    public boolean restoreTransactions() {
        return new RestoreTransactions().runRequest();
    }

    private boolean bind() {
        if (!mBound) {
            // setPackage limits the bind to the market's own package.
            mBound = mContext.bindService(new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage(MARKET_PACKAGE),
                    this, Context.BIND_AUTO_CREATE);
            if (mBound) {
                IntentFilter filter = new IntentFilter(ACTION_RESPONSE_CODE);
                filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
                // The receiver is registered only after a successful bind, so unbind can
                // unregister it on mBound alone.
                mContext.registerReceiver(mReceiver, filter);
            }
        }
        return mBound;
    }

    public void unbind() {
        if (mBound) {
            mContext.unregisterReceiver(mReceiver);
            mContext.unbindService(this);
            mBound = false;
        }
        // Cleared even when not bound, so the next request queues and binds anew.
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IMarketBillingService.Stub.asInterface(service);
        BillingRequest request;
        // Stops if a send fails and clears mService; the remaining requests stay queued for the
        // next connection.
        while (mService != null && (request = mPendingRequests.poll()) != null) {
            request.send();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    private void purchaseStateChanged(String signedData) {
        try {
            JSONObject data = new JSONObject(signedData);
            // optLong gives 0 for a missing nonce, and mRestoreNonce is 0 before any restore, so
            // the zero check keeps such data from counting as owned.
            boolean owned = mRestoreNonce != 0 && data.optLong("nonce") == mRestoreNonce;
            JSONArray orders = data.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // An unknown purchaseState number becomes CANCELED, and a missing developerPayload
                // is passed as null.
                ResponseHandler.purchaseResponse(mContext, PurchaseState.valueOf(order.getInt("purchaseState")),
                        order.getString("productId"), order.optLong("purchaseTime"),
                        order.optString("developerPayload", null), owned);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad purchase data", e);
        }
    }
}
