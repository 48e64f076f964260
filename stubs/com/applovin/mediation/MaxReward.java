package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxReward: the reward handed to onUserRewarded.
 */
public interface MaxReward {

    String getLabel();

    int getAmount();
}
