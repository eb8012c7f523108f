package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner text that shows messages one after another, each for two seconds, then hides.
 */
public class NotificationView extends TextView {
    private static final int DURATION = 2000;

    List<String> messages = new ArrayList<String>();

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showSeveralNotifications(List<String> list) {
        removeCallbacks(showNext);
        messages = new ArrayList<String>(list);
        showNext.run();
    }

    Runnable showNext = new Runnable() {
        public void run() {
            if (messages.isEmpty()) {
                setVisibility(GONE);
                return;
            }
            setText(messages.remove(0));
            setVisibility(VISIBLE);
            // Stay above the logo dialog, which is added to the same root later
            bringToFront();
            postDelayed(this, DURATION);
        }
    };
}
