/*
 * Tells the user a newer version exists and offers three choices: open this app's store listing,
 * dismiss for now, or record the latest known version number as ignored and dismiss. Cancelling
 * swaps in a second cancel listener that dismisses.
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
import android.view.Window;

import com.fenlalor.LogoQuiz.R;

public class NewVersionDialog extends Dialog {


    public NewVersionDialog(Context context) {
        super(context, R.style.Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//must go first!
        setContentView(R.layout.dialog_new_version);

        setupViews();


        // The first cancel only installs a listener that dismisses on the next cancel
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The outer listener replaces itself from inside its own callback, so its body
                // runs on the first cancel only.
                setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismiss();
                    }
                });
            }
        });

    }


    void setupViews() {
        findViewById(R.id.download).setOnClickListener(btnClickListener);
        findViewById(R.id.ignore).setOnClickListener(btnClickListener);
        findViewById(R.id.later).setOnClickListener(btnClickListener);
    }


    View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Download opens the store page but leaves the dialog showing.
                case R.id.download:

                    String appName = getContext().getPackageName();
                    String url = "market://details?id=" + appName;
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
                // Later dismisses without saving anything, so nothing records the choice.
                case R.id.later:
                    dismiss();
                    break;
                case R.id.ignore: {
                    SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
                    // latestVersionN defaults to 0 when it was never stored, so ignoring then
                    // records 0.
                    int ver = prefs.getInt("latestVersionN", 0);
                    // The dialog only writes ignoreUpdateFor and never reads it back itself.
                    prefs.edit().putInt("ignoreUpdateFor", ver).commit();
                    dismiss();
                    break;

                }
            }
        }
    };


}
