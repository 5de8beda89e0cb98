package appstore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing service, which keeps its catalogue and each user's owned
 * products on its side (here in its own preferences file). It starts with an empty catalogue, and
 * no purchase is paid: only a test's own calls add products or have purchases paid.
 */
public class BillingStore {
    private final SharedPreferences store;

    public BillingStore(Context context) {
        store = context.getSharedPreferences("appstore.billing", Context.MODE_PRIVATE);
    }

    public boolean isAvailable() {
        return store.getBoolean("available", true);
    }

    /** Product detail ("price", "title" or "description"), or null for a product not on sale. */
    public String getDetail(String sku, String field) {
        return store.getString("product." + sku + "." + field, null);
    }

    /** Returns whether the purchase was paid; a paid product is then owned once more. */
    public boolean buy(String sku) {
        if (!isAvailable() || !store.getBoolean("paying", false) || getDetail(sku, "price") == null) {
            return false;
        }
        store.edit().putInt("owned." + sku, store.getInt("owned." + sku, 0) + 1).apply();
        return true;
    }

    /** Uses up one owned unit of the product; false when none is owned. */
    public boolean consume(String sku) {
        int owned = store.getInt("owned." + sku, 0);
        if (!isAvailable() || owned == 0) {
            return false;
        }
        store.edit().putInt("owned." + sku, owned - 1).apply();
        return true;
    }

    /** The owned products with their counts. */
    public Map<String, Integer> getOwnedProducts() {
        Map<String, Integer> owned = new HashMap<String, Integer>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith("owned.") && (Integer) entry.getValue() > 0) {
                owned.put(entry.getKey().substring("owned.".length()), (Integer) entry.getValue());
            }
        }
        return owned;
    }

    public void setAvailable(boolean available) {
        store.edit().putBoolean("available", available).apply();
    }

    public void setPaying(boolean paying) {
        store.edit().putBoolean("paying", paying).apply();
    }

    public void addProduct(String sku, String price, String title, String description) {
        store.edit().putString("product." + sku + ".price", price).putString("product." + sku + ".title", title)
                .putString("product." + sku + ".description", description).apply();
    }
}
