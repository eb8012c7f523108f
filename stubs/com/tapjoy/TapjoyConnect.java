// Stand-in for the Tapjoy offer-wall SDK: a local points balance starting at 0, answered at once;
// the offer wall is a log line (tag "Tapjoy").
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    private int points;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        instance = new TapjoyConnect();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints("points", points);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount > points) {
            notifier.getSpendPointsResponseFailed("balance too small: " + points);
            return;
        }
        points -= amount;
        notifier.getSpendPointsResponse("points", points);
    }

    public void showOffers() {
        Log.i("Tapjoy", "offer wall");
    }

    /** Only tests call this, in place of a user completing an offer. */
    public void awardTapPoints(int amount) {
        points += amount;
    }
}
