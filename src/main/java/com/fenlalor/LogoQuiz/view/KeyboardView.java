/*
 * Provides an on-screen letter keyboard that is inflated and pinned to the bottom of the root
 * layout at construction. Its buttons forward presses to a KeyPressedListener supplied by the
 * caller. The 26 letter buttons and the space button share one listener that sends the button's
 * tag as the key text, so the layout must set each of those tags. Backspace and check have their
 * own listeners. Every press plays the button sound before the listener is called.
 */
package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.SoundManager;

public class KeyboardView {
	
	/**
	 * Receives every press. It is called without a null check, so it must be non-null.
	 */
	KeyPressedListener keyListener;
	
	ViewGroup view;
	
	/**
	 * onKeyPressed gets the pressed button's tag text; onBackspacePressed and onCheck take no
	 * arguments.
	 */
	public interface KeyPressedListener{
		public void onKeyPressed(CharSequence key);
		public void onBackspacePressed();
		public void onCheck();
	}

	public KeyboardView(Context context, ViewGroup rootView, KeyPressedListener keyListener) {
		this.keyListener = keyListener;
		
		view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.partial_keyboard, null);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// No bottom margin on small screens
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if(size == Configuration.SCREENLAYOUT_SIZE_SMALL){
			lp.bottomMargin = 0;
		}
		else{
			// Plain LayoutParams margins are in pixels, so 6 here and 4 below are not scaled for
			// screen density.
			lp.bottomMargin = 6;
		}
		lp.topMargin = 4;
		// The bottom alignment rule only takes effect when rootView is a RelativeLayout.
		rootView.addView(view, lp);
		
		setClickListeners();
	}

	/**
	 * Package-private, so only classes in this package can show or hide the keyboard.
	 */
	void setVisibility(int visibility){
		view.setVisibility(visibility);
	}

	View.OnClickListener keyboardBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// A button without a tag sends null. A tag that is not a CharSequence throws
			// ClassCastException here.
			keyListener.onKeyPressed((CharSequence)v.getTag());
		}
	};
	
	View.OnClickListener backspaceBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			keyListener.onBackspacePressed();
		}
	};
	
	View.OnClickListener checkBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			keyListener.onCheck();
		}
	};
	
	/**
	 * Each id must exist in partial_keyboard; a missing one makes findViewById return null and the
	 * constructor fail.
	 */
	void setClickListeners(){
		view.findViewById(R.id.button_a).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_b).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_c).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_d).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_e).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_f).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_g).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_h).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_i).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_j).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_k).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_l).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_m).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_n).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_o).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_p).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_q).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_r).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_s).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_t).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_u).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_v).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_w).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_x).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_y).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_z).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_backspace).setOnClickListener(backspaceBtnListener);
		// Space uses the letter listener, so the text it sends comes from its tag, just like a
		// letter.
		view.findViewById(R.id.button_space).setOnClickListener(keyboardBtnListener);
		
		view.findViewById(R.id.button_check).setOnClickListener(checkBtnListener);
	}
}
