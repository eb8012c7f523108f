/*
 * Offers ways to earn free hints: Like and Follow buttons open page URLs kept in the "Prefs"
 * preferences and grant 10 hints the first time each is used, a Tapjoy button opens its offer
 * wall, a rate button grants 10 hints on the first rating, and a close button refreshes the hint
 * count of an owning LogoSelectionActivity. The one-time flags live in shared preferences, so a
 * reward is not repeated across launches.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.AppRater;
import com.fenlalor.LogoQuiz.LogoSelectionActivity;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.tapjoy.TapjoyConnect;

public class FreeHintsDialog extends Dialog {


    public FreeHintsDialog(Context context) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//must go first!
        setContentView(R.layout.dialog_free_hints);

        setupViews();


        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling, for example with the back key, skips the btnCancel branch, so the
                // owner's hint count is not refreshed on that path.
                FreeHintsDialog.this.dismiss();
            }
        });

    }


    void setupViews() {
        SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
        // A button is hidden when its page URL is not stored, and grayed when its reward flag is
        // already true.
        setupButton(R.id.btnLike, prefs.getString("fbPage", null) == null, prefs.getBoolean("fbLiked", false));
        setupButton(R.id.btnFollow, prefs.getString("twPage", null) == null, prefs.getBoolean("twFollowed", false));
        findViewById(R.id.btnTapjoy).setOnClickListener(btnClickListener);
        findViewById(R.id.btnCancel).setOnClickListener(btnClickListener);
        findViewById(R.id.btnRate).setOnClickListener(rateBtnListener);
        Resources.applyTypeface((ViewGroup) findViewById(R.id.root), Resources.getFont(getContext()));
    }

    /**
     * Hidden buttons get no click listener, while gray buttons stay clickable and still open their
     * page.
     */
    void setupButton(int id, boolean hide, boolean gray) {
        TextView btn = (TextView) findViewById(id);
        if (hide) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(btnClickListener);
            if (gray) {
                // Setting a background drawable can replace the view's padding with the
                // drawable's, so basePadding is applied again on all four sides.
                btn.setBackgroundResource(R.drawable.btn_gray);
                int pad = getContext().getResources().getDimensionPixelSize(R.dimen.basePadding);
                btn.setPadding(pad, pad, pad, pad);
            }
        }
    }

    void startUrl(String url) {
        // A null URL opens nothing.
        if (url != null) {
            // FLAG_ACTIVITY_NO_HISTORY keeps the opened page out of the back stack once the user
            // leaves it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_FROM_BACKGROUND);
            getContext().startActivity(intent);
        }
    }

    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundManager.playButtonSound();
            SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);

            switch (v.getId()) {
                case R.id.btnLike:
                    startUrl(prefs.getString("fbPage", null));
                    // The flag is set only on the first click, so the first Like click adds 10
                    // hints and later clicks add 0 but still open the page.
                    if (!prefs.getBoolean("fbLiked", false)) {
                        prefs.edit().putBoolean("fbLiked", true).commit();
                        // The application context is passed, so the manager does not hold on to
                        // this dialog's context.
                        GameManager.getGameManager(getContext().getApplicationContext()).addHints(10);
                    }
                    break;
                case R.id.btnFollow:
                    startUrl(prefs.getString("twPage", null));
                    if (!prefs.getBoolean("twFollowed", false)) {
                        prefs.edit().putBoolean("twFollowed", true).commit();
                        GameManager.getGameManager(getContext().getApplicationContext()).addHints(10);
                    }
                    break;
                case R.id.btnTapjoy:
                    TapjoyConnect.getTapjoyConnectInstance().showOffers();
                    break;
                case R.id.btnCancel:
                    dismiss();
                    // This is null unless setOwnerActivity was called, as StoreDialog does; only a
                    // LogoSelectionActivity owner is refreshed.
                    Activity activity = getOwnerActivity();
                    if (activity != null && activity instanceof LogoSelectionActivity) {
                        ((LogoSelectionActivity) activity).updateHintsCount();
                    }
                    break;
            }
        }
    };

    View.OnClickListener rateBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            // The rating flow starts on every click, even after the reward was given.
            AppRater.rate(getContext());
            final SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
            // The "rated" key in "Prefs" is shared with SettingsDialog, so rating from either
            // place rewards only once in total.
            if (!prefs.getBoolean("rated", false)) {
                GameManager.getGameManager(getContext().getApplicationContext()).addHints(10);
            }
            prefs.edit().putBoolean("rated", true).commit();
        }
    };


}
