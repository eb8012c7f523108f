/*
 * Keeps a Facebook SDK session for the quiz and posts a logo to the user's feed. The access token
 * and its expiry live in the SharedPreferences handed in by the caller. isAuthorized restores them
 * into the SDK object before checking the session, while authorize, token extension and logOff
 * write or clear the same two keys. Posting runs on a background AsyncTask and only logs failures.
 */
package com.fenlalor.LogoQuiz.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fenlalor.LogoQuiz.model.Logo;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookManager {
	Context context;
	SharedPreferences prefs;
	
	// Facebook application ID
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * The single permission requested when the sign-in dialog opens; the post to me/feed relies on
	 * it.
	 */
	private String[] facebookPermissions = new String[] { "publish_stream" };
	
	public FacebookManager(Context context, SharedPreferences prefs) {
		this.context = context;
		this.prefs = prefs;
		
	}
	
	/**
	 * Copies the saved token and expiry into the SDK, leaving a missing token or an expiry of 0
	 * unset. It then asks the SDK to refresh the token when due and reports whether the session is
	 * valid right now. A refresh that finishes later only updates the saved values and does not
	 * change this return value.
	 */
	public boolean isAuthorized() {
		
		
		if (getFacebookAccessToken() != null) {
			facebook.setAccessToken(getFacebookAccessToken());
		}
		if (getFacebookAccessExpires() != 0) {
			facebook.setAccessExpires(getFacebookAccessExpires());
		}
		
		facebook.extendAccessTokenIfNeeded(context, new Facebook.ServiceListener() {
			
			@Override
			public void onError(Error e) {
				
			}
			
			@Override
			public void onFacebookError(FacebookError e) {
				
			}
			
			@Override
			public void onComplete(Bundle values) {
				// Persist the refreshed token so the next isAuthorized call restores it instead of
				// the older one.
				setFacebookAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
			}
		});
		
		
		return facebook.isSessionValid();
	}
	
	/**
	 * Runs onDone at once when the session is already valid. Otherwise it opens the sign-in dialog
	 * and runs onDone only after success, so on error or cancel onDone is never called.
	 */
	public void authorize(Activity activity, final Runnable onDone) {
		Log.v("LogoQuiz", "authorizeFacebook " + activity);
		if (!isAuthorized()) {
			facebook.authorize(activity, facebookPermissions, new Facebook.DialogListener() {

				@Override
				public void onComplete(Bundle values) {
					setFacebookAccessToken(facebook.getAccessToken(), facebook.getAccessExpires());
					if (onDone != null) { 
						onDone.run();
					}
				}

				@Override
				public void onFacebookError(FacebookError error) {
					
				}

				@Override
				public void onError(DialogError e) {
					
				}

				@Override
				public void onCancel() {
					
				}
			});
		} else {
			if (onDone != null) { 
				onDone.run();
			}
		}
	}

    /**
     * Uses only the first Logo passed to execute; its MD5 name picks the image URL attached to the
     * post.
     */
    class PostToFacebookTask extends AsyncTask<Logo, Void, Void> {

		@Override
		protected Void 
		doInBackground(Logo... params) {
			Logo logo = params[0];
		     Bundle parameters = new Bundle();
		     parameters.putString("message", "Does anyone know this logo? http://share.example/app");
		     parameters.putString("link", "http://share.example/app");
		     parameters.putString("picture", "http://images.example/logos/" + logo.getMD5Name() + ".png");

		     try {
				facebook.request("me/feed", parameters, "POST");
			} catch (FileNotFoundException e) {
				Log.e("LogoQuiz", e.getMessage(), e);
			} catch (MalformedURLException e) {
				Log.e("LogoQuiz", e.getMessage(), e);
			} catch (IOException e) {
				Log.e("LogoQuiz", e.getMessage(), e);
			}
			return null;
		}
    	
    	
    }
    
    public void post(Logo logo) {
    	new PostToFacebookTask().execute(logo);
    }
	
    public String getFacebookAccessToken() {
    	return prefs.getString("access_token", null);
    }
    
    /**
     * commit writes synchronously, so both values are stored before the caller continues.
     */
    public void setFacebookAccessToken(String accessToken, long accessExpires) {
    	prefs.edit().putString("access_token", accessToken).putLong("access_expires", accessExpires).commit();
    }
    
    public long getFacebookAccessExpires() {
    	return prefs.getLong("access_expires", 0);
    }

	/**
	 * The hosting activity must forward its result here so the SDK can finish the dialog opened by
	 * authorize.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
		
	}
	
	/**
	 * Invalidate the current user session with Facebook.
	 */
	public void logOff() {

	    // The stored keys are removed only when the logout request completes; on any error they
	    // stay, and isAuthorized would restore them.
	    AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
	    asyncRunner.logout(context, new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
				
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				
			}
			
			@Override
			public void onComplete(String response, Object state) {
		        // remove the session information.
				prefs.edit().remove("access_token").remove("access_expires").commit();
			}
		});
	}
}
