// Stand-in for Amazon GameCircle: leaderboard requests.
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.RequestResponse;

public interface LeaderboardsClient {
    AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score, Object... userData);
    AGResponseHandle<RequestResponse> showLeaderboardsOverlay(Object... userData);
}
