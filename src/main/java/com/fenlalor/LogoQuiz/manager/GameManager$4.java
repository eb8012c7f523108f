package com.fenlalor.LogoQuiz.manager;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

// Callback to receive the response
class FastLearnerProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
	final GameManager manager;

	FastLearnerProgressCallback(GameManager manager) {
		this.manager = manager;
	}

	/**
	 * Receives the result of a fast learner achievement progress update; an error result changes
	 * no state.
	 */
	@Override
	public void onComplete(UpdateProgressResponse result) {
		// Check for errors
		if (result.isError()) {
		}
	}
}
