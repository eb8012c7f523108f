package com.fenlalor.LogoQuiz.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A pack of logos read from an assets JSON file: {"logos": [ ... ]}.
 */
public class Pack {
    /** Old mode count; GameManager.loadPacks sets it to NewTotalPacksCount in new mode. */
    public static int TotalPacksCount = 4;
    /** Not larger than TotalPacksCount: getTotalScore reads this many packs in either mode. */
    public static int NewTotalPacksCount = 3;

    public int id;
    private List<Logo> logos = new ArrayList<Logo>();

    public int getLogoCount() {
        return logos.size();
    }

    /**
     * The last page holds the rest, so it may be shorter than count.
     */
    public List<Logo> getLogoSublist(int start, int count) {
        return logos.subList(start, Math.min(start + count, logos.size()));
    }

    public static Pack loadPackFromFile(Context context, String assetPath, int id) {
        Pack pack = new Pack();
        pack.id = id;
        try {
            InputStream in = context.getAssets().open(assetPath);
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            JSONArray array = new JSONObject(text).getJSONArray("logos");
            for (int i = 0; i < array.length(); i++) {
                pack.logos.add(new Logo(array.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        return pack;
    }
}
