/*
 * Keeps a flag for whether this screen is in the foreground, and registers the screen with the
 * application on each resume so background callbacks can reach whichever screen is visible. It can
 * also lay a full-screen image banner over the RelativeLayout with id root, at most once per
 * process. The image is decoded from a file; tapping it opens the given URL and removes the
 * overlay. After a 2-second delay a close button is added in the top-right corner. The layout of
 * every subclass that shows the banner must contain a RelativeLayout with id root.
 */
package com.fenlalor.LogoQuiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.emerg.view.ImageView;
import com.fenlalor.LogoQuiz.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseActivity extends Activity {


    /**
     * True between onResume and onPause; IntroActivity's settings listener reads it to drop
     * results that arrive after the screen has left the foreground.
     */
    boolean isActive;
    /**
     * Static, so it is shared by every instance and subclass for the whole process, and only the
     * first banner that loads is ever shown.
     */
    private static boolean alreadyShownFullScreenBanner = false;


    @Override
    protected void onResume() {
        // Registering here means LogoQuizApp.getCurrentActivity returns the BaseActivity that
        // resumed most recently.
        super.onResume();
        ((LogoQuizApp)getApplication()).onStartActivity(this);
        isActive = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }


    public boolean isActive() {
        return isActive;
    }


    /**
     * Shows a full screen banner once per process; a close button appears after 2 seconds.
     */
    public void showFullscreenBanner(File file, final String url) {
        if (alreadyShownFullScreenBanner) {
            // already shown on this start
            return;
        }
        // A one-element array lets the click listeners and the delayed runnable, which can only
        // capture final locals, all reach the same banner layout.
        final RelativeLayout[] bannerLayout = new RelativeLayout[1];
        bannerLayout[0] = new RelativeLayout(getApplicationContext());

        // create image view
        ImageView img = new ImageView(getApplicationContext());
        img.setBackgroundColor(Color.BLACK);
        img.setScaleType(ScaleType.FIT_CENTER);
        // If reading the file throws IOException, the method returns before anything is attached
        // or flagged, so a later call can try again.
        try {
            InputStream is = new FileInputStream(file);
            Bitmap bmp = BitmapFactory.decodeStream(is);
            img.setImageBitmap(bmp);
            is.close();


        } catch (IOException e) {
            return;
        }
        // Set only after the image has been read and before the overlay is attached.
        alreadyShownFullScreenBanner = true;

            // place the view on the screen
            RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
            // Both the banner and its image fill root and are centred; being added last, the
            // banner draws above root's existing children.
            RelativeLayout.LayoutParams bannerLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            bannerLP.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageLP.addRule(RelativeLayout.CENTER_IN_PARENT);

            bannerLayout[0].addView(img, imageLP);
            root.addView(bannerLayout[0], bannerLP);

            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((LogoQuizApp)getApplication()).logFullscreenBannerClicked();

                    // Tapping the image opens the URL with ACTION_VIEW, then removes the overlay
                    // from root.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
                    root.removeView(bannerLayout[0]);
                }
            });

            // Posted on root, so it runs on the UI thread 2000 ms later and adds the close button
            // to the banner.
            root.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // show close button
                    ImageView closeBtn = new ImageView(getApplicationContext());
                    closeBtn.setImageResource(R.drawable.close_view);
                    closeBtn.setScaleType(ScaleType.FIT_CENTER);
                    // The close button is a square one-eighth of the screen width, using integer
                    // division; for example, a 1080-pixel-wide screen gives a 135 by 135 button.
                    int scrWidth = Util.getScreenWidth(bannerLayout[0]);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            scrWidth / 8, scrWidth / 8);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    bannerLayout[0].addView(closeBtn, lp);

                    closeBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closing removes the overlay and logs the close, which on the first
                            // run also records that the banner was seen.
                            RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
                            root.removeView(bannerLayout[0]);

                            ((LogoQuizApp)getApplication()).logFullScreenBannerClosed();
                        }
                    });

                }
            }, 2000);

    }
}
