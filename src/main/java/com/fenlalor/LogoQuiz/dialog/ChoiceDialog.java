/*
 * A reusable two-button confirmation dialog with a title, an OK button whose click handler comes
 * from the caller, and a cancel button that plays the button sound, cancels the dialog and then
 * runs an optional Runnable. The title, OK label and OK handler can be swapped after construction,
 * so one instance can serve several questions.
 */
package com.fenlalor.LogoQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;

public class ChoiceDialog extends Dialog {
    /**
     * Optional; run after the cancel button has cancelled the dialog, and skipped when null.
     */
    Runnable cancelListener;

    public ChoiceDialog(Context context, int title, View.OnClickListener okListener) {
        super(context, R.style.Dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.post_dialog);
        LinearLayout root = (LinearLayout) findViewById(R.id.post_dialog_root);
        // The window's visible display frame gives the usable screen area, and the title is capped
        // at two thirds of its width so long titles wrap; a 720-pixel-wide frame gives a 480-pixel
        // limit.
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        final TextView titleView = (TextView) findViewById(R.id.post_title);
        titleView.setText(title);
        titleView.setMaxWidth(r.width() * 2 / 3);
        Resources.applyTypeface(root, Resources.getFont(context));

        // The OK listener is attached as given, and nothing here dismisses the dialog on OK, so
        // the caller's listener must do that.
        findViewById(R.id.post_ok_button).setOnClickListener(okListener);
        // closeBtnListener is a field initializer, so it is already assigned by the time the
        // constructor body runs.
        findViewById(R.id.post_cancel_button).setOnClickListener(closeBtnListener);

    }

    public ChoiceDialog(Context context, int title, String okText, View.OnClickListener okListener) {
        // Delegating first builds the whole layout, so the OK button exists before its label is
        // replaced.
        this(context, title, okListener);
        ((TextView) findViewById(R.id.post_ok_button)).setText(okText);
    }

    public void setCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The window title feature is removed, so the title is written into the layout's own title
     * view instead.
     */
    @Override
    public void setTitle(int text) {
        ((TextView) findViewById(R.id.post_title)).setText(text);
    }


    public void setOkListener(View.OnClickListener listener) {
        findViewById(R.id.post_ok_button).setOnClickListener(listener);
    }

    public void setOkText(int res) {
        ((TextView) findViewById(R.id.post_ok_button)).setText(res);
    }


    View.OnClickListener closeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SoundManager.playButtonSound();
            // The dialog is cancelled before the extra listener runs.
            cancel();
            if (cancelListener != null)
                cancelListener.run();
        }
    };


}
