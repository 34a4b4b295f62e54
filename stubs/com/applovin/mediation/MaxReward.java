package com.applovin.mediation;

/**
 * Stand-in for the MAX SDK's reward; nothing reads it.
 */
public class MaxReward {
}
