/*
 * Serves the platform's recent-suggestions table as search suggestion rows. query reads the stored
 * strings newest first, optionally filtered by the typed text. toRow splits each string into its
 * type and parts and maps it to the icon, text, intent action, intent data and id columns of
 * SUGGEST_COLUMNS. The rows are copied into a MatrixCursor, so the database cursor can be closed
 * before returning.
 */
package de.mellatec.android.suggest;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import de.mellatec.android.pro.R;
import de.mellatec.android.util.Utils;

/**
 * Keeps the recent searches, EAN searches, categories and products that the screens save with
 * SearchRecentSuggestions (two-line mode; line 1 is "type#..." as below) and serves them as
 * suggestion rows, newest first.
 *
 * Stored forms: "search#query", "ean#code", "pzn#code", "category#name#id#leaf" and
 * "product#name#id#imageUrl". Every row gets an intent action, intent data ending in the row's
 * type ("search", "ean", "category" or "product") with the id in INTENT_DATA_ID, the query, and
 * the time it was saved (ms) in INTENT_EXTRA_DATA. PZN rows have no link of their own and become
 * text searches.
 */
public class LiveSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    /**
     * Used both in setupSuggestions and in the internal suggestions uri of query, so saved and
     * read rows share one database.
     */
    public static final String AUTHORITY = "de.mellatec.android.pro.suggest.LiveSearchSuggestionProvider";

    /**
     * The columns of the suggestion rows.
     */
    public static final String[] SUGGEST_COLUMNS = new String[] {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA
    };

    // base of the links SearchResultActivity handles: content://de.mellatec.android/<type>/<id>
    private static final String BASE_URI = "content://de.mellatec.android/";

    public LiveSearchSuggestionProvider() {
        // In two-line queries mode the saved text is read back from the "query" column and
        // filtered on display1.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
    }

    /**
     * Queries (content://AUTHORITY/search_suggest_query) return the suggestion rows, filtered by
     * the first selection argument when there is one and it is not empty (the search dialog passes
     * the typed text there, as searchable.xml asks).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the first selection argument counts; a null array, an empty array and an empty
        // string all mean no filter.
        String filter = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
        String where = null;
        String[] whereArgs = null;
        if (!TextUtils.isEmpty(filter)) {
            where = "display1 LIKE ?";
            // The typed text is wrapped for a substring match, for example "tv" becomes "%tv%".
            // The whole stored string is searched, type prefix and ids included, and % or _ typed
            // by the user act as LIKE wildcards.
            whereArgs = new String[] { "%" + filter + "%" };
        }
        // Reads the suggestions table through the superclass, newest first by the saved time.
        Cursor rows = super.query(Uri.parse("content://" + AUTHORITY + "/suggestions"),
                new String[] { BaseColumns._ID, "query", "date" }, where, whereArgs, "date DESC");
        MatrixCursor result = new MatrixCursor(SUGGEST_COLUMNS);
        // The finally block closes the database cursor even when a stored row fails to parse; only
        // the copy is returned.
        try {
            while (rows.moveToNext()) {
                result.addRow(toRow(rows.getLong(0), rows.getString(1), rows.getLong(2)));
            }
        } finally {
            rows.close();
        }
        return result;
    }

    private Object[] toRow(long rowId, String stored, long date) {
        // A stored string without '#' gives -1 here and substring throws, so every saved entry
        // needs its type prefix.
        int typeEnd = stored.indexOf('#');
        String type = stored.substring(0, typeEnd);
        String rest = stored.substring(typeEnd + 1);

        String icon = null;
        String name = rest;
        String id = null;
        String action = Intent.ACTION_VIEW;
        if ("category".equals(type) || "product".equals(type)) {
            // name#id#last: the name may hold '#', the id and the last part do not
            int lastStart = rest.lastIndexOf('#');
            int idStart = rest.lastIndexOf('#', lastStart - 1);
            name = rest.substring(0, idStart);
            id = rest.substring(idStart + 1, lastStart);
            String last = rest.substring(lastStart + 1);
            if ("product".equals(type)) {
                // The literal text "null" means no image and gives a null icon.
                icon = "null".equals(last) ? null : last;
            } else {
                // A category's icon url is built from its id and the suggestion image size in
                // pixels.
                icon = Utils.getCategoryImageUrl(id,
                        getContext().getResources().getDimensionPixelSize(R.dimen.suggestionsImageSize));
            }
        } else if ("ean".equals(type)) {
            id = rest;
        } else {
            // search and pzn: a text search for the query
            type = "search";
            action = Intent.ACTION_SEARCH;
        }

        return new Object[] {
                rowId,
                icon,
                name,
                null,
                name,
                action,
                BASE_URI + type,
                id,
                String.valueOf(date)
        };
    }
}
