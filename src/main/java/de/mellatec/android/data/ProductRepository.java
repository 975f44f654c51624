/*
 * Stores, finds and deletes products in the database through Sugar ORM, with the stored row keyed
 * by the product's product_id in column PRODUCTID. Imports convert products from another model
 * class, skip ids already stored and save the rest in one transaction. Before saving fresh product
 * data, saveWithAlarmState copies the price-alarm and price-trend fields from the stored row so
 * that this local state is kept.
 */
package de.mellatec.android.data;

import android.content.Context;
import android.widget.Toast;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;
import de.mellatec.android.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductRepository {

    private static ProductRepository instance;
    private final Context context;

    private static final String TAG = ProductRepository.class.getName();

    private ProductRepository(Context context) {
        this.context = context;
    }

    public static ProductRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ProductRepository(context);
        }
        return instance;
    }

    /**
     * Returns the first row with a matching product id, or null when none exists.
     */
    public Product findProductById(long id) {
        List<Product> results = Product.find(Product.class, "PRODUCTID = ?", String.valueOf(id));
        if ((results != null)&&(results.size() != 0)) {
            return results.get(0);
        }
        return null;
    }

    public List<Product> getAllProducts() {
        return Product.listAll(Product.class);
    }

    /**
     * The long count is cast to int.
     */
    public int countProducts() {
        return (int) Product.count(Product.class);
    }

    public int countTriggeredPriceAlarms() {
        int result = 0;
        try {
            // Column names are derived from the public field names via NamingHelper, so renaming
            // one of these fields makes getField throw and the method returns 0.
            String bestPriceColumn = NamingHelper.toSQLName(Product.class.getField("bestPrice"));
            String priceThresholdColumn = NamingHelper.toSQLName(Product.class.getField("priceThreshold"));
            String isRegisteredForPriceAlarmColumn = NamingHelper.toSQLName(Product.class.getField("isRegisteredForPriceAlarm"));

            // A product counts when it is registered for a price alarm and its best price is at or
            // below its threshold; for example a best price of 19 with a threshold of 20 is
            // counted, one of 21 is not.
            String query = isRegisteredForPriceAlarmColumn + " == 1 AND " + bestPriceColumn
                    + " <= " + priceThresholdColumn;
            result = (int) Product.count(Product.class, query, null);
        } catch (NoSuchFieldException ignored) {
            // Happens only on field-name changes.
        }
        return result;
    }

    /**
     * Returns products registered for a price alarm or a price trend, or null if a field lookup
     * fails.
     */
    public List<Product> findRegisteredProducts() {
        List<Product> results = null;
        try {
            String isRegisteredForPriceAlarmColumn = NamingHelper.toSQLName(Product.class.getField("isRegisteredForPriceAlarm"));
            String isRegisteredForPriceTrendColumn = NamingHelper.toSQLName(Product.class.getField("isRegisteredForPriceTrend"));

            String query = isRegisteredForPriceAlarmColumn + " == 1 OR " + isRegisteredForPriceTrendColumn + " == 1";
            results = Product.find(Product.class, query);
        } catch (NoSuchFieldException ignored) {
            // Happens only on field-name changes.
        }
        return results;
    }

    /**
     * Returns products registered for neither alarm nor trend, or null if a field lookup fails.
     */
    public List<Product> findUnregisteredProducts() {
        List<Product> results = null;
        try {
            String isRegisteredForPriceAlarmColumn = NamingHelper.toSQLName(Product.class.getField("isRegisteredForPriceAlarm"));
            String isRegisteredForPriceTrendColumn = NamingHelper.toSQLName(Product.class.getField("isRegisteredForPriceTrend"));

            String query = isRegisteredForPriceAlarmColumn + " == 0 AND " + isRegisteredForPriceTrendColumn + " == 0";
            results = Product.find(Product.class, query);
        } catch (NoSuchFieldException ignored) {
            // Happens only on field-name changes.
        }
        return results;
    }

    public String joinProductIds() {
        return Utils.joinProductIds(getAllProducts());
    }

    /**
     * A null or empty list imports nothing.
     */
    public void importProducts(List<de.mellatec.android.products.model.Product> importedProducts) {
        if ((importedProducts == null)||(importedProducts.size() == 0)) {
            return;
        }

        List<Product> products = new ArrayList<Product>();
        for (de.mellatec.android.products.model.Product importedProduct : importedProducts) {
            // The id is turned into text for the query, so product id 42 is looked up as "42". The
            // check sees only rows already in the database, so two entries with the same id in one
            // imported list are both added.
            boolean productExists = hasProduct(importedProduct.product_id + "");
            if (productExists) {
                continue;
            }

            Product product = new Product();
            product.product_id = importedProduct.product_id;
            product.brand = importedProduct.brand;
            product.ean = importedProduct.ean;
            product.image_url_large = importedProduct.image_url_large;
            product.image_url_small = importedProduct.image_url_small;
            product.min_price = importedProduct.min_price;
            product.name = importedProduct.name;
            product.offer_count = importedProduct.offer_count;
            product.product_url = importedProduct.product_url;
            product.test_count = importedProduct.test_count;
            product.test_rating = importedProduct.test_rating;
            product.type = importedProduct.type;
            product.userreview_count = importedProduct.userreview_count;
            product.has_image = importedProduct.has_image;
            product.isRegisteredForPriceTrend = importedProduct.isRegisteredForPriceTrend;
            product.isRegisteredForPriceAlarm = importedProduct.isRegisteredForPriceAlarm;
            product.bestPrice = importedProduct.bestPrice;
            product.priceThreshold = importedProduct.priceThreshold;

            products.add(product);
        }
        // All new products are written in one Sugar transaction.
        SugarRecord.saveInTx(products);
    }

    /**
     * A null or empty list saves nothing.
     */
    public void saveWithAlarmState(List<Product> products) {
        if ((products == null)||(products.size() == 0)) {
            return;
        }

        // copy alarm-state
        for (Product product : products) {
            // Products with no stored row keep their own alarm fields.
            copyAlarmState(product);
        }
        SugarRecord.saveInTx(products);
    }

    public void saveProduct(Product product) {
        saveProductAndNotify(product, true);
    }

    /**
     * The date is set to now before saving; the toast needs a context that can show one.
     */
    public void saveProductAndNotify(Product product, boolean showToast) {
        product.date = new Date();
        product.save();

        if (showToast) {
            Toast.makeText(context, context.getString(R.string.notepad_set_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteProduct(Product product) {
        if (product == null) {
            return;
        }
        // The stored row is looked up by product id and deleted, so the passed object need not be
        // the one loaded from the database; an unknown id deletes nothing.
        Product realProduct = findProductById(product.product_id);
        if (realProduct != null) {
            realProduct.delete();
        }
    }

    /**
     * A null id counts as not stored.
     */
    public boolean hasProduct(String productId) {
        if (productId == null) {
            return false;
        }
        long count = Product.count(Product.class, "PRODUCTID = ?", new String[] { productId });
        return count > 0L;
    }

    public void copyAlarmState(Product product) {
        if (product == null) {
            return;
        }

        Product realProduct = findProductById(product.product_id);
        if (realProduct == null) {
            return;
        }
        // Copies best price, threshold, both registration flags, both pending actions and the
        // shipping flag from the stored row onto the given object; nothing is saved here.
        product.bestPrice = realProduct.bestPrice;
        product.priceThreshold = realProduct.priceThreshold;
        product.isRegisteredForPriceAlarm = realProduct.isRegisteredForPriceAlarm;
        product.pendingPriceAlarmAction = realProduct.pendingPriceAlarmAction;
        product.isPriceAlarmWithShipping = realProduct.isPriceAlarmWithShipping;
        product.isRegisteredForPriceTrend = realProduct.isRegisteredForPriceTrend;
        product.pendingPriceTrendAction = realProduct.pendingPriceTrendAction;
    }

    /**
     * Each product is deleted on its own, outside a transaction; a null list does nothing.
     */
    public void deleteProducts(ArrayList<Product> products) {
        if (products == null) {
            return;
        }
        for (Product product : products) {
            deleteProduct(product);
        }
    }
}
