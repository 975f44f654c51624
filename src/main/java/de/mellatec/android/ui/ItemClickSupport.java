/*
 * Reports clicks on a RecyclerView's items to one listener. An attach-state listener gives every
 * child view a shared click listener when it is attached. That click listener turns the clicked
 * view into its adapter position and forwards it to the listener set with setOnItemClickListener.
 */
package de.mellatec.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: a click on an item view reports the view's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click can come while the holder's position is NO_POSITION, for example during a
            // pending layout after removal, and such a click is dropped.
            int position = recyclerView.getChildViewHolder(v).getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // A listener must be set before an item is clicked, otherwise this call throws.
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener
            = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Each child gets the listener when attached, so views created later or recycled also
            // get it; detaching leaves it in place.
            view.setOnClickListener(onClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The RecyclerView keeps this object through the attach listener, so it lives as long as
        // the view.
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /** Each caller adds it once, to a RecyclerView it has just set up. */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
