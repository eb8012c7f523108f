/*
 * Shows one logo for guessing in an overlay that is inflated once, added to the activity's root
 * and then reused for every logo. show() fills it from GameManager's state: a solved logo shows
 * its saved answer and score, while an unsolved one shows an empty answer with the keyboard and
 * hints button. The KeyboardView reports keys back through the KeyPressedListener methods, which
 * edit answerText, and onCheck judges the answer. show() must run before close() or onCheck,
 * because they use the views, logo and listener it sets.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalor.LogoQuiz.LogoSelectionActivity;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.Pack;
import com.fenlalor.LogoQuiz.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The guess screen: an overlay added on top of the activity's root, holding the logo, the answer
 * text (editTextArea) and the keyboard, hint and correct views.
 */
public class LogoDialog implements KeyboardView.KeyPressedListener {
    /** A wrong answer costs this much of the logo's score, down to MIN_SCORE. */
    private static final int WRONG_PENALTY = 10;
    private static final int MIN_SCORE = 10;

    /**
     * onUpdateLogo is called after a correct guess with the grid that opened the dialog;
     * onUpdateHints is called on every close.
     */
    public interface UpdateListener {
        void onUpdateLogo(GridView gridView, Logo logo);
        void onUpdateHints();
    }

    Context context;
    Activity activity;
    ViewGroup root;
    RelativeLayout view;
    ImageView logoImage;
    TextView answerText;
    View hintsButton;
    KeyboardView keyboard;
    HintView hintView;
    CorrectView correctView;
    GameManager mgr;

    GridView gridView;
    Logo logo;
    Pack pack;
    Bitmap bitmap;
    UpdateListener listener;

    public LogoDialog(Context context, Activity activity, ViewGroup root) {
        this.context = context;
        this.activity = activity;
        this.root = root;
        mgr = GameManager.getGameManager(context);
    }

    /**
     * Only the first call builds the overlay; later calls keep the same views and listeners, so
     * show() only refills their content.
     */
    void createIfNeeded() {
        if (view != null) {
            return;
        }
        // Inflated without a parent, so the layout params are supplied when it is added to root
        // below.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.logo_dialog, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Leaves the banner's room; an ad-free screen has ad_frame gone, and the overlay fills it.
        lp.addRule(RelativeLayout.ABOVE, R.id.ad_frame);
        root.addView(view, lp);
        logoImage = (ImageView) view.findViewById(R.id.logo_image);
        answerText = (TextView) view.findViewById(R.id.editTextArea);
        hintsButton = view.findViewById(R.id.logo_hints_button);
        hintsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.playButtonSound();
                hintView.show(logo, bitmap);
            }
        });
        View.OnClickListener closeListener = new View.OnClickListener() {
            public void onClick(View v) {
                SoundManager.playButtonSound();
                close();
            }
        };
        view.findViewById(R.id.logo_dialog_close_button).setOnClickListener(closeListener);
        Resources.applyTypeface(view, Resources.getFont(context));

        // Created after inflation because each is handed the overlay view; the correct view is
        // also given closeListener, the same one the close button uses.
        keyboard = new KeyboardView(context, view, this);
        hintView = new HintView(activity, view);
        correctView = new CorrectView(activity, view, closeListener);
    }

    public void show(GridView gridView, Logo logo, Pack pack, UpdateListener listener) {
        createIfNeeded();
        this.gridView = gridView;
        this.logo = logo;
        this.pack = pack;
        this.listener = listener;

        // Kept in a field so the hints button can pass the same image to hintView.
        bitmap = ImageUtil.getLogoBitmap(context, logo);
        logoImage.setImageBitmap(bitmap);
        hintView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        // Puts the overlay above any siblings added to root after it.
        view.bringToFront();

        String name = logo.getName();
        // A logo solved earlier shows the answer saved with it and its stored score;
        // correctView.show gets true here, while onCheck passes false for a guess just made.
        if (mgr.isLogoGuessed(name)) {
            answerText.setText(mgr.getAnswerForLogo(name));
            showSolved();
            correctView.show(mgr.getScoreForLogo(name), true);
        } else {
            answerText.setText("");
            hintsButton.setVisibility(View.VISIBLE);
            keyboard.setVisibility(View.VISIBLE);
            correctView.hide();
        }
    }

    void showSolved() {
        hintsButton.setVisibility(View.GONE);
        keyboard.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Assumes show() has run: before that, hintView, view and listener are still null.
     */
    public void close() {
        hintView.setVisibility(View.GONE);
        correctView.hide();
        view.setVisibility(View.GONE);
        listener.onUpdateHints();
    }

    public void onKeyPressed(CharSequence key) {
        answerText.append(key);
    }

    /**
     * Drops the last character; on empty text nothing changes.
     */
    public void onBackspacePressed() {
        CharSequence text = answerText.getText();
        if (text.length() > 0) {
            answerText.setText(text.subSequence(0, text.length() - 1));
        }
    }

    public void onCheck() {
        String name = logo.getName();
        // Only surrounding spaces are forgiven; the comparison with the logo name is exact,
        // including case.
        String answer = answerText.getText().toString().trim();
        int score = mgr.getScoreForLogo(name);
        if (!answer.equals(name)) {
            // Example: a score of 35 becomes 25; a score of 15 becomes 10 rather than 5, and a
            // score of 10 stays 10.
            mgr.setScoreForLogo(name, Math.max(score - WRONG_PENALTY, MIN_SCORE));
            Toast.makeText(context, "Wrong!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The score recorded is the one read before this check, so earlier penalties are kept in
        // it.
        mgr.logoGuessed(name, answer, score, pack);
        listener.onUpdateLogo(gridView, logo);

        List<String> notifications = new ArrayList<String>();
        if (mgr.isNewHintAvailable()) {
            notifications.add("+1 hint");
        }
        // A result of 0 means no level was unlocked; any other number is announced.
        int level = mgr.levelToUnlock();
        if (level != 0) {
            notifications.add("Level " + level + " unlocked");
        }
        // The cast requires the dialog to be used from a LogoSelectionActivity, and it runs only
        // when at least one notification applies.
        if (!notifications.isEmpty()) {
            ((LogoSelectionActivity) activity).showMultipleNotifications(notifications);
        }
        // Shows the trimmed answer and switches to the same solved layout that show() uses for a
        // logo guessed earlier.
        answerText.setText(answer);
        showSolved();
        correctView.show(score, false);
    }
}
