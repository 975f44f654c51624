/*
 * Binds a list of Category objects to the cells of a RecyclerView, inflating one small
 * top-category cell per row. For each row it builds an image URL from the category id and a fixed
 * pixel size, starts the image load through Utils.loadImage and shows the category description.
 * The list can be swapped at any time with updateCategories, which redraws every row. getCategory
 * and getItemId give position-based lookups, with null or -1 for out-of-range positions.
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
import de.mellatec.android.syndication.category.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final Context context;
    private final int imageWidth;
    private final int imageHeight;

    /**
     * Held by reference and replaced as a whole by updateCategories; may be null, in which case
     * the list shows no rows.
     */
    private ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        // The image size is read once, in pixels, from dimension resources and reused in every
        // cell's URL.
        this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.grid_image_width);
        this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.grid_image_height);
    }

    public void updateCategories(ArrayList<Category> categories) {
        this.categories = categories;
        // notifyDataSetChanged rebinds all rows because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.top_category_cell_small, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // A null list or a null entry leaves the recycled cell showing whatever it was bound to
        // before.
        if(categories == null) {
            return;
        }
        Category category = categories.get(position);
        if (category == null) {
            return;
        }

        // The format string must take the id, width and height in that order; for example,
        // category id 42 with a 200 by 150 pixel size fills its three placeholders with 42, 200
        // and 150.
        String url = String.format(
                ImageUrlHelper.getCategoryImageUrlFormat(),
                category.category_id,
                imageWidth,
                imageHeight);

        Utils.loadImage(context, holder.imageView, url, holder.progressBar);
        holder.nameText.setText(category.description);
    }

    @Override
    public int getItemCount() {
        if(categories == null) {
            return 0;
        }
        return categories.size();
    }

    public Category getCategory(int position) {
        // Positions outside 0 to count minus one, including any position while the list is null,
        // give null rather than throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions and null entries both give -1; otherwise the row's id is its
        // category_id.
        if(position < 0 || position >= getItemCount()) {
            return -1;
        }

        Category category = categories.get(position);
        if(category == null) {
            return -1;
        }

        return category.category_id;
    }

    // Provide a reference to the view for each data item
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ImageView imageView;
        public TextView nameText;

        /**
         * The three child views are looked up once per inflated cell so binding does not search
         * the view tree again.
         */
        public CategoryViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar)view.findViewById(R.id.top_category_image_progress);
            imageView = (ImageView)view.findViewById(R.id.top_category_image);
            nameText = (TextView)view.findViewById(R.id.top_category_name);
        }
    }
}
