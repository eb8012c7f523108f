/*
 * Shows the panel that appears after a logo is answered correctly, with the score and sometimes a
 * promo for one entry of the more-games list. The constructor reads the promo frequency and builds
 * the adapter once. show() inflates and attaches the panel on its first call, then either fills
 * the promo slot or restores the plain score layout through hidePromo(). The close, no-thanks and
 * download buttons all end in the caller's close listener. hide() does nothing to the panel before
 * show() has inflated it, since it and hidePromo() both check for a null view.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.MoreGamesViewAdapter;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.MoreGame;

public class CorrectView{
	
	ViewGroup view;
	TextView logoScoreText;
	Context context;
	ViewGroup rootView;
	View.OnClickListener closeBtnListener;	

	MoreGamesViewAdapter promoAdapter;
	View promoView;
	ViewGroup moreGamesCont;
	/**
	 * Index chosen by showPromo() and read by downloadListener, so a download opens the game that
	 * is currently displayed.
	 */
	int promoPosition;
	/**
	 * Compared against Math.random() in isShowPromo(). The default of 0 means the promo never
	 * appears, because Math.random() is never below 0.
	 */
	float promoChance;
	
	Activity activity;
	
	public CorrectView(Activity activity, ViewGroup rootView, View.OnClickListener closeBtnListener){
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.rootView = rootView;
		this.closeBtnListener = closeBtnListener;
		
		setupPromo();
	}
	
	public void show(int logoScore, boolean immediate){
		if(view == null){
			loadView(immediate);
		}
		view.setVisibility(View.VISIBLE);
		logoScoreText.setText("Score: "+logoScore);
		
		// Short-circuit order matters. An immediate show skips the promo without rolling. A failed
		// roll skips showPromo(). showPromo() returns false for an empty list. In all three cases
		// hidePromo() restores the score and close button.
		if(immediate || !isShowPromo() || !showPromo()){
			hidePromo();
		}
		
		if(!immediate){
			view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.correct_view_movement));	
		}
	}
	
	void loadView(boolean immediate){
		view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.partial_correct_view, null);
		
		if(!immediate){
			view.setVisibility(View.GONE);
		}
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Height is MATCH_PARENT with both rules, so the panel stretches from just below
		// editTextArea to the bottom of rootView. This needs rootView to be a RelativeLayout that
		// contains editTextArea.
		lp.addRule(RelativeLayout.BELOW, R.id.editTextArea);
		rootView.addView(view, lp);
		
		view.findViewById(R.id.logo_close_button).setOnClickListener(closeBtnListener);
		view.findViewById(R.id.btnNoThanks).setOnClickListener(closeBtnListener);
		logoScoreText = (TextView) view.findViewById(R.id.logo_score_text);

		
		Resources.applyTypeface(view, Resources.getFont(context));
		
		moreGamesCont = (ViewGroup)view.findViewById(R.id.moreGamesCont);
		
		view.findViewById(R.id.btnDownload).setOnClickListener(downloadListener);
	}
	
	View.OnClickListener downloadListener = new View.OnClickListener(){
		public void onClick(View v) {
			// If no activity can handle the URL, the exception is swallowed and the panel still
			// closes through closeBtnListener.
			MoreGame mg = (MoreGame)promoAdapter.getItem(promoPosition);
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mg.getUrl())));
			} catch (ActivityNotFoundException e) {
			}
			closeBtnListener.onClick(v);
		}
	};
	
	void setupPromo(){
		promoChance = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getFloat("moreGamesFrequency", 0);
		GameManager mgr = GameManager.getGameManager(context.getApplicationContext());
		promoAdapter = new MoreGamesViewAdapter(context, mgr.getMoreGames());
	}

	boolean showPromo(){
		boolean showing = false;
		int numCount = promoAdapter.getCount();
		if(numCount >= 1){
			
			// Always yields an index from 0 to numCount-1, e.g. 3 games and a random value of 0.7
			// give floor(2.1) = 2.
			promoPosition = (int) Math.floor((Math.random()*numCount));
			
			view.findViewById(R.id.moreGamesCont).setVisibility(View.VISIBLE);
			
			// Passes the previous promoView as the convertView, so the adapter can refill the same
			// view instead of creating a new one.
			promoView = promoAdapter.getView(promoPosition, promoView, moreGamesCont);
			// Add the promo view only once; it is reused on later calls
			if(moreGamesCont.getChildCount() < 3){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				// Inserted at index 1, so it sits after the container's first existing child.
				moreGamesCont.addView(promoView, 1, lp);
				// Halves the adapter view's top padding and applies it to all four sides, e.g. a
				// top of 20 gives 10 everywhere. The guard above keeps this from halving again on
				// later shows.
				int padding = promoView.getPaddingTop() / 2;
				promoView.setPadding(padding, padding, padding, padding);
				LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)promoView.findViewById(R.id.icon).getLayoutParams();
				// Makes the icon square at 95% of logoSize, e.g. 100 px becomes 95 px.
				lp2.height = lp2.width = Math.round(context.getResources().getDimensionPixelSize(R.dimen.logoSize) * 0.95f);
				promoView.findViewById(R.id.icon).setLayoutParams(lp2);
			}
			
			// While the promo is up, the score and close button are hidden, so the user leaves
			// through btnNoThanks or btnDownload.
			logoScoreText.setVisibility(View.GONE);
			view.findViewById(R.id.logo_close_button).setVisibility(View.GONE);
			showing = true;
		}
		return showing;
	}
	
	void hidePromo(){
		if(view != null){
			logoScoreText.setVisibility(View.VISIBLE);
			view.findViewById(R.id.logo_close_button).setVisibility(View.VISIBLE);
			
			moreGamesCont.setVisibility(View.GONE);
		}
	}

	public void hide() {
		if(view != null){
			view.setVisibility(View.GONE);	
		}

		
		hidePromo();
	}
	
	boolean isShowPromo(){
		// Ad-free players never see the promo. Others see it on a given show with probability
		// promoChance.
		return (!GameManager.getGameManager(context).isAdFree() && (Math.random() < promoChance));
	}

}
