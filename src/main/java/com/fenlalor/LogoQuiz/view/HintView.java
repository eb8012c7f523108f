/*
 * Shows a hint panel above the text area, listing the hints revealed for the current logo beside
 * its image. It has buttons to reveal a new hint, cancel, or share on Twitter or Facebook. The
 * panel is inflated and attached on the first show() through createIfNeeded(). scrollDown() and
 * findViewById() dereference view without a check, so they need that to have run. show() records
 * the logo that the button listeners later act on. A single ChoiceDialog is created lazily and
 * retargeted between the Twitter and Facebook flows by swapping its title and OK listener.
 */
package com.fenlalor.LogoQuiz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Resources;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.dialog.ChoiceDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Logo;

public class HintView {
	ViewGroup view;
	TextView hintsText;
	ImageView hintImageView;
	Context context;
	ViewGroup root;
	/**
	 * Shared by both sharing flows; whichever button was pressed last sets its title and OK
	 * listener.
	 */
	ChoiceDialog choiceDialog;
	
	GameManager mgr;
	Logo logo;
	
	Activity activity;
	
	public HintView(Activity activity, ViewGroup root){
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.root = root;
		
		mgr  = GameManager.getGameManager(context);
	}

	public void show(Logo logo, Bitmap logoBitmap) {
		createIfNeeded();
		
		this.logo = logo;
		
		// Replaces the text with the manager's full hint list for this logo on every show.
		hintsText.setText(mgr.getAllHintsForLogo(logo));
		scrollDown();

		// A null bitmap keeps whatever image was shown before.
		if(logoBitmap != null){
			hintImageView.setImageBitmap(logoBitmap);
		}

		view.setVisibility(View.VISIBLE);
		
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hint_frame_appear));
	}
	
	public void hide(){
		// GONE is set only in onAnimationEnd, so the disappear animation plays before the panel
		// leaves the layout. A second call during the animation still sees VISIBLE and restarts
		// it.
		if(view != null && view.getVisibility() == View.VISIBLE){
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.hint_frame_disappear);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(anim);	
		}
	}
	
	public void setVisibility(int visibility){
		if(view != null){
			view.setVisibility(visibility);
		}
	}
	
	void createIfNeeded(){
		if(view == null){
			view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.partial_hint_view, null);
			
			view.setVisibility(View.GONE);
			
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.editTextArea);
			root.addView(view, lp);
			
			view.findViewById(R.id.get_hint_button).setOnClickListener(getHintBtnListener);
			view.findViewById(R.id.cancel_hint_button).setOnClickListener(cancelHintBtnListener);
			view.findViewById(R.id.ask_twitter_button).setOnClickListener(twitterBtnListener);
			view.findViewById(R.id.ask_facebook_button).setOnClickListener(facebookBtnListener);
			
			hintImageView = (ImageView) findViewById(R.id.hint_logo_image_view);
			hintsText = (TextView) findViewById(R.id.hints_text);
			
			Resources.applyTypeface(view, Resources.getFont(context));	
			
			android.content.res.Resources res = context.getResources();
			// The top of editTextArea, relative to its parent, is taken as the height available
			// above it.
			int availHeight = root.findViewById(R.id.editTextArea).getTop(); 
			
			int scrollerH = res.getDimensionPixelSize(R.dimen.hintViewHeight);
			int btnHeight = res.getDimensionPixelSize(R.dimen.buttonHeight);
			int btnMargins = (res.getDimensionPixelSize(R.dimen.keyboardButtonMargin) * 2);
			
			// Needed space is the scroller, the button row, two keyboard margins and three content
			// paddings. For example, 200 + 48 + 2*4 + 3*10 = 286.
			int neededHeight =  scrollerH + btnHeight + btnMargins + (res.getDimensionPixelSize(R.dimen.dialogContentPadding) * 3);

			// Shrink the hints scroller when it does not fit above the text area
			if(availHeight < neededHeight){
				ScrollView scrollCont = (ScrollView) view.findViewById(R.id.scrollCont);
				
				// Gives the scroller whatever is left after the fixed parts. With the numbers
				// above and 250 available, that is 250 - 48 - 8 - 30 = 164.
				int newHeight = availHeight - btnHeight - btnMargins - (res.getDimensionPixelSize(R.dimen.dialogContentPadding) * 3);
				
				scrollCont.getLayoutParams().height = newHeight;
				// The scroller's child gets a minimum of the new height minus twice the bottom
				// padding, e.g. 164 - 2*5 = 154.
				scrollCont.getChildAt(0).setMinimumHeight(newHeight - scrollCont.getPaddingBottom() * 2); 
			}
		}
	}
	
	View.OnClickListener getHintBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			
			// A null result means no new hint was given. The store dialog then opens only when the
			// player has zero hints left; otherwise the press does nothing more.
			String newHint = mgr.getNewHintForLogo(logo);
			
			if(newHint != null){
				hintsText.setText(newHint);
				scrollDown();
				SoundManager.playHintSound();
			}
			else{ 
				if(mgr.getHintsCount() == 0){
					StoreDialog d = new StoreDialog(activity);
					d.show();
				}
			}
		}
	};
	
	void scrollDown(){
		// Posting defers the scroll until after pending layout, so fullScroll sees the height of
		// the newly set text.
		getScroll().post(new Runnable(){
			public void run() {
				getScroll().fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	
	ScrollView getScroll(){
		return (ScrollView) this.findViewById(R.id.scrollCont);
	}
	
	View.OnClickListener cancelHintBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			hide();
		}
	};
	
	View.OnClickListener twitterBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// Twitter authorization is requested before the confirmation dialog is shown.
			mgr.authorizeTwitter(activity);
			
			if(choiceDialog == null){
				choiceDialog = new ChoiceDialog(activity, R.string.postontwitter, twitterOkBtnListener);
			}
			else{
				choiceDialog.setTitle(R.string.postontwitter);
				choiceDialog.setOkListener(twitterOkBtnListener);
			}
			choiceDialog.show();
			
		}
	};
	
	View.OnClickListener twitterOkBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// The toast is shown right after postToTwitter returns, without checking any result.
			choiceDialog.cancel();
			mgr.postToTwitter(logo, activity);
			Toast.makeText(context, "Posted to twitter", Toast.LENGTH_SHORT).show();
		}
	};
	
	 View.OnClickListener facebookBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// The dialog is opened inside the Runnable handed to authorize, so it appears only
			// when that callback runs.
			mgr.fb.authorize(activity, new Runnable(){
				public void run() {
					if(HintView.this.choiceDialog == null){
						HintView.this.choiceDialog = new ChoiceDialog(activity, R.string.postonfacebook, facebookOkBtnListener);
					}
					else{
						HintView.this.choiceDialog.setTitle(R.string.postonfacebook);
						HintView.this.choiceDialog.setOkListener(facebookOkBtnListener);
					}
					HintView.this.choiceDialog.show();
				}
			});
			
		}
	};
		
	View.OnClickListener facebookOkBtnListener = new View.OnClickListener(){
		public void onClick(View v) {
			SoundManager.playButtonSound();
			choiceDialog.cancel();
			mgr.fb.post(logo);
			Toast.makeText(context, "Posted to facebook", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * view is null until createIfNeeded() has run, so calling this earlier throws.
	 */
	View findViewById(int id){
		return view.findViewById(id);
	}

	public boolean isVisible() {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	public void setBitmap(Bitmap logoBitmap) {
		// Before the first show() there is no image view and the bitmap is dropped; show() takes a
		// bitmap of its own.
		if(hintImageView != null){
			hintImageView.setImageBitmap(logoBitmap);	
		}
	}
}
