package co.dorlerio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import appstore.BillingStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PurchasesTest extends AirTestCase {
    private final BillingStore store = new BillingStore(RuntimeEnvironment.getApplication());

    @Test
    public void unpaidPurchaseFailsAndNothingIsOwned() {
        // Without setPaying, paying stays false and buy() refuses, so the purchase fails and
        // nothing is owned.
        store.addProduct("coins_100", "$0.99", "100 coins", "A bag of coins");
        assertEquals("true", callForString("isPurchasingSupported"));
        call("attemptPurchase", "coins_100");
        assertEquals(asList("onPurchaseFailed"), events());
        assertEquals("false", callForString("isPurchaseItemOwned", "coins_100"));
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumed() {
        store.addProduct("coins_100", "$0.99", "100 coins", "A bag of coins");
        store.setPaying(true);
        call("attemptPurchase", "coins_100");
        // Each paid buy adds one to the owned count, so two purchases give 2.
        call("attemptPurchase", "coins_100");
        assertEquals(asList("onPurchaseSuccess", "onPurchaseSuccess"), events());
        assertEquals("true", callForString("isPurchaseItemOwned", "coins_100"));
        assertEquals("2", callForString("getOwnedPurchaseItemCount", "coins_100"));

        call("consumePurchase", "coins_100");
        call("consumePurchase", "coins_100");
        call("consumePurchase", "coins_100");
        // The third consume finds the count at 0 and fails, so the count stays at 0.
        assertEquals(asList("onConsumeSuccess", "onConsumeSuccess", "onConsumeFailed"), events());
        assertEquals("0", callForString("getOwnedPurchaseItemCount", "coins_100"));
    }

    @Test
    public void displayTextsComeFromTheStoreElseTheFallback() {
        store.addProduct("coins_100", "$0.99", "100 coins", "A bag of coins");
        assertEquals("$0.99", callForString("getPurchaseDisplayPrice", "coins_100", "?"));
        assertEquals("100 coins", callForString("getPurchaseDisplayTitle", "coins_100", "?"));
        assertEquals("A bag of coins", callForString("getPurchaseDisplayDescription", "coins_100", "?"));
        // gems_10 was never added, so the store has no detail for it and the fallback text comes
        // back.
        assertEquals("$1.99", callForString("getPurchaseDisplayPrice", "gems_10", "$1.99"));
        assertEquals("10 gems", callForString("getPurchaseDisplayTitle", "gems_10", "10 gems"));
    }

    @Test
    public void manualRestoreTakesOwnedItemsBackFromTheStore() {
        store.addProduct("no_ads", "$2.99", "No ads", "Removes ads");
        store.setPaying(true);
        call("attemptPurchase", "no_ads");
        // Wipes the extension's local record in its own preferences file, while the store still
        // counts no_ads as owned once, which is what the restore must recover.
        RuntimeEnvironment.getApplication().getSharedPreferences("enhance.purchases", Context.MODE_PRIVATE).edit().clear().apply();
        assertEquals("0", callForString("getOwnedPurchaseItemCount", "no_ads"));
        // Drains the purchase event so the next check sees only the restore's events.
        events();

        call("manuallyRestorePurchases");
        assertEquals(asList("onManualRestoreSuccess"), events());
        assertEquals("1", callForString("getOwnedPurchaseItemCount", "no_ads"));
        assertEquals("false", callForString("isRestoringNeeded"));
    }

    @Test
    public void restoreFailsWhenBillingIsUnavailable() {
        store.setAvailable(false);
        assertEquals("false", callForString("isPurchasingSupported"));
        call("manuallyRestorePurchases");
        call("restorePurchases");
        // With billing unavailable, the manual restore reports failure, while the other restore is
        // expected to report success.
        assertEquals(asList("onManualRestoreFailed", "onRestoreSuccess"), events());
    }
}
