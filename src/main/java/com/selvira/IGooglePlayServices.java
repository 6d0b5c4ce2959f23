/*
 * Declares the calls an implementing class supplies for sign-in state, achievements, leaderboards,
 * score submission and showing or hiding a plus-one control.
 */
package com.selvira;

public interface IGooglePlayServices {
    void googleServicesSignIn();


    void googleServicesSignOut();

    boolean isGoogleServicesSignedIn();

    void googleServicesShowAchievements();
    public void googleServicesUnlockIncrementalAchievement(String achievementId, int steps);

    public void googleServicesUnlockAchievement(String achievementId);


    public void googleServicesShowLeaderboard(String leaderboardId);

    void googleServicesShowLeaderboards();

    /**
     * The score is a long, so values beyond the int range are accepted.
     */
    void googleServicesSubmitScore(String leaderboardId, long score);

    void googleServicesShowPlusOne();
    public void googleServicesHidePlusOne();
}
