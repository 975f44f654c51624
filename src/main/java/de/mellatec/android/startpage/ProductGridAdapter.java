/*
 * Binds products from a list to small grid cells for a RecyclerView. The holder looks up the
 * cell's four views once, and binding fills them from the product at the position. The image url
 * is built from the product id and pixel sizes read once in the constructor, and the image is
 * loaded with the cell's progress bar.
 */
package de.mellatec.android.startpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mellatec.android.util.ImageUrlHelper;
import de.mellatec.android.util.Utils;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.product.model.Product;

import java.util.ArrayList;

/**
 * Adapter for the horizontal product lists of the start page: image, name and price of each
 * product. The image size comes from the grid dimensions, in pixels.
 */
public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductViewHolder> {
    private final Context context;
    private final int imageWidth;
    private final int imageHeight;

    private ArrayList<Product> products;

    public ProductGridAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
        // Reads the pixel sizes once, so every requested image url carries the cell's image size.
        this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_image_width);
        this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_image_height);
    }

    /**
     * Keeps the passed list itself and redraws every item.
     */
    public void setProducts(ArrayList<Product> products) {
        // The adapter now shares the caller's list, so later changes to that list show only after
        // another notify.
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_product_cell_small, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product product = products.get(position);
        // The format from ImageUrlHelper receives the product id, width and height as its
        // arguments, in that order.
        String url = String.format(
                ImageUrlHelper.getProductImageUrlFormat(),
                product.product_id,
                imageWidth,
                imageHeight);

        // Holders are recycled, so each bind loads the new url into the same image view and
        // progress bar.
        Utils.loadImage(context, holder.imageView, url, holder.progressBar);
        holder.nameText.setText(product.getFullName());
        holder.priceText.setText(Utils.getProductPrice(context, product));
    }

    @Override
    public int getItemCount() {
        // A null products list would throw here, so callers must pass a list, which may be empty.
        return products.size();
    }

    public Product getProduct(int position) {
        return products.get(position);
    }

    /**
     * Caches the cell's views so that binding does no view lookups.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;

        public ProductViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.top_product_image_progress);
            imageView = (ImageView) view.findViewById(R.id.top_product_image);
            nameText = (TextView) view.findViewById(R.id.top_product_name);
            priceText = (TextView) view.findViewById(R.id.top_product_price);
        }
    }
}
