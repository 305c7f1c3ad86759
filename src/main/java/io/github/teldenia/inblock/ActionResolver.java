package io.github.teldenia.inblock;

import io.github.teldenia.inblock.domain.RateMark;

/**
 * What the game asks of the platform it runs on: analytics, ads, sharing, billing and the store.
 */
public interface ActionResolver {

    void setTrackerScreenName(String screenName);

    void showInterstitial();

    void loadInterstitial();

    void share(String via, String subject, String text);

    void purchasePremium();

    void rate();

    void reportRate(RateMark rateMark);

    String getVersionName();
}
