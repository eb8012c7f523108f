/*
 * Robolectric tests for the store dialog's purchases. MarketBillingStandIn is bound as the Play
 * billing service, and Amazon's PurchasingManager is driven directly. A hint pack is granted only
 * once the market approves, and it leaves no database row. Ad removal is restored on a new
 * install, replayed from PurchaseDatabase when the market can't be bound, and taken back on
 * refund. open, click and idle run the main looper after each action so posted replies land before
 * the asserts; introButton is also used by SettingsTest.
 */
package com.fenlalor.LogoQuiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.MarketBillingStandIn;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.util.PurchaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    Application app;
    GameManager mgr;
    MarketBillingStandIn market;

    @Before
    public void setUp() throws Exception {
        CleanState.reset();
        app = RuntimeEnvironment.getApplication();
        mgr = GameManager.getGameManager(app);
        market = new MarketBillingStandIn(app, "adfree");
        // Binding is set up before any store opens, so the dialog's bindService reaches this
        // object.
        bindMarket(market);
    }

    void bindMarket(MarketBillingStandIn service) {
        // Maps the Play billing component to the given object; bindMarket(null) is used to leave
        // the market out of reach.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"), service);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StoreDialog open(View storeButton) {
        storeButton.performClick();
        idle();
        // The store's tap shows a dialog, so the latest dialog after idling is cast to
        // StoreDialog.
        return (StoreDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the intro screen and finds its button with this label. */
    static View introButton(String label) {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case; with no match,
        // get(0) throws IndexOutOfBoundsException.
        intro.findViewById(R.id.root).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static void click(StoreDialog store, int id) {
        store.findViewById(id).performClick();
        idle();
    }

    boolean adFrameShown() {
        // Builds a fresh activity, so the ad frame reflects the ad-free state at creation.
        return Robolectric.buildActivity(LogoSelectionActivity.class).setup().get()
                .findViewById(R.id.ad_frame).getVisibility() == View.VISIBLE;
    }

    @Test
    public void hintPackIsGrantedOnceWhenTheMarketApproves() {
        View storeButton = introButton("Store");
        StoreDialog store = open(storeButton);
        click(store, R.id.store_hint_button1);
        // Tapping buy alone grants nothing; hints come only with the market's approval.
        assertEquals(0, mgr.getHintsCount());

        market.approvePurchase("hintpack25");
        idle();
        assertEquals(25, mgr.getHintsCount());

        click(store, R.id.store_cancel_button);
        store = open(storeButton);
        // Reopening the store grants nothing more, and the hint pack leaves no row in the purchase
        // database.
        assertEquals(25, mgr.getHintsCount());
        assertEquals(0, new PurchaseDatabase(app).queryAllPurchasedItems().getCount());
    }

    @Test
    public void adRemovalIsRestoredReplayedAndRefunded() throws Exception {
        View storeButton = Robolectric.buildActivity(LogoSelectionActivity.class).setup().get()
                .findViewById(R.id.available_hints_button);
        StoreDialog store = open(storeButton);
        click(store, R.id.store_removeads_button);
        assertFalse(mgr.isAdFree());
        market.approvePurchase("adfree");
        idle();
        assertFalse(adFrameShown());
        click(store, R.id.store_cancel_button);

        // a new install: no database, no restore done, no ad-free flag
        for (String name : app.databaseList()) {
            app.deleteDatabase(name);
        }
        app.getSharedPreferences("sPrefs", 0).edit().clear().commit();
        mgr.setAdFree(false);
        store = open(storeButton);
        assertTrue(mgr.isAdFree());
        click(store, R.id.store_cancel_button);

        // with the market out of reach, the restored row is replayed from the database
        bindMarket(null);
        mgr.setAdFree(false);
        store = open(storeButton);
        // Polls in real time for up to 500 × 10 ms = 5 s, because idling the main looper isn't
        // what delivers the replay from the database.
        for (int i = 0; i < 500 && !mgr.isAdFree(); i++) {
            Thread.sleep(10);
        }
        assertTrue(mgr.isAdFree());
        click(store, R.id.store_cancel_button);

        bindMarket(market);
        open(storeButton);
        // The refund takes ad removal back: the ad frame shows again and the database row is
        // removed.
        market.refund("adfree");
        idle();
        assertTrue(adFrameShown());
        assertEquals(0, new PurchaseDatabase(app).queryAllPurchasedItems().getCount());
    }

    @Test
    public void amazonPurchaseGrantsOnlyWhenPaid() {
        View storeButton = introButton("Store");
        StoreDialog store = open(storeButton);
        // Sets up the Amazon purchase path before any request is made.
        store.initAmazonAppStore();
        PurchasingManager.initiatePurchaseRequest("hintpack25");
        idle();
        // The first request, made before a SUCCESSFUL status is set, grants no hints.
        assertEquals(0, mgr.getHintsCount());

        PurchasingManager.setResponseStatus(PurchaseRequestStatus.SUCCESSFUL);
        PurchasingManager.initiatePurchaseRequest("hintpack25");
        idle();
        // Once the status is SUCCESSFUL, the same request grants the 25 hints.
        assertEquals(25, mgr.getHintsCount());
    }
}
