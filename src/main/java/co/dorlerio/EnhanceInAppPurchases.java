/*
 * Each store call builds a fresh BillingStore on the application context. Owned quantities are
 * kept as int counts per SKU in the "enhance.purchases" preferences. A successful buy adds one, a
 * consume removes one only when the count is above zero and the store agrees, and a restore
 * replaces every count with the store's owned products. The display getters return the caller's
 * fallback whenever the store gives no detail.
 */
package co.dorlerio;

import android.content.Context;
import android.content.SharedPreferences;

import appstore.BillingStore;

import java.util.Map;

/**
 * In-app purchases through the app store's billing service. The products the user owns are
 * counted here, kept across launches, and taken back from the store on a manual restore.
 */
public class EnhanceInAppPurchases {
    public interface PurchaseCallback {
        void onPurchaseSuccess();

        void onPurchaseFailed();
    }

    public interface ConsumeCallback {
        void onConsumeSuccess();

        void onConsumeFailed();
    }

    public interface RestoreCallback {
        void onRestoreSuccess();

        void onRestoreFailed();
    }

    private BillingStore getStore() {
        return new BillingStore(com.sysafen.enhance.Enhance.getApplicationInstance());
    }

    private SharedPreferences getOwnedItems() {
        return com.sysafen.enhance.Enhance.getApplicationInstance().getSharedPreferences("enhance.purchases", Context.MODE_PRIVATE);
    }

    public boolean isSupported() {
        return getStore().isAvailable();
    }

    public void attemptPurchase(String sku, PurchaseCallback callback) {
        if (getStore().buy(sku)) {
            // The count is read and then written, so, for example, 2 becomes 3. apply updates the
            // in-memory value at once and writes to disk later.
            getOwnedItems().edit().putInt(sku, getOwnedItemCount(sku) + 1).apply();
            callback.onPurchaseSuccess();
        } else {
            callback.onPurchaseFailed();
        }
    }

    public void consume(String sku, ConsumeCallback callback) {
        int owned = getOwnedItemCount(sku);
        // Because of the short-circuit, the store is not asked at all when the local count is 0.
        if (owned > 0 && getStore().consume(sku)) {
            getOwnedItems().edit().putInt(sku, owned - 1).apply();
            callback.onConsumeSuccess();
        } else {
            callback.onConsumeFailed();
        }
    }

    private String getDetail(String sku, String field, String fallback) {
        String detail = getStore().getDetail(sku, field);
        return detail != null ? detail : fallback;
    }

    public String getDisplayPrice(String sku, String fallback) {
        return getDetail(sku, "price", fallback);
    }

    public String getDisplayTitle(String sku, String fallback) {
        return getDetail(sku, "title", fallback);
    }

    public String getDisplayDescription(String sku, String fallback) {
        return getDetail(sku, "description", fallback);
    }

    public boolean isItemOwned(String sku) {
        return getOwnedItemCount(sku) > 0;
    }

    public int getOwnedItemCount(String sku) {
        return getOwnedItems().getInt(sku, 0);
    }

    public void manuallyRestorePurchases(RestoreCallback callback) {
        BillingStore store = getStore();
        // If the store is unavailable, restore fails and the existing counts are left untouched.
        if (!store.isAvailable()) {
            callback.onRestoreFailed();
            return;
        }
        // The editor applies clear before the puts, so any SKU missing from the store's list ends
        // up at 0.
        SharedPreferences.Editor editor = getOwnedItems().edit().clear();
        for (Map.Entry<String, Integer> item : store.getOwnedProducts().entrySet()) {
            editor.putInt(item.getKey(), item.getValue());
        }
        editor.apply();
        callback.onRestoreSuccess();
    }
}
