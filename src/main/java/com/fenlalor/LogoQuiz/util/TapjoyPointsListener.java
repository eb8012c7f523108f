package com.fenlalor.LogoQuiz.util;

import android.content.Context;

import com.fenlalor.LogoQuiz.manager.GameManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

/**
 * Turns the player's Tapjoy points into hints: the whole balance is spent, and once the spend
 * succeeds the same number of hints is added.
 */
public class TapjoyPointsListener implements TapjoyNotifier {
    private final Context context;

    public TapjoyPointsListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void getUpdatePoints(String currencyName, final int pointTotal) {
        if (pointTotal > 0) {
            TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier() {
                @Override
                public void getSpendPointsResponse(String currencyName, int balance) {
                    GameManager.getGameManager(context).addHints(pointTotal);
                }

                @Override
                public void getSpendPointsResponseFailed(String error) {
                    // the points stay for the next try
                }
            });
        }
    }

    @Override
    public void getUpdatePointsFailed(String error) {
    }
}
