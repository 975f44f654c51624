/*
 * Adds a fixed right margin in pixels after every item of a RecyclerView except the adapter's last
 * one.
 */
package de.mellatec.android.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given space (in pixels) between the items of a horizontal list.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;

    public HorizontalSpaceItemDecoration(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space after every item but the last.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            // For example, with 3 items and 8 px, items 0 and 1 get 8 px on their right and item 2
            // none, so no space trails the list.
            outRect.right = horizontalSpace;
        }
    }
}
