// Stand-in for the com.emerg.view library's ImageView (fullscreen banner): a plain ImageView.
package com.emerg.view;

import android.content.Context;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {
    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
