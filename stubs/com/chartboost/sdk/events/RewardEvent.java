// Stand-in for Chartboost's RewardEvent (the real SDK is not available here): the earned reward amount.
package com.chartboost.sdk.events;

public class RewardEvent {
    private final int reward;

    public RewardEvent(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }
}
