/*
 * A store screen for buying two hint packs and ad removal through Google Play in-app billing, with
 * an Amazon purchasing observer that can be registered too. Billing is set up in the constructor:
 * a BillingService on the application context, a StorePurchaseObserver registered with
 * ResponseHandler, and a background thread that replays purchases already in the local
 * PurchaseDatabase into GameManager. When "inapp" billing is reported as supported, transactions
 * are restored until one restore succeeds, which sets a flag in "sPrefs". Purchase state changes
 * grant or revoke products, and onStop unregisters the observer, closes the database and unbinds
 * the service.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.util.BillingService;
import com.fenlalor.LogoQuiz.util.Consts;
import com.fenlalor.LogoQuiz.util.PurchaseDatabase;
import com.fenlalor.LogoQuiz.util.PurchaseObserver;
import com.fenlalor.LogoQuiz.util.ResponseHandler;

public class StoreDialog extends Dialog {
    private static final String TAG = StoreDialog.class.toString();
    private Context context;
    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;
    private AmazonPurchasingObserver amazonPurchasingObserver;
    private StorePurchaseObserver mStorePurchaseObserver;
    private Handler mHandler;
    /**
     * Preferences file and key that record a successful restore of transactions.
     */
    private static final String STORE_PREFS = "sPrefs";
    private static final String DB_INITIALIZED = "db_initialized";
    private Button hintButton1, hintButton2, adFreeButton;

    public StoreDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;

        // Billing is set up before the layout, so mBillingService exists by the time any buy
        // button can be clicked.
        initGooglePlayStore();

        setContentView(R.layout.store_layout);
        Rect r = new Rect();
        // The root layout is sized to the visible display area, so the store fills the screen.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.store_root);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = r.width();
        params.height = r.height();
        view.setLayoutParams(params);

        Resources.applyTypeface(view, Resources.getFont(context));

        findViewById(R.id.store_cancel_button).setOnClickListener(closeBtnListener);
        findViewById(R.id.store_freehints_button).setOnClickListener(freehintsBtnListener);
        hintButton1 = (Button) findViewById(R.id.store_hint_button1);
        hintButton1.setOnClickListener(buyBtnListener);
        hintButton2 = (Button) findViewById(R.id.store_hint_button2);
        hintButton2.setOnClickListener(buyBtnListener);
        adFreeButton = (Button) findViewById(R.id.store_removeads_button);
        adFreeButton.setOnClickListener(buyBtnListener);
    }

    public void initGooglePlayStore() {
        mHandler = new Handler();
        // The Handler is created on the thread running the constructor, which ties it to that
        // thread's Looper.
        mStorePurchaseObserver = new StorePurchaseObserver(context.getApplicationContext(), mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(context.getApplicationContext());
        mPurchaseDatabase = new PurchaseDatabase(context.getApplicationContext());
        ResponseHandler.register(mStorePurchaseObserver);
        // The result is only printed here; restoring is driven by the observer's
        // onBillingSupported callback.
        if (mBillingService.checkBillingSupported("inapp")) {
            System.out.println("In-App Billing supported");
        } else {
            System.out.println("In-App Billing not supported");
        }
        // The database is read on a new thread, so the query stays off the calling thread.
        initializeOwnedItems();
    }

    /**
     * Registers an observer that grants the SKU for successful or already-entitled Amazon purchase
     * responses.
     */
    public void initAmazonAppStore() {
        amazonPurchasingObserver = new AmazonPurchasingObserver(context.getApplicationContext());
        PurchasingManager.registerObserver(amazonPurchasingObserver);
    }

    private void initializeOwnedItems() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInitializeOwnedItems();
            }
        }).start();
    }

    private void doInitializeOwnedItems() {
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        // A null cursor means there is nothing to replay.
        if (cursor == null) {
            return;
        }

        try {
            // getColumnIndexOrThrow throws when the _id column is missing; the finally block still
            // closes the cursor.
            final int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                final String productId = cursor.getString(productIdCol);
                // Each stored product id is granted again, so owned items are restored into the
                // manager on every opening.
                GameManager.getGameManager(context.getApplicationContext()).productPurchased(productId);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Teardown mirrors the setup in initGooglePlayStore.
        ResponseHandler.unregister(mStorePurchaseObserver);
        mPurchaseDatabase.close();
        mBillingService.unbind();
    }

    View.OnClickListener closeBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            cancel();
        }
    };


    View.OnClickListener freehintsBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            // The store's owner activity is handed on, so the free-hints close button can refresh
            // the hint count in a LogoSelectionActivity.
            FreeHintsDialog dlg = new FreeHintsDialog(StoreDialog.this.getContext());
            if (StoreDialog.this.getOwnerActivity() != null) {
                dlg.setOwnerActivity(StoreDialog.this.getOwnerActivity());
            }
            dlg.show();

        }
    };

    View.OnClickListener buyBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            // Buttons are matched by reference to product ids: hintpack25, hintpack120 or adfree;
            // any other view requests nothing.
            if (v == hintButton1) {
                mBillingService.requestPurchase("hintpack25", "inapp", null);
            } else if (v == hintButton2) {
                mBillingService.requestPurchase("hintpack120", "inapp", null);
            } else if (v == adFreeButton) {
                mBillingService.requestPurchase("adfree", "inapp", null);
            }
        }
    };


    private void restoreDatabase() {
        SharedPreferences prefs = context.getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        // The flag is set only in onRestoreTransactionsResponse on RESULT_OK, so a failed restore
        // is retried the next time billing support is reported.
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }


    private class AmazonPurchasingObserver extends BasePurchasingObserver {
        public AmazonPurchasingObserver(final Context context) {
            super(context);
        }

        @Override
        public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
            System.out.println("onPurchaseResponse" + purchaseResponse);
            // Both SUCCESSFUL and ALREADY_ENTITLED grant the receipt's SKU; any other status
            // changes nothing.
            if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL || purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
                GameManager mgr = GameManager.getGameManager(StoreDialog.this.context.getApplicationContext());
                mgr.productPurchased(purchaseResponse.getReceipt().getSku());
            }
        }
    }


    private class StorePurchaseObserver extends PurchaseObserver {

        public StorePurchaseObserver(Context context, Handler handler) {
            super(context, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            // Only a supported "inapp" report triggers a restore; a null type is ignored.
            if (type != null && type.equals("inapp") && supported) {
                restoreDatabase();
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                                          int quantity, long purchaseTime, String developerPayload) {
            GameManager mgr = GameManager.getGameManager(StoreDialog.this.context.getApplicationContext());
            // PURCHASED grants the item and REFUNDED revokes it; any other state changes nothing.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                mgr.productPurchased(itemId);
            } else if (purchaseState == Consts.PurchaseState.REFUNDED) {
                mgr.productReturned(itemId);
            }
        }

        /**
         * Left empty; entitlements change only in onPurchaseStateChange.
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                                              Consts.ResponseCode responseCode) {
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                                                  Consts.ResponseCode responseCode) {
            // Any other response code leaves the flag unset, so the restore runs again later.
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = StoreDialog.this.context.getSharedPreferences(STORE_PREFS, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            }
        }
    }


}
