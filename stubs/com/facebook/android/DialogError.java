// Stand-in for the Facebook Android SDK: a sign-in dialog error.
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
