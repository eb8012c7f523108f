/*
 * Holds the request methods, Bundle keys, broadcast actions and extras of the market's billing
 * protocol, plus two enums that turn the protocol's integer codes into names.
 */
package com.fenlalor.LogoQuiz.util;

/**
 * Names and codes of the market's in-app billing protocol (version 2).
 */
public class Consts {

    /**
     * The declaration order is the protocol's numbering, RESULT_OK being 0 and RESULT_ERROR 6, so
     * reordering the constants changes what every code means.
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        /** A number outside the protocol counts as RESULT_ERROR. */
        public static ResponseCode valueOf(int index) {
            // For example, 4 gives RESULT_ITEM_UNAVAILABLE, while the -1 that callers use when a
            // code is absent gives RESULT_ERROR.
            return index < 0 || index >= values().length ? RESULT_ERROR : values()[index];
        }
    }

    public enum PurchaseState {
        PURCHASED, CANCELED, REFUNDED;

        public static PurchaseState valueOf(int index) {
            // Order again gives the numbers, PURCHASED 0 to REFUNDED 2; any other value becomes
            // CANCELED, which ResponseHandler neither stores nor deletes.
            return index < 0 || index >= values().length ? CANCELED : values()[index];
        }
    }

    // The market's service, its broadcasts and their extras
    public static final String
            MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND",
            MARKET_PACKAGE = "com.android.vending",
            ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE",
            ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED",
            INAPP_SIGNED_DATA = "inapp_signed_data",
            INAPP_REQUEST_ID = "request_id",
            INAPP_RESPONSE_CODE = "response_code";
    // sendBillingRequest's methods and Bundle keys
    public static final String
            CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED",
            REQUEST_PURCHASE = "REQUEST_PURCHASE",
            RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS",
            BILLING_REQUEST = "BILLING_REQUEST",
            API_VERSION = "API_VERSION",
            PACKAGE_NAME = "PACKAGE_NAME",
            ITEM_ID = "ITEM_ID",
            ITEM_TYPE = "ITEM_TYPE",
            DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD",
            NONCE = "NONCE",
            RESPONSE_CODE = "RESPONSE_CODE",
            REQUEST_ID = "REQUEST_ID";
}
