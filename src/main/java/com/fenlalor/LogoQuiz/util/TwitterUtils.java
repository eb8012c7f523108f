package com.fenlalor.LogoQuiz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter session: the access token and secret live in the "Prefs" shared preferences.
 */
public class TwitterUtils {
    public static final String CONSUMER_KEY = "TWITTER_CONSUMER_KEY_PLACEHOLDER";
    public static final String CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET_PLACEHOLDER";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    /**
     * A client for the app's consumer key, signed in with the token when one is given. The
     * configuration is built anew each time (twitter4j reads its settings then).
     */
    public static Twitter getTwitter(AccessToken token) {
        TwitterFactory factory = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET).build());
        return token == null ? factory.getInstance() : factory.getInstance(token);
    }

    public static boolean isAuthenticated(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getString("twitter_token", null) != null && prefs.getString("twitter_secret", null) != null;
    }

    public static void storeToken(Context context, AccessToken token) {
        prefs(context).edit().putString("twitter_token", token.getToken())
                .putString("twitter_secret", token.getTokenSecret()).commit();
    }

    /**
     * Tweets with the stored token on a thread of its own, since Android forbids network calls on
     * the UI thread; a failure is only logged.
     */
    public static void sendTweet(Context context, final String message) {
        SharedPreferences prefs = prefs(context);
        final AccessToken token = new AccessToken(prefs.getString("twitter_token", ""), prefs.getString("twitter_secret", ""));
        new Thread() {
            public void run() {
                try {
                    getTwitter(token).updateStatus(message);
                } catch (TwitterException e) {
                    Log.e("LogoQuiz", e.getMessage(), e);
                }
            }
        }.start();
    }

    public static void logout(Context context) {
        prefs(context).edit().remove("twitter_token").remove("twitter_secret").commit();
    }
}
