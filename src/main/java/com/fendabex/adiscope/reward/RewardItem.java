/*
 * A reward given to the user: how much, and of what type.
 */
package com.fendabex.adiscope.reward;

public interface RewardItem {
    long getAmount();

    String getType();
}
