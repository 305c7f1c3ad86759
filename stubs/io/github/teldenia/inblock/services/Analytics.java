/*
 * Stand-in for the analytics tracker, which can't be had here: it logs the screen names and rate
 * marks it is given.
 */
package io.github.teldenia.inblock.services;

import io.github.teldenia.inblock.domain.RateMark;

public class Analytics {

    public void setScreenName(String screenName) {
        System.out.println("Analytics stand-in: screen " + screenName);
    }

    public void reportRate(RateMark rateMark) {
        System.out.println("Analytics stand-in: rate mark " + rateMark);
    }
}
