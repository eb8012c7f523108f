/*
 * Two independent helpers with no shared state: a touch listener that shades a button while it is
 * held, and a loader for a logo's bundled image.
 */
package com.fenlalor.LogoQuiz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import com.fenlalor.LogoQuiz.model.Logo;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /**
     * Darkens the button's background while it is pressed. The listener returns false, so the
     * click still happens.
     */
    public static void setupBackButton(View button, Context context) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Black at alpha 100 of 255, drawn with SRC_ATOP so that only the background's
                    // own pixels are darkened.
                    v.getBackground().setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel also clears the shade, so a gesture taken over by a parent does not leave
                // the button dark.
                case MotionEvent.ACTION_CANCEL:
                    v.getBackground().clearColorFilter();
                    v.invalidate();
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Reads assets/logos/<md5 of the name>.png; null if it cannot be read.
     */
    public static Bitmap getLogoBitmap(Context context, Logo logo) {
        try {
            InputStream in = context.getAssets().open("logos/" + logo.getMD5Name() + ".png");
            // decodeStream gives null for data it cannot decode, so the caller gets null in that
            // case too.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
