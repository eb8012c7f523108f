package com.fenlalor.LogoQuiz.manager;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

// Callback to receive the response
class RookieProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
	final GameManager manager;

	RookieProgressCallback(GameManager manager) {
		this.manager = manager;
	}

	/**
	 * Receives the result of a rookie achievement progress update; an error result changes no
	 * state.
	 */
	@Override
	public void onComplete(UpdateProgressResponse result) {
		// Check for errors
		if (result.isError()) {
		}
	}
}
