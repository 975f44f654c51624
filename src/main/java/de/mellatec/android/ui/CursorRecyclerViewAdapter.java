/*
 * Adapts the rows of one cursor to a RecyclerView. The item count comes from the cursor, and
 * binding by position moves the cursor to that row before handing it to the subclass's
 * cursor-based bind. changeCursor swaps in a new cursor and closes the old one, so the adapter
 * owns the cursor it shows.
 */
package de.mellatec.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor. Subclasses bind one row with
 * onBindViewHolder(holder, cursor); the cursor is moved to the row first.
 */
public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private Cursor cursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    public Context getContext() {
        return context;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        // The cursor must not be null; there is no empty-case check here.
        return cursor.getCount();
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Moving first lets subclasses read the row's columns without knowing its position.
        cursor.moveToPosition(position);
        onBindViewHolder(viewHolder, cursor);
    }

    /**
     * Shows the rows of the new cursor and closes the old one.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        // The old cursor is closed only after the swap and the notify. Passing the current cursor
        // again would close the cursor now shown, and a null old cursor would throw.
        oldCursor.close();
    }
}
