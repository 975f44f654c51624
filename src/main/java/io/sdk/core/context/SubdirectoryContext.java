/*
 * Wraps a Context so databases, files and caches resolve to a named subdirectory of the usual
 * locations and shared preference names get a prefix, keeping storage opened through it apart from
 * storage opened through the wrapped context.
 */
package io.sdk.core.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class SubdirectoryContext extends ContextWrapper {
    private final String prefix;
    private final String subdirectory;

    public SubdirectoryContext(Context context, String preferenceName, String subdirectory) {
        super(context);
        this.prefix = preferenceName;
        this.subdirectory = subdirectory;
    }

    @Override
    public File getDatabasePath(String name) {
        // Example: with subdirectory "sub", name "a.db" maps to <databases dir>/sub/a.db; the
        // directory is created here, while the other directory methods return paths without
        // creating them.
        File dir = new File(super.getDatabasePath(name).getParentFile(), this.subdirectory);
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is ignored in both overloads; the path comes from getDatabasePath so
        // the database lands in the subdirectory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }

    @Override
    public File getFilesDir() {
        return new File(super.getFilesDir(), this.subdirectory);
    }

    @Override
    public File getExternalFilesDir(String type) {
        return new File(super.getExternalFilesDir(type), this.subdirectory);
    }

    @Override
    public File getCacheDir() {
        return new File(super.getCacheDir(), this.subdirectory);
    }

    @Override
    public File getExternalCacheDir() {
        return new File(super.getExternalCacheDir(), this.subdirectory);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Example: prefix "p" and name "settings" open preferences named "p:settings", apart from
        // the wrapped context's plain "settings".
        return super.getSharedPreferences(this.prefix + ':' + name, mode);
    }
}
