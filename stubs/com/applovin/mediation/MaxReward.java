// Stand-in for the AppLovin MAX SDK's reward, given at the end of a rewarded ad (its callers read nothing from it).
package com.applovin.mediation;

public class MaxReward {
}
