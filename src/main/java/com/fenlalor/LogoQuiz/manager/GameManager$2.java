package com.fenlalor.LogoQuiz.manager;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

// Callback to receive the response
class ScoreSubmitCallback implements AGResponseCallback<SubmitScoreResponse> {
	final GameManager manager;

	ScoreSubmitCallback(GameManager manager) {
		this.manager = manager;
	}

	/**
	 * Receives the result of a leaderboard score submission; an error result changes no state.
	 */
	@Override
	public void onComplete(SubmitScoreResponse result) {
		// Check for errors
		if (result.isError()) {
		}
	}
}
