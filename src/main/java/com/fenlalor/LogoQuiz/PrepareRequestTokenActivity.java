package com.fenlalor.LogoQuiz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.fenlalor.LogoQuiz.util.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: gets a request token, lets the browser authorize it, takes the verifier
 * from the callback (logoquiz-oauth://callback), stores the access token and then sends the
 * pending "tweet_msg", if any.
 */
public class PrepareRequestTokenActivity extends Activity {
    static final String CALLBACK_URL = "logoquiz-oauth://callback";
    Twitter twitter = TwitterUtils.getTwitter(null);
    RequestToken requestToken;
    String tweetMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tweetMessage = getIntent().getStringExtra("tweet_msg");
        new OAuthTask().execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            // Without a verifier the user declined.
            if (verifier != null) {
                new OAuthTask().execute(verifier);
            } else finish();
        }
    }

    /**
     * Without a verifier it gets the request token and answers the authorization URL; with one
     * it answers the access token. null means it failed.
     */
    class OAuthTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... verifier) {
            try {
                if (verifier.length == 0) {
                    requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
                    // RequestToken.getAuthorizationURL() would read twitter4j's global configuration,
                    // not this client's.
                    return twitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + requestToken.getToken();
                }
                return twitter.getOAuthAccessToken(requestToken, verifier[0]);
            } catch (TwitterException e) {
                Log.e("LogoQuiz", e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof String) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) result)));
                return;
            }
            if (result != null) {
                TwitterUtils.storeToken(PrepareRequestTokenActivity.this, (AccessToken) result);
                if (tweetMessage != null) {
                    TwitterUtils.sendTweet(PrepareRequestTokenActivity.this, tweetMessage);
                }
            }
            finish();
        }
    }
}
