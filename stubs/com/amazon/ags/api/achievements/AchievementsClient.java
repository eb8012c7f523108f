// Stand-in for Amazon GameCircle: achievement requests.
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

public interface AchievementsClient {
    AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete,
            Object... userData);
}
