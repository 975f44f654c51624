/*
 * Binds a list of categories to grid cells that show an image and a name, for a RecyclerView. The
 * adapter keeps the caller's list reference and treats a null list as empty. A cell's image URL is
 * built from the category's id and the pixel width of R.dimen.grid_image_width. getCategory and
 * getItemId check the position first, so bad positions give null or -1 instead of an exception.
 */
package de.mellatec.android.categories;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mellatec.android.util.Utils;
import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.category.model.Category;

import java.util.ArrayList;

class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.CategoryViewHolder> {

    private final Context context;
    private ArrayList<Category> categories;
    /**
     * Stays 0 when the adapter is built with a null context.
     */
    private int imageWidth;

    public CategoryGridAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        if (context != null) {
            imageWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_image_width);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.categories_grid_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void bindHolder(CategoryViewHolder holder, int position) {
        // With a null list or a null entry the holder is left unchanged, so a recycled cell keeps
        // whatever it showed before.
        if (categories == null) return;

        final Category category = categories.get(position);
        if (category == null) return;

        String imageUrl = imageUrlOf(category);
        // The URL goes through Uri.parse and then back to a string before Utils.loadImage receives
        // it.
        Uri uri = Uri.parse(imageUrl);
        Utils.loadImage(context, holder.imageView, uri.toString(), holder.progressBar);
        holder.nameView.setText(category.description);
    }

    public Category getCategory(int position) {
        if (categories == null) return null;
        return (position >= 0 && position < getItemCount())
                ? categories.get(position)
                : null;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Gives -1 for a position out of range or a null entry; otherwise it gives the
        // category_id.
        long itemId = -1;
        if (position >= 0 && position < getItemCount()) {
            Category category = categories.get(position);
            if (category == null) return -1;
            itemId = category.category_id;
        }
        return itemId;
    }

    private String imageUrlOf(Category category) {
        return Utils.getCategoryImageUrl(String.valueOf(category.category_id), imageWidth);
    }

    /**
     * Looks up the three child views once per inflated cell, so binding does no view searches.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        ImageView imageView;
        TextView nameView;

        public CategoryViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.category_image_progress);
            imageView = (ImageView) v.findViewById(R.id.category_image);
            nameView = (TextView) v.findViewById(R.id.category_name);
        }
    }
}
