package com.fenlalor.LogoQuiz;

/**
 * Total guesses needed to unlock each pack, the first open from the start. Each threshold can be
 * reached with the logos of the packs before it.
 */
public class Settings {
    /** Old mode: packs/pack1..4.json. */
    public static int[] hitsToUnlock = {0, 3, 6, 9};
    /** New mode: packs/level1..3.json. */
    public static int[] newHitsToUnlock = {0, 3, 6};
}
