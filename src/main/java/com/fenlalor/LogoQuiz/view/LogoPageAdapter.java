package com.fenlalor.LogoQuiz.view;

import android.widget.GridView;

import com.fenlalor.LogoQuiz.model.Logo;

/**
 * Only its click interface is used.
 */
public class LogoPageAdapter {
    public interface LogoClickListener {
        void onLogoClicked(GridView gridView, Logo logo);
    }
}
