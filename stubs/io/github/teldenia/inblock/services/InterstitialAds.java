/*
 * Stand-in for the interstitial ads SDK, which can't be had here. It logs what it is asked; an
 * interstitial shown reports itself opened to its listener at once.
 */
package io.github.teldenia.inblock.services;

public class InterstitialAds {

    public interface Listener {
        void onAdOpened();
    }

    private final Listener listener;

    public InterstitialAds(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        System.out.println("Ads stand-in: interstitial loaded");
    }

    public void show() {
        System.out.println("Ads stand-in: interstitial shown");
        listener.onAdOpened();
    }
}
