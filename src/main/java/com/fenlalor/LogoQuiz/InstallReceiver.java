/*
 * Handles the install-referrer broadcast and logs the referrer to Flurry as an "install-referrer"
 * event, opening and closing its own session around the log. A referrer that contains "=" is
 * parsed as URL-encoded key=value pairs, and each pair becomes an event parameter. Any other
 * referrer is logged under the single key "referrer".
 */
package com.fenlalor.LogoQuiz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class InstallReceiver extends BroadcastReceiver {
    @Override public void onReceive( Context context, Intent intent ) {
        if (intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        String action = intent.getAction();
        // Intents with any other action, or without a referrer extra, are ignored.
        if (!"com.android.vending.INSTALL_REFERRER".equals(action) || referrer == null) {
            return;
        }

        FlurryAgent.onStartSession(context, "FLURRY_API_KEY_PLACEHOLDER");

        // For example, "abc" is logged as referrer=abc, while "src=x&medium=y" is split into two
        // parameters.
        if (referrer.contains("=")) {
            // referrer made of key=value pairs
            sendComplexReferer(referrer);
        } else {
            // plain referrer value
            sendSimpleReferer(referrer);
        }

        FlurryAgent.onEndSession(context);
    }

    void sendSimpleReferer(String referrer) {

        Map<String,String> params = new HashMap<String, String>();
        params.put("referrer", referrer);
        FlurryAgent.logEvent("install-referrer", params, false);
    }

    /**
     * URLEncodedUtils splits on "&" and percent-decodes each name and value as UTF-8; if a name
     * repeats, HashMap keeps the last value.
     */
    void sendComplexReferer(String referrer) {

        // the referrer is parsed as a query string
        List<NameValuePair> data = URLEncodedUtils.parse(referrer, Charset.forName("utf8"));
        Map<String,String> params = new HashMap<String, String>();
        for (NameValuePair i : data) {
            params.put(i.getName(), i.getValue());
        }

        FlurryAgent.logEvent("install-referrer", params, false);
    }


}//class
