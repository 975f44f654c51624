package de.mellatec.android.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor. Subclasses bind one row with
 * onBindViewHolder(holder, cursor); the cursor is moved to the row first.
 */
public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private Cursor cursor;
    private int rowIdColumn;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.rowIdColumn = cursor != null ? cursor.getColumnIndex(BaseColumns._ID) : -1;
    }

    public Context getContext() {
        return context;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && rowIdColumn != -1 && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(viewHolder, cursor);
    }

    /**
     * Shows the rows of the new cursor and closes the old one.
     */
    public void changeCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        rowIdColumn = newCursor != null ? newCursor.getColumnIndex(BaseColumns._ID) : -1;
        notifyDataSetChanged();
        if (oldCursor != null) {
            oldCursor.close();
        }
    }
}
