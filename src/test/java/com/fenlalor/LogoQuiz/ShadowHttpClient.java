package com.fenlalor.LogoQuiz;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's server at loopj's client: a GET is answered from answers (url -> body) on the main
 * looper, a missing url fails. The posted task holds the handler strongly (loopj's Handler only
 * weakly). Clear answers in @Before.
 */
@Implements(AsyncHttpClient.class)
public class ShadowHttpClient {
    public static final Map<String, byte[]> answers = new HashMap<String, byte[]>();

    @Implementation
    protected RequestHandle get(String url, final ResponseHandlerInterface handler) {
        final byte[] body = answers.get(url);
        final IOException error = new IOException("unreachable: " + url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.setUseSynchronousMode(true);
                if (body == null) {
                    handler.sendFailureMessage(0, new Header[0], null, error);
                } else {
                    handler.sendSuccessMessage(200, new Header[0], body);
                }
            }
        });
        return null;
    }
}
