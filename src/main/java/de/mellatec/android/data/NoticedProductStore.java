/*
 * Holds a list of products read once from the file "noticed_products" in the app's files
 * directory. The singleton loads the list in its constructor and hands out the same list object
 * afterwards.
 */
package de.mellatec.android.data;

import android.content.Context;

import de.mellatec.android.products.model.Product;
import de.mellatec.android.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticedProductStore {

    private static NoticedProductStore instance;
    private String filePath;
    private List<Product> products;

    private static final String TAG = NoticedProductStore.class.getName();

    private NoticedProductStore(Context context) {
        filePath = context.getFilesDir().getAbsolutePath() + "/noticed_products";
        // If readObject yields null, an empty list is used, so getProducts never returns null.
        products = (List<Product>) FileUtils.readObject(filePath);
        if (products == null) {
            products = new ArrayList<Product>();
        }
    }

    public static NoticedProductStore getInstance(Context context) {
        if (instance == null) {
            instance = new NoticedProductStore(context);
        }
        return instance;
    }

    /**
     * Returns the stored list itself, so changes made by callers show in the shared instance.
     */
    public List<Product> getProducts() {
        return products;
    }

}
