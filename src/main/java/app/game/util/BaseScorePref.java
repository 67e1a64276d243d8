package app.game.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * A game's saved settings: the level being played and each level's top-ten scores.
 */
public abstract class BaseScorePref implements Serializable {
    private static final int TOP = 10;

    public int level = 0;
    /** Keyed by level, highest score first. */
    public HashMap<Integer, ArrayList<Integer>> topTens = new HashMap<>();

    /** Levels run from 0 to getLevelCount() - 1. */
    public abstract int getLevelCount();

    public List<Integer> getLevelTopTen() {
        // A level without scores gets an empty list that is kept in the map. Adding to the list
        // returned changes the saved scores.
        return topTens.computeIfAbsent(level, l -> new ArrayList<>());
    }

    /**
     * Tells whether the score enters the current level's top ten, and records it there when it
     * does. A score of 0 never enters.
     */
    public static boolean isLevelTopTen(BaseScorePref pref, int score) {
        List<Integer> topTen = pref.getLevelTopTen();
        // A full list takes only a score above its tenth. A score equal to the tenth does not
        // enter.
        if (score <= 0 || (topTen.size() >= TOP && score <= topTen.get(TOP - 1)))
            return false;
        topTen.add(score);
        topTen.sort(Collections.reverseOrder());
        if (topTen.size() > TOP)
            topTen.remove(TOP);
        return true;
    }
}
