package com.galronor.sports.core;

/** The achievement tab's name of AchievementDataLoader. */
public final class AchievementRepository {
    public interface Callback extends AchievementDataLoader.Callback {
    }

    private static final AchievementRepository INSTANCE = new AchievementRepository();

    public static AchievementRepository getInstance() {
        return INSTANCE;
    }

    public void fetch(Callback callback) {
        AchievementDataLoader.getInstance().requestAchievements(callback);
    }
}
