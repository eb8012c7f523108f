/*
 * A full-screen settings panel that toggles sound through the GameManager singleton, starts the
 * rating flow with a one-time 10-hint reward, and logs in to or out of Facebook and Twitter.
 * Log-off is confirmed through a single lazily created ChoiceDialog that both services share by
 * swapping its title and OK listener. The Activity passed in is kept because the rating and
 * authorization calls need it.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenlalor.LogoQuiz.AppRater;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;

public class SettingsDialog extends Dialog {
    Activity activity;
    GameManager mgr;
    Button soundButton;
    /**
     * Created on the first log-off prompt and reused for every later one.
     */
    ChoiceDialog choiceDialog;

    public SettingsDialog(Activity context) {
        super(context, R.style.Dialog);
        this.activity = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.settings_root);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The root layout is sized to the whole default display, so the dialog covers the screen.
        params.width = context.getWindowManager().getDefaultDisplay().getWidth();
        params.height = context.getWindowManager().getDefaultDisplay().getHeight();
        view.setLayoutParams(params);

        mgr = GameManager.getGameManager(context.getApplicationContext());
        soundButton = (Button) findViewById(R.id.settings_sound_button);
        // The label is synced with the stored setting before any click can change it.
        updateSoundBtn();

        Resources.applyTypeface(view, Resources.getFont(context));

        findViewById(R.id.settings_sound_button).setOnClickListener(soundBtnListener);
        findViewById(R.id.settings_rate_button).setOnClickListener(rateBtnListener);
        findViewById(R.id.settings_cancel_button).setOnClickListener(closeBtnListener);
        findViewById(R.id.settings_facebook_button).setOnClickListener(facebookListener);
        findViewById(R.id.settings_twitter_button).setOnClickListener(twitterListener);
    }

    /**
     * The flag is read from the manager each time, so the label follows the current setting after
     * every toggle.
     */
    public void updateSoundBtn() {
        if (mgr.isSoundEnabled())
            soundButton.setText("Sound: on");
        else soundButton.setText("Sound: off");

    }

    View.OnClickListener soundBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The setting is flipped first, so the label refresh right after shows the new value.
            mgr.setSoundEnabled(!mgr.isSoundEnabled());
            updateSoundBtn();
            SoundManager.playButtonSound();
        }
    };

    View.OnClickListener rateBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            AppRater.rate(activity);
            final SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
            // The "rated" key in "Prefs" is the same one FreeHintsDialog uses, so the 10 hints are
            // granted once across both dialogs.
            if (!prefs.getBoolean("rated", false)) {
                mgr.addHints(10);
            }
            prefs.edit().putBoolean("rated", true).commit();
        }
    };

    View.OnClickListener closeBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            cancel();
        }
    };

    View.OnClickListener facebookListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            // An authorized session asks for confirmation before logging off; otherwise login
            // starts with no callback.
            if (mgr.fb.isAuthorized()) {
                showChoiceToLogOff(R.string.logOffFacebook, logOffFacebook);
            } else authFacebook();
        }
    };
    View.OnClickListener twitterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            if (!mgr.isTwitterAuthorized()) {
                mgr.authorizeTwitter(activity);
            } else {
                showChoiceToLogOff(R.string.logOffTwitter, logOffTwitter);
            }
        }
    };


    private void authFacebook() {
        mgr.fb.authorize(activity, null);
    }


    /**
     * Both log-off handlers dismiss choiceDialog, which is non-null here because only
     * showChoiceToLogOff installs these listeners, after creating it.
     */
    View.OnClickListener logOffFacebook = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mgr.fb.logOff();
            choiceDialog.dismiss();
        }
    };

    View.OnClickListener logOffTwitter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mgr.logOffTwitter();
            choiceDialog.dismiss();
        }
    };

    /**
     * The first call builds the dialog and relabels OK with the yes string; later calls replace
     * only the title and OK listener, so the label stays yes.
     */
    void showChoiceToLogOff(int title, View.OnClickListener okListener) {
        if (choiceDialog == null) {
            choiceDialog = new ChoiceDialog(activity, title, okListener);
            choiceDialog.setOkText(R.string.yes);
        } else {
            choiceDialog.setTitle(title);
            choiceDialog.setOkListener(okListener);
        }
        choiceDialog.show();

    }

}
