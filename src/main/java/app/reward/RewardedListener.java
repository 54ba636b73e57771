/*
 * Callbacks that RewardedAds invokes for ad events, each given the placement last passed to
 * showRewardedVideo.
 */
package app.reward;

public interface RewardedListener {

    void onAdLoadFailed(String placementId);

    void onAdDisplayed(String placementId);

    void onAdHidden(String placementId);

    void onAdClicked(String placementId);

    void onAdLoaded(String placementId);

    void onAdRewarded(String placementId);
}
