/*
 * Shows one pack's logos as swipeable pages of equal grids and opens a shared logo dialog for the
 * tapped one. onCreate loads the pack named by the "packId" extra and has calcSizes fit the tile
 * size, row count and spacing to the window. It then slices the pack into pages of LogosPerPage
 * logos, each a GridView with its own adapter. Grid taps go through logoSelected to the lazily
 * built LogoDialog. The dialog's update listener redraws the changed tile, refreshes the hint
 * button and logs an event once every logo of the pack is guessed, and Back closes an open dialog
 * before leaving the screen.
 */
package com.fenlalor.LogoQuiz;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;
import com.fenlalor.LogoQuiz.util.ImageUtil;
import com.fenlalor.LogoQuiz.util.TapjoyPointsListener;
import com.fenlalor.LogoQuiz.view.LogoDialog;
import com.fenlalor.LogoQuiz.view.LogoPageAdapter;
import com.fenlalor.LogoQuiz.view.LogoViewAdapter;
import com.fenlalor.LogoQuiz.view.NotificationView;
import com.fenlalor.LogoQuiz.view.SamplePagerAdapter;
import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoSelectionActivity extends BaseActivity {
    private GameManager mgr;
    /**
     * Tile edge and vertical grid spacing in pixels, both set by calcSizes before any page is
     * built.
     */
    int logoSize;
    int logoHSpacing;

    private static final int MAX_ROWS = 6;
    private static final int MAX_COLS = 4;
    /**
     * Pack shown when the launching intent carries no extras at all; an extras bundle without
     * "packId" yields 0 from getInt instead.
     */
    private int packId = 1;
    private int logoCols = MAX_COLS;
    /**
     * Row count and page capacity start as defaults and are overwritten by calcSizes, so the pages
     * use the fitted values.
     */
    private int logoRows = 5;
    private int LogosPerPage = logoCols * logoRows;
    private com.google.ads.AdView adView;

    private Pack pack = null;

    /**
     * Handles taps on grid cells by looking the Logo up in that grid's own adapter.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            GridView gridView = (GridView)parent;
            Logo logo =  (Logo)gridView.getAdapter().getItem(position);

            logoSelected(gridView, logo);
        }
    };

    LogoPageAdapter.LogoClickListener logoClickListener = new LogoPageAdapter.LogoClickListener() {
        @Override
        public void onLogoClicked(GridView gridView, Logo logo) {
            logoSelected(gridView, logo);
        }
    };

    LogoDialog logoDialog;

    /**
     * Called back by LogoDialog after it changes a logo or the hint count.
     */
    LogoDialog.UpdateListener logoUpdateListener = new LogoDialog.UpdateListener() {
        @Override
        public void onUpdateLogo(GridView gridView, Logo logo) {
            // Only a tile currently present in the grid, found by its logo tag, is redrawn;
            // otherwise nothing is invalidated.
            View v = gridView.findViewWithTag(logo);
            if( v != null ) {
                LogoViewAdapter adapter = (LogoViewAdapter)gridView.getAdapter();
                adapter.invalidateView(v);
            }

            // The solved event is sent whenever an update finds the guessed count equal to the
            // pack size, with the pack id and size as parameters.
            if (pack.getLogoCount() == mgr.getGuessedCountForPack(pack.id)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Pack index", Integer.toString(pack.id));
                params.put("Pack size", Integer.toString(pack.getLogoCount()));

                FlurryAgent.logEvent("Pack solved", params, false);
            }
        }

        @Override
        public void onUpdateHints() {
            updateHintsCount();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mgr = GameManager.getGameManager(getApplicationContext());

        setContentView(R.layout.logo_selection_layout);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            packId = extras.getInt("packId");
        }

        pack = mgr.getPackWithNumber(packId);
        // Must run before the pages are built, because it sets LogosPerPage, logoSize and
        // logoHSpacing used below.
        calcSizes();

        LayoutInflater inflater = getLayoutInflater();
        List<View> pages = new ArrayList<View>();

        // Rounds up so a partial last page still gets a grid, e.g. 50 logos at 24 per page give 3
        // pages starting at 0, 24 and 48.
        int pages_count = (int)Math.ceil((float)pack.getLogoCount()/LogosPerPage);
        for( int i=0; i<pages_count; i++ ) {
            List<Logo> logos = pack.getLogoSublist(i*LogosPerPage, LogosPerPage);

            GridView gridView = (GridView)inflater.inflate(R.layout.logo_grid_view, null);
            gridView.setNumColumns(logoCols);
            gridView.setVerticalSpacing(logoHSpacing);

            LogoViewAdapter logoViewAdapter = new LogoViewAdapter(this, logos, logoSize);
            logoViewAdapter.setFirstPage(i == 0);
            gridView.setAdapter(logoViewAdapter);
            gridView.setOnItemClickListener(onItemClickListener);

            pages.add(gridView);
        }

        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);

        ViewPager viewPager = (ViewPager) findViewById(R.id.logo_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive instead of rebuilding their
        // grids on every swipe.
        viewPager.setOffscreenPageLimit(2);

        updateHintsCount();

        TextView levelText = (TextView)findViewById(R.id.level_text_view);
        levelText.setText("Level " + packId);

        Resources.applyTypeface((ViewGroup)findViewById(R.id.root), Resources.getFont(getApplicationContext()));

        // The banner is added only when the game is not ad-free; otherwise its frame is removed
        // from the layout, matching the height calcSizes leaves for it.
        if( !mgr.isAdFree() ) {
            // Create the adView
            adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

            LinearLayout layout = (LinearLayout)findViewById(R.id.ad_frame);

            // Add the adView to it
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            layout.addView(adView, lp);

            // Initiate a generic request to load it with an ad
            adView.loadAd(new AdRequest());
        } else {
            findViewById(R.id.ad_frame).setVisibility(View.GONE);
        }

        // Connects only when no instance exists yet; onResume relies on an instance to query the
        // point balance.
        if (TapjoyConnect.getTapjoyConnectInstance() == null) {
            TapjoyConnect.requestTapjoyConnect(getApplicationContext(),
                    "YOUR_TAPJOY_APP_ID",
                    "YOUR_TAPJOY_SECRET_KEY");
        }

        ImageUtil.setupBackButton(findViewById(R.id.back_button), getApplicationContext());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Fits the fixed column count to the visible window width and as many rows as fit its height,
     * up to MAX_ROWS. Example with a 480x800 frame, title 60, margin 10, ad 50 and no selector
     * padding: pagerHeight 670, logoPadding 21, logoSize (480-168)/4 = 78, rows round(691/99) = 7
     * clamped to 6, spacing (670-468)/6 = 33, so 24 logos per page.
     */
    void calcSizes() {
        Rect wnd = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(wnd);

        android.content.res.Resources res = getResources();

        // A throwaway grid inflated from the same layout as the pages, used only to read its
        // selector padding.
        GridView gridView = (GridView)getLayoutInflater().inflate(R.layout.logo_grid_view, null);

        int selectorVPadding = 0;
        Drawable selector = gridView.getSelector();
        if( selector != null ) {
            Rect r = new Rect();
            selector.getPadding(r);
            selectorVPadding = r.top + r.bottom;
        }

        // Height left for the pager after the title row, top and bottom margins and, unless
        // ad-free, the banner.
        int pagerHeight = wnd.height() - res.getDimensionPixelSize(R.dimen.titleButtonHeight)- res.getDimensionPixelSize(R.dimen.baseMargin)*2 -
                                (mgr.isAdFree() ? 0 : res.getDimensionPixelSize(R.dimen.adViewHeight));

        int pagerWidth = wnd.width();

        int logoPadding = pagerWidth / 22;

        logoSize = (pagerWidth - logoCols*2*logoPadding) / logoCols;
        // Adding one padding to the height counts the gaps between rows rather than one after each
        // row.
        logoRows = Math.round(((float)pagerHeight +  logoPadding) / (logoSize+logoPadding));
        logoRows = Math.max(1, Math.min(logoRows, MAX_ROWS));

        // Drop rows until the remaining height leaves a non-negative spacing; a last row stays, unspaced
        logoHSpacing = -1;
        while(logoHSpacing < 0)
        {
            logoHSpacing = (pagerHeight - logoSize * logoRows - selectorVPadding) / logoRows;
            if(logoHSpacing < 0)
            {
                if(logoRows == 1) logoHSpacing = 0; else logoRows--;
            }
        }

        LogosPerPage = logoCols*logoRows;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("onActivityResult");

        // Request code 0 is ignored here; any other result is handed to mgr.fb's
        // authorizeCallback.
        if(requestCode != 0){
            mgr.fb.authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Facebook: sync session state
        mgr.fb.isAuthorized();

        // Queries the point balance on every return to the screen, handing the result to a
        // TapjoyPointsListener.
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyPointsListener(getApplicationContext()));
    }

    @Override
    public void onStart() {
        super.onStart();

        //Flurry
        FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop()
    {
        super.onStop();

        //Flurry
        FlurryAgent.onEndSession(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if( adView != null ) {
            adView.destroy();
        }

        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only on a real exit, not on every pause, are drawables unhooked and views detached so
        // they can be freed.
        if(isFinishing()){
            unbindDrawables(findViewById(R.id.root));
            System.gc();
        }
    }

    /**
     * Walks the tree depth first, clearing each background's callback and emptying each plain
     * ViewGroup after its children are handled.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses are skipped because removeAllViews throws
        // UnsupportedOperationException on them; their children are not visited.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void updateHintsCount() {
        Button hintsCountText = (Button)findViewById(R.id.available_hints_button);
        hintsCountText.setText(mgr.getHintsCount() + " hints");
    }

    public void storeAction(View v) {
        SoundManager.playButtonSound();
        StoreDialog storeDialog = new StoreDialog(this);
        storeDialog.setOwnerActivity(this);
        storeDialog.show();
    }

    public void backAction(View v) {
        SoundManager.playButtonSound();
        finish();
    }

    public void logoSelected(GridView gridView, Logo logo) {
        SoundManager.playButtonSound();
        ViewGroup rootView = (ViewGroup)findViewById(R.id.root);
        // One dialog is built on the first tap and reused for every later logo.
        if( logoDialog == null ) {
            logoDialog = new LogoDialog(getApplicationContext(), this, rootView);
        }
        logoDialog.show(gridView, logo, pack, logoUpdateListener);
        // Raises the ad frame above the dialog so the banner stays visible while it is open.
        if( !mgr.isAdFree() ) {
            findViewById(R.id.ad_frame).bringToFront();
        }
    }

    @Override
    public void onBackPressed() // pressed Back key
    {
        // Back closes an open logo dialog first; only with no dialog showing does it leave the
        // activity.
        if(logoDialog != null && logoDialog.isVisible()){
            logoDialog.close();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is delivered first; afterwards the soft keyboard is hidden whenever a
        // focusable view with a window token holds focus, so tapping anywhere dismisses it.
        boolean res = super.dispatchTouchEvent(ev);

        View currentFocus = getWindow().getCurrentFocus();
        if (currentFocus != null && currentFocus.isFocusable() && currentFocus.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }

        return res;
    }

    /**
     * Forwards the whole message list to the layout's NotificationView in a single call.
     */
    public void showMultipleNotifications(List<String> messages) {
        NotificationView notification = (NotificationView)findViewById(R.id.notification);
        notification.showSeveralNotifications(messages);
    }
}
