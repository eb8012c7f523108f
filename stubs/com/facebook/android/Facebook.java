// Stand-in for the Facebook Android SDK's session: sign-in completes at once with a token made
// on the spot; Graph requests go to android.util.Log (tag "Facebook").
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.TreeSet;
import java.util.UUID;

public class Facebook {
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
    }

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    public interface ServiceListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(Error e);
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    /** An expiry of 0 means none. */
    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || accessExpires > System.currentTimeMillis());
    }

    /** Nothing to extend with: calls nothing. */
    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
        return false;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = "token-" + UUID.randomUUID();
        long lifetime = 60L * 24 * 60 * 60; // 60 days, in seconds
        accessExpires = System.currentTimeMillis() + lifetime * 1000;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(lifetime));
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String request(String graphPath, Bundle params, String httpMethod)
            throws FileNotFoundException, MalformedURLException, IOException {
        StringBuilder line = new StringBuilder(httpMethod).append(' ').append(graphPath);
        for (String key : new TreeSet<String>(params.keySet())) {
            line.append(' ').append(key).append('=').append(params.getString(key));
        }
        Log.i("Facebook", line.toString());
        return "{\"id\":\"" + UUID.randomUUID() + "\"}";
    }
}
