// Stand-in for Amazon GameCircle: service state callback.
package com.amazon.ags.api;

public interface AmazonGamesCallback {
    void onServiceReady();
    void onServiceNotReady(AmazonGamesStatus reason);
}
