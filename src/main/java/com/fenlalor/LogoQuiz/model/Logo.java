/*
 * Parses one logo object into its name and exactly three hints, and derives the name of the logo's
 * image file from that name.
 */
package com.fenlalor.LogoQuiz.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One logo of a pack file: {"name": "RED FOX", "hints": ["...", "...", "..."]}.
 */
public class Logo {
    private String name;
    private String[] hints = new String[3];

    public Logo(JSONObject json) throws JSONException {
        name = json.getString("name");
        JSONArray array = json.getJSONArray("hints");
        // Only the first three hints are read; an array with fewer makes getString throw
        // JSONException, so no Logo is built.
        for (int i = 0; i < hints.length; i++) {
            hints[i] = array.getString(i);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Valid indexes are 0 to 2.
     */
    public String getHint(int i) {
        return hints[i];
    }

    /**
     * Lower-case MD5 hex of the name, also the image's name: assets/logos/<md5>.png.
     */
    public String getMD5Name() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
            // Signum 1 keeps the number positive and %032x pads it back to 32 digits, so a digest
            // that starts with a zero byte keeps its leading zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
