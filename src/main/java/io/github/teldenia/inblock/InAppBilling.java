package io.github.teldenia.inblock;

import android.content.Intent;

/**
 * Class responsible for working with Android in app billing.
 */
public interface InAppBilling {

    boolean isEnabled();

    boolean isPremiumPurchased();

    void purchasePremium();

    void destroy();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

}
