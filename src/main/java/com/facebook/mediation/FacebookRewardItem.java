/*
 * Holds a reward's type and amount, both fixed at construction, for the mediation listener's
 * onRewarded.
 */
package com.facebook.mediation;

import com.google.android.gms.ads.reward.RewardItem;

public class FacebookRewardItem implements RewardItem {
    private String mRewardType;
    private int mRewardAmount;

    public FacebookRewardItem(String rewardType, int rewardAmount) {
        this.mRewardType = rewardType;
        this.mRewardAmount = rewardAmount;
    }

    @Override
    public int getAmount() {
        return this.mRewardAmount;
    }

    @Override
    public String getType() {
        return this.mRewardType;
    }
}
