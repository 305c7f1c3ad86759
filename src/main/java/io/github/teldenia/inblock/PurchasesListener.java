/*
 * Two callbacks that report whether premium is owned or revoked.
 */
package io.github.teldenia.inblock;

public interface PurchasesListener {

	public void onPremiumPurchased();

	public void onPremiumRevoked();

}
