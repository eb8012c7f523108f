/*
 * Holds the string constants shared across the app: the SharedPreferences file name and its keys,
 * Flurry event and parameter names, and stored-token keys. Because it is an interface, classes can
 * bring these in with a static import, as LogoQuizApp does.
 */
package com.fenlalor.LogoQuiz;

public interface Const {

    public static final String TAG = "LogoQuiz";

    /**
     * LogoQuizApp opens this file in MODE_PRIVATE; the key constants below name entries stored in
     * it.
     */
    public static final String PREF_FILE = "Prefs";
    public static final String RATED = "rated";
    public static final String TWITTER_FOLLOWED = "twFollowed";
    public static final String TWITTER_PAGE = "twPage";
    public static final String FB_PAGE = "fbPage";

    public static final String LATEST_VERSION = "latestVersionN";
    public static final String IGNORE_UPDATE_FOR_VERSION = "ignoreUpdateFor";
    public static final String MORE_GAMES_FREQUENCY = "moreGamesFrequency";
    /**
     * Holds a counter that LogoQuizApp increments once per process start.
     */
    public static final String RUN_NUMBER = "runNumber";


    /**
     * These values are sent to Flurry as event names, so changing one changes the name under which
     * the event is reported.
     */
    public final static String FIRST_RUN_EVENT = "first run";
    public final static String BANNER_CLOSED_EVENT = "fullscreen banner closed";
    public final static String BANNER_CLICKED_EVENT = "fullscreen banner clicked";
    public final static String SECOND_RUN_EVENT = "second run";

    public final static String FULLSCREEN_BANNER_SHOWN = "fullScrBannerShown";
    public final static String FULLSCREEN_BANNER_URL = "fullScrBannersUrl";
    public final static String FULLSCREEN_BANNER_IMAGE = "fullScrBannerImg";
    public final static String FULLSCREEN_BANNER_APP_ID = "fullScrBannersAppId";


    /**
     * Stored as a preference flag that is set when the banner is closed or clicked on run 1; the
     * next constant is logged as an event name on later launches.
     */
    public final static String SHOWN_BANNER_ON_FIRST_RUN = "shown_banner_on_first_run";
    public final static String RUN_AFTER_SHOW_BANNER_ON_FIRST_RUN = "run_after_shown_banner_on_first_run";


    // flurry log
    public static final String FLURRY_PACK_SIZE = "Pack size";
    /**
     * These are parameter names for Flurry logging, not preference keys.
     */
    public static final String FLURRY_PACK_SOLVED = "Pack solved";
    public static final String FLURRY_PACK_INDEX = "Pack index";
    public static final String GAME_CIRCLE_AVAILABLE = "Game circle available";

    //fb
    public static final String FB_LIKED = "fbLiked";
    public static final String FB_ACCESS_TOKEN = "access_token";
    public static final String FB_ACCESS_EXPIRES = "access_expires";


}
