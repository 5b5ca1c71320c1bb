/*
 * Gson fills it through the serialized names below, and it is then read through getters only; the
 * lists the getters return are the only way to change it.
 */
package com.galronor.sports.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What the crossword page shows: plays left today and video chances left, the level and the level
 * badges, the two idioms that cross (across, down: they share one character, the one to guess) and
 * the characters to choose from. completed: every level is solved.
 */
public class CrosswordState {
    /**
     * When the key is absent the count stays 0, and CrosswordViewModel.guess then refuses every
     * guess.
     */
    @SerializedName("remain_count")
    private int remainCount;
    @SerializedName("available_count")
    private int availableCount;
    @SerializedName("completed")
    private boolean completed;
    /**
     * words holds across and answers holds down; CrosswordViewModel.guess takes the first
     * character of words that also occurs in answers as the right choice.
     */
    @SerializedName("across")
    private String words;
    @SerializedName("down")
    private String answers;
    /**
     * The class has a no-argument constructor, which Gson uses, so a key absent from the JSON
     * leaves this empty list; an explicit null replaces it with null.
     */
    @SerializedName("chars")
    private ArrayList<Character> chars = new ArrayList<>();
    @SerializedName("current_level")
    private int currentLevel;
    @SerializedName("total_levels")
    private int totalLevels;
    @SerializedName("levels")
    private ArrayList<LevelInfo> levelStates = new ArrayList<>();

    public int getRemainCount() {
        return remainCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getWords() {
        return words;
    }

    public String getAnswers() {
        return answers;
    }

    public ArrayList<Character> getChars() {
        // Returns the list itself, so a change made by one caller is seen by every holder of this
        // state.
        return chars;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public ArrayList<LevelInfo> getLevelStates() {
        return levelStates;
    }
}
