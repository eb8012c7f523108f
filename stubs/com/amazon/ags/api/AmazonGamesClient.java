// Stand-in for Amazon GameCircle: a local client keeping scores and achievement progress; requests
// and the overlay are log lines (tag "GameCircle").
package com.amazon.ags.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

import java.util.EnumSet;
import java.util.Map;
import java.util.TreeMap;

public class AmazonGamesClient implements AmazonGames, LeaderboardsClient, AchievementsClient {
    private final Map<String, Long> scores = new TreeMap<String, Long>(); // best per leaderboard
    private final Map<String, Float> progress = new TreeMap<String, Float>();

    /** Ready at once: onServiceReady is posted on the main looper. */
    public static AmazonGames initialize(Application application, final AmazonGamesCallback callback,
            EnumSet<AmazonGamesFeature> features) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
        return new AmazonGamesClient();
    }

    @Override
    public LeaderboardsClient getLeaderboardsClient() {
        return this;
    }

    @Override
    public AchievementsClient getAchievementsClient() {
        return this;
    }

    @Override
    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score, Object... userData) {
        Long best = scores.get(leaderboardId);
        scores.put(leaderboardId, best == null ? score : Math.max(best, score));
        Log.i("GameCircle", "submit score: " + leaderboardId + "=" + score);
        return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
    }

    @Override
    public AGResponseHandle<RequestResponse> showLeaderboardsOverlay(Object... userData) {
        Log.i("GameCircle", "leaderboards overlay: scores=" + scores + " progress=" + progress);
        return new AGResponseHandle<RequestResponse>(new RequestResponse());
    }

    @Override
    public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete,
            Object... userData) {
        progress.put(achievementId, percentComplete);
        Log.i("GameCircle", "update progress: " + achievementId + "=" + percentComplete);
        return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse());
    }
}
