/*
 * Holds the player's quiz progress: logo packs loaded from asset JSON, per-logo guesses, answers,
 * scores and hint counts, per-pack totals, the hint balance and purchase flags. Everything is
 * stored in one private SharedPreferences file, with in-memory maps in front of the per-logo
 * reads; each write goes to both. logoGuessed is the main entry after a correct answer, and
 * levelToUnlock then tells whether a pack just opened. It also drives leaderboards and
 * achievements, a more-games list fetched over HTTP, and Facebook and Twitter sharing.
 */
package com.fenlalor.LogoQuiz.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.fenlalor.LogoQuiz.PrepareRequestTokenActivity;
import com.fenlalor.LogoQuiz.R;
import com.fenlalor.LogoQuiz.Settings;
import com.fenlalor.LogoQuiz.SoundManager;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.MoreGame;
import com.fenlalor.LogoQuiz.model.Pack;
import com.fenlalor.LogoQuiz.util.TwitterUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {
	/**
	 * Score a logo reports before any score has been stored for it.
	 */
	private static final int MaxScore = 100;
	private static final String Preferences = "LogoQuiz.prefs";
	/**
	 * Process-wide single instance, built on the first getGameManager call with whatever context
	 * that call passes.
	 */
	private static GameManager instance = null;
	private ArrayList<Pack> packs;
	private HashMap<String, Integer> hintsForLogos;
	private HashMap<String, Integer> scoreForLogos;
	private HashMap<String, String> answerForLogos;
	private HashMap<String, Boolean> isGuessedForLogos;
	private List<MoreGame> moreGames;
	private SharedPreferences prefs;
	private Context context;
	
	/**
	 * Shares this manager's preferences, so the Facebook token keys sit beside the game keys.
	 */
	public FacebookManager fb;

	private GameManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(Preferences, Context.MODE_PRIVATE);
		packs = new ArrayList<Pack>();
		hintsForLogos = new HashMap<String, Integer>();
		scoreForLogos = new HashMap<String, Integer>();
		answerForLogos = new HashMap<String, String>();
		isGuessedForLogos = new HashMap<String, Boolean>();
		
		moreGames = new ArrayList<MoreGame>();
		
		loadPacks();
		loadMoreGames();
		fb = new FacebookManager(context, prefs);
	}
	
	/**
	 * synchronized so threads racing on first use still build one instance; later calls ignore
	 * their context argument.
	 */
	public static synchronized GameManager getGameManager(Context context) {
		if (instance == null) {
			instance = new GameManager(context);
			SoundManager.getInstance(context);
		}
		return instance;
	}
	
	/**
	 * Cached sum of guessed counts over all packs. A value of 0 means not yet computed, and
	 * setGuessedCountForPack resets it to 0.
	 */
	int totalGuessCount = 0;
	
	/**
	 * Null until initGameCircle runs; submitScores, submitAchievements and showHighScores call it
	 * directly.
	 */
	private AmazonGames agsClient = null;
	
	public boolean isGameCircleAvailable() {
		return getBoolean("Game circle available", false);
	}
	
	/**
	 * The "Game circle available" flag is set the first time the service reports ready and is
	 * never cleared here. okCallback runs on each ready report, and a not-ready report does
	 * nothing.
	 */
	public void initGameCircle(Activity activity, final Runnable okCallback) {
		EnumSet<AmazonGamesFeature> myGameFeatures = 
		        EnumSet.of(AmazonGamesFeature.Achievements,
		                   AmazonGamesFeature.Leaderboards);

		agsClient = AmazonGamesClient.initialize(activity.getApplication(), new AmazonGamesCallback() {
			
			@Override
			public void onServiceReady() {
				if (!getBoolean("Game circle available", false)) {
					putBoolean("Game circle available", true);
				}
				if (okCallback != null) {
					okCallback.run();
				}
			}
			
			@Override
			public void onServiceNotReady(AmazonGamesStatus reason) {
				switch (reason) {
				default:
				    break;
				}
				
			}

		}, myGameFeatures);

	}
	
	public void submitScores() {
		agsClient.getLeaderboardsClient().submitScore(GS_LEADERBOARD_ID, getTotalScore())
				.setCallback(new ScoreSubmitCallback(this));
	}
	
	private static String GS_LEADERBOARD_ID = "score";
	private static String GS_ACHIEVEMENT_ROOKIE = "rookie";
	private static String GS_ACHIEVEMENT_FASTLEARNER = "fastlearner";
	private static String GS_ACHIEVEMENT_PRO = "pro";
	private static String GS_ACHIEVEMENT_MASTER = "master";

	/**
	 * Progress is the share of all logos guessed: rookie is complete at 25 %, fast learner at
	 * 50 %, pro at 75 %, master at 100 %.
	 */
	public void submitAchievements() {
		// Sums logo counts over all loaded packs, so share is guessed logos over all logos; for
		// example, 30 of 120 gives 0.25.
		int logoCount = 0;
		for (Pack pack : packs) {
			logoCount += pack.getLogoCount();
		}
		float share = (float) totalGuessedCount() / logoCount;
		AchievementsClient client = agsClient.getAchievementsClient();
		client.updateProgress(GS_ACHIEVEMENT_ROOKIE, progress(share, 0.25f))
				.setCallback(new RookieProgressCallback(this));
		client.updateProgress(GS_ACHIEVEMENT_FASTLEARNER, progress(share, 0.5f))
				.setCallback(new FastLearnerProgressCallback(this));
		client.updateProgress(GS_ACHIEVEMENT_PRO, progress(share, 0.75f))
				.setCallback(new ProProgressCallback(this));
		client.updateProgress(GS_ACHIEVEMENT_MASTER, progress(share, 1f))
				.setCallback(new MasterProgressCallback(this));
	}

	/**
	 * Scales share to a percentage of the threshold and caps it at 100. With share 0.3, rookie
	 * gets 120 capped to 100, fast learner 60, pro 40 and master 30.
	 */
	private static float progress(float share, float threshold) {
		return Math.min(100f, share / threshold * 100f);
	}

	public void showHighScores() {
		agsClient.getLeaderboardsClient().showLeaderboardsOverlay(null);
	}

	/**
	 * Must run before any pack lookup. For a new install it first raises Pack.TotalPacksCount to
	 * the new count. Pack i, counted from 1, is then read from levelN.json rather than packN.json
	 * and stored at list index i-1.
	 */
	public void loadPacks() {
		if (isNewVersion()) {
			Pack.TotalPacksCount = Pack.NewTotalPacksCount;
		}
		for (int i = 1; i <= Pack.TotalPacksCount; i++) {
			Pack pack;
			if (isNewVersion()) {
				pack = Pack.loadPackFromFile(context, "packs/level" + i + ".json", i);
			} else {
				pack = Pack.loadPackFromFile(context, "packs/pack" + i + ".json", i);
			}
			packs.add(pack);
		}
	}

	/**
	 * Asynchronous: the list stays empty until the response arrives. A bad JSON body keeps
	 * whatever entries were added before the error.
	 */
	public void loadMoreGames() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://games.example/moregames.json", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				synchronized (moreGames) {
					try {
						JSONObject json = new JSONObject(response);
						JSONArray games = json.getJSONArray("googleplay");
						for (int i = 0; i < games.length(); i++) {
							MoreGame moreGame = MoreGame.parseFromJson(games.getJSONObject(i));
							// Skip the entry whose id equals this app's package name so the quiz
							// never lists itself.
							if (!moreGame.getId().equals("com.fenlalor.LogoQuiz")) {
								moreGames.add(moreGame);
							}
						}
					} catch (JSONException e) {
						Log.e("LogoQuiz", e.getMessage(), e);
					}
				}
			}
		});
	}
	
	/**
	 * Returns a copy taken under the same lock the download uses, so callers can iterate while
	 * entries are being added.
	 */
	public ArrayList<MoreGame> getMoreGames() {
		synchronized (moreGames) {
			return new ArrayList<MoreGame>(moreGames);
		}
	}

	/**
	 * Pack numbers start at 1, so pack 1 is list index 0.
	 */
	public Pack getPackWithNumber(int pack) {
		return packs.get(pack - 1);
	}

	public boolean isSoundEnabled() {
		return getBoolean("is_sound_enabled", true);
	}

	public void setSoundEnabled(boolean enabled) {
		putBoolean("is_sound_enabled", enabled);
	}

	public int getGuessedCountForPack(int pack) {
		return getInt("guessed_for_pack_" + pack, 0);
	}
	
	public int getTotalCountForPack(int pack) {
		return packs.get(pack - 1).getLogoCount();
	}

	/**
	 * A true total of 0 cannot be told apart from "not cached", so it is summed again on each call
	 * until some pack has a guess.
	 */
	public int totalGuessedCount() {
		if (totalGuessCount != 0) {
			return totalGuessCount;
		} else {
			for (int i = 0; i < Pack.TotalPacksCount; i++) {
				totalGuessCount += getGuessedCountForPack(i + 1);
			}
			return totalGuessCount;
		}
	}

	/**
	 * A pack opens once the running total reaches its threshold. packNumber is 1-based into
	 * whichever threshold table isNewVersion selects.
	 */
	public boolean isPackUnlocked(int packNumber) {
		if (isNewVersion()) {
			return totalGuessedCount() >= Settings.newHitsToUnlock[packNumber - 1];
		}
		return totalGuessedCount() >= Settings.hitsToUnlock[packNumber - 1];
	}

	/**
	 * Clearing the cache before the write makes the next totalGuessedCount read the new count.
	 */
	public void setGuessedCountForPack(int pack, int count) {
		totalGuessCount = 0;
		putInt("guessed_for_pack_" + pack, count);
	}
	
	public void increaseGuessedCountForPack(int pack) {
		setGuessedCountForPack(pack, getGuessedCountForPack(pack) + 1);
	}
	
	/**
	 * Each pack's score is read from its own preference key; packs without a stored score add 0.
	 */
	public int getTotalScore() {
		int score = 0;
		for (int i = 0; i < Pack.NewTotalPacksCount; i++) {
			score += getScoreForPack(packs.get(i));
		}
		return score;
	}
	
	public int getScoreForPack(Pack pack) {
		return getInt("score_for_pack_" + pack.id, 0);
	}
	
	public void setScoreForPack(Pack pack, int score) {
		putInt("score_for_pack_" + pack.id, score);
	}
	
	public void increaseScoreForPack(Pack pack, int score) {
		setScoreForPack(pack, getScoreForPack(pack) + score);
	}
	
	public boolean isAdFree() {
		return getBoolean("ad_free", false);
	}

	public void setAdFree(boolean adFree) {
		putBoolean("ad_free", adFree);
	}

	public int getHintsCount() {
		return getInt("hints_count", 0);
	}

	public void setHintsCount(int count) {
		putInt("hints_count", count);
	}

	public void addHints(int i) {
		setHintsCount(getHintsCount() + i);
	}

	/**
	 * Checks the memory map first, then preferences; setLogoGuessed fills both.
	 */
	public boolean isLogoGuessed(String logoName) {
		if (isGuessedForLogos.containsKey(logoName)) {
			return isGuessedForLogos.get(logoName);
		}
		return getBoolean("is_guessed_for_" + logoName, false);
	}

	public void setLogoGuessed(String logoName) {
		isGuessedForLogos.put(logoName, true);
		putBoolean("is_guessed_for_" + logoName, true);
	}

	public int getScoreForLogo(String logoName) {
		if (scoreForLogos.containsKey(logoName)) {
			return scoreForLogos.get(logoName);
		}
		// A logo with no stored score starts at MaxScore.
		return getInt("score_for_" + logoName, MaxScore);
	}

	public void setScoreForLogo(String logoName, int score) {
		scoreForLogos.put(logoName, score);
		putInt("score_for_" + logoName, score);
	}

	public int getHintsCountForLogo(String logoName) {
		if (hintsForLogos.containsKey(logoName)) {
			return hintsForLogos.get(logoName);
		} else {
			return getInt("hints_for_" + logoName, 0);
		}
	}

	/**
	 * Write-through: the map and the preference key are updated together, so later reads agree
	 * whichever one they hit.
	 */
	public void increaseHintsCountForLogo(String logoName) {
		int hintsCount = getHintsCountForLogo(logoName) + 1;
		hintsForLogos.put(logoName, hintsCount);
		putInt("hints_for_" + logoName, hintsCount);
	}

	/**
	 * Joins the first count hints with a blank line between them. With 2 hints the result is hint0
	 * + "\n\n" + hint1; with 0 it is an empty string.
	 */
	public String getAllHintsForLogo(Logo logo) {
		String result = "";
		int count = getHintsCountForLogo(logo.getName());
		for (int i = 0; i < count; i++) {
			result += logo.getHint(i);
			if (i != count - 1) {
				result += "\n\n";
			}
		}
		return result;
	}

	/**
	 * Returns null when the player has no hints left or this logo has already used 3. Otherwise it
	 * moves one hint from the balance to the logo and returns all of that logo's hints so far.
	 */
	public synchronized String getNewHintForLogo(Logo logo) {
		String logoName = logo.getName();
		String result = null;
		if (getHintsCount() == 0 || getHintsCountForLogo(logoName) == 3) {
			result = null;
		} else {
			increaseHintsCountForLogo(logoName);
			setHintsCount(getHintsCount() - 1);
			result = getAllHintsForLogo(logo);
		}
		return result;
	}

	public String getAnswerForLogo(String logoName) {
		if (answerForLogos.containsKey(logoName)) {
			return answerForLogos.get(logoName);
		}
		return getString("answer_for_" + logoName, "");
	}

	public void setAnswerForLogo(String logoName, String answer) {
		answerForLogos.put(logoName, answer);
		putString("answer_for_" + logoName, answer);
	}

	/**
	 * Order matters: the pack count is raised before isNewHintAvailable reads the total, so going
	 * from 9 to 10 guessed logos grants one hint.
	 */
	public void logoGuessed(String logoName, String answer, int score, Pack pack) {
		setScoreForLogo(logoName, score);
		setAnswerForLogo(logoName, answer);
		setLogoGuessed(logoName);
		increaseScoreForPack(pack, score);
		increaseGuessedCountForPack(pack.id);
		if (isNewHintAvailable()) {
			addHints(1);
		}
	}
	
	/**
	 * True on every multiple of 5, including a total of 0.
	 */
	public boolean isNewHintAvailable() {
		return totalGuessedCount() % 5 == 0;
	}
	
	/**
	 * Meant to run right after a guess. It returns the first pack from 2 whose threshold equals
	 * the total exactly, else 0, so a pack is reported only on the guess that reaches it.
	 */
	public int levelToUnlock() {
		if (isNewVersion()) {
			for (int i = 2; i <= Pack.NewTotalPacksCount; i++) {
				if (totalGuessedCount() == Settings.newHitsToUnlock[i - 1]) {
					return i;
				}
			}
		} else {
			for (int i = 2; i <= Pack.TotalPacksCount; i++) {
				if (totalGuessedCount() == Settings.hitsToUnlock[i - 1]) {
					return i;
				}
			}
		}
		return 0;
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * commit writes synchronously on the calling thread before returning, as in the other put
	 * helpers.
	 */
	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	private int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	private boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}
	
	private long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	/**
	 * Hint packs add to the current balance; unknown product ids are ignored.
	 */
	public void productPurchased(String productId) {
		if (productId.equals("hintpack120")) {
			setHintsCount(getHintsCount() + 120);
		} else if (productId.equals("hintpack25")) {
			setHintsCount(getHintsCount() + 25);
		} else if (productId.equals("adfree")) {
			setAdFree(true);
		}
	}

	/**
	 * Takes a returned pack's hints back but never below 0; for example, 10 hints after returning
	 * hintpack25 become 0.
	 */
	public void productReturned(String productId) {
		if (productId.equals("hintpack120")) {
			setHintsCount(Math.max(getHintsCount() - 120, 0));
		} else if (productId.equals("hintpack25")) {
			setHintsCount(Math.max(getHintsCount() - 25, 0));
		} else if (productId.equals("adfree")) {
			setAdFree(false);
		}
	}
	
	/**
	 * When signed in, the tweet is sent directly and a failure is only logged. Otherwise
	 * PrepareRequestTokenActivity opens with the message in the "tweet_msg" extra.
	 */
	public void postToTwitter(Logo logo, Context context) {
		String imgUrl = "http://images.example/logos/" + logo.getMD5Name() + ".png";
		String twitterMessage = context.getString(R.string.twillerQuestion, imgUrl, "http://share.example/app");
		if (TwitterUtils.isAuthenticated(context.getApplicationContext())) {
			try {
				TwitterUtils.sendTweet(
						context.getApplicationContext(),
						twitterMessage);
			} catch (Exception e) {
				Log.e("LogoQuiz", e.getMessage(), e);
			}
		} else {
			Intent intent = new Intent(context.getApplicationContext(), PrepareRequestTokenActivity.class);
			intent.putExtra("tweet_msg", twitterMessage);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Does nothing when already authenticated; otherwise it opens the sign-in activity without a
	 * message.
	 */
	public void authorizeTwitter(Context context) {
		if (!TwitterUtils.isAuthenticated(context.getApplicationContext())) {
			Intent intent = new Intent(context.getApplicationContext(), PrepareRequestTokenActivity.class);
			context.startActivity(intent);
		}
	}
	
	public boolean isTwitterAuthorized() {
		return TwitterUtils.isAuthenticated(context.getApplicationContext());
	}
	
	public void logOffTwitter() {
		TwitterUtils.logout(context);
	}
	
	/**
	 * Decides the pack layout once. An install with no guesses in pack 1 is marked new and stays
	 * new, while one with progress there keeps the old pack files and thresholds.
	 */
	public boolean isNewVersion() {
		boolean isNew = getBoolean("new_version", false);
		if (!isNew) {
			if (getInt("guessed_for_pack_1", 0) == 0) {
				putBoolean("new_version", true);
				isNew = true;
			} else {
				isNew = false;
			}
		}
		return isNew;
	}

	
	public boolean isFullscreenBannerShown() {
		return getBoolean("fullScrBannerShown", false);
	}

	public void setFullscreenBannerShown() {
		putBoolean("fullScrBannerShown", true);		
	}

	// Callback to receive the response
	static class ScoreSubmitCallback implements AGResponseCallback<SubmitScoreResponse> {
		final GameManager manager;

		ScoreSubmitCallback(GameManager manager) {
			this.manager = manager;
		}

		/**
		 * Receives the result of the leaderboard submission made by submitScores.
		 */
		@Override
		public void onComplete(SubmitScoreResponse result) {
			// Check for errors
			if (result.isError()) {
			}
		}
	}

	// Callback to receive the response
	static class RookieProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
		final GameManager manager;

		RookieProgressCallback(GameManager manager) {
			this.manager = manager;
		}

		/**
		 * Receives the result of the rookie progress update sent by submitAchievements; the three
		 * classes below do the same for their achievements.
		 */
		@Override
		public void onComplete(UpdateProgressResponse result) {
			// Check for errors
			if (result.isError()) {
			}
		}
	}

	// Callback to receive the response
	static class FastLearnerProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
		final GameManager manager;

		FastLearnerProgressCallback(GameManager manager) {
			this.manager = manager;
		}

		@Override
		public void onComplete(UpdateProgressResponse result) {
			// Check for errors
			if (result.isError()) {
			}
		}
	}

	// Callback to receive the response
	static class ProProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
		final GameManager manager;

		ProProgressCallback(GameManager manager) {
			this.manager = manager;
		}

		@Override
		public void onComplete(UpdateProgressResponse result) {
			// Check for errors
			if (result.isError()) {
			}
		}
	}

	// Callback to receive the response
	static class MasterProgressCallback implements AGResponseCallback<UpdateProgressResponse> {
		final GameManager manager;

		MasterProgressCallback(GameManager manager) {
			this.manager = manager;
		}

		@Override
		public void onComplete(UpdateProgressResponse result) {
			// Check for errors
			if (result.isError()) {
			}
		}
	}
}
