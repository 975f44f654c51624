// Stand-in for CommonsWare's com.commonsware.cwac.endless.EndlessAdapter (CWAC is served by no package registry), with the app copy's preload threshold.
package com.commonsware.cwac.endless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps an adapter and, while more data may come, appends a pending row. When a row within the
 * preload threshold of the end (at the latest the pending row) is shown, the next chunk is
 * loaded: {@link #cacheInBackground()} on a worker thread, then {@link #appendCachedData()} and
 * {@link #onDataReady()} on the main thread. With {@code setRunInBackground(false)}
 * cacheInBackground() runs directly and the caller calls onDataReady() once it has appended.
 */
public abstract class EndlessAdapter extends AdapterWrapper {
    private static final String TAG = "EndlessAdapter";

    private final Context mContext;
    private final int mPendingResource;
    private final AtomicBoolean mKeepOnAppending = new AtomicBoolean(true);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private View mPendingView;
    private boolean mLoading;
    private boolean mRunInBackground = true;
    private int mPreloadThreshold;

    public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource, boolean keepOnAppending) {
        super(wrapped);
        mContext = context;
        mPendingResource = pendingResource;
        mKeepOnAppending.set(keepOnAppending);
    }

    /** Loads the next chunk; returns whether more data may follow. Runs on a worker thread unless run-in-background is off. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the chunk loaded by cacheInBackground() to the wrapped adapter; runs on the main thread. */
    protected abstract void appendCachedData();

    /** Whether cacheInBackground() runs on a worker thread (default) or directly in getView(). */
    public void setRunInBackground(boolean runInBackground) {
        mRunInBackground = runInBackground;
    }

    /** Starts loading once a row this many rows before the end of the wrapped data is shown (default 0: the pending row). */
    public void setPreloadThreshold(int rows) {
        mPreloadThreshold = Math.max(0, rows);
    }

    /** No more data: the pending row goes away. */
    public void stopAppending() {
        setKeepOnAppending(false);
    }

    /** Ends a load: the pending row is made anew and the next load may start. */
    public void onDataReady() {
        mLoading = false;
        mPendingView = null;
        notifyDataSetChanged();
    }

    /** Called on the main thread when cacheInBackground() threw; returns whether loading should go on. */
    protected boolean onException(View pendingView, Exception e) {
        Log.e(TAG, "Exception in cacheInBackground()", e);
        return false;
    }

    /** The pending row, inflated from the resource given to the constructor. */
    protected View getPendingView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mPendingResource, parent, false);
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return super.getCount() + (mKeepOnAppending.get() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPendingRow(position) ? null : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPendingRow(position) ? -1 : super.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingRow(position) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean pendingRow = isPendingRow(position); // asked first: a load run here may end appending
        if (mKeepOnAppending.get() && !mLoading && position >= getWrappedAdapter().getCount() - mPreloadThreshold) {
            startLoading();
        }
        if (pendingRow) {
            if (!mKeepOnAppending.get()) { // ended during layout, which drops its notify: the next layout drops the row
                mMainHandler.post(this::notifyDataSetChanged);
            }
            if (mPendingView == null) {
                mPendingView = getPendingView(parent);
            }
            return mPendingView;
        }
        return super.getView(position, convertView == mPendingView ? null : convertView, parent);
    }

    private boolean isPendingRow(int position) {
        return mKeepOnAppending.get() && position >= getWrappedAdapter().getCount();
    }

    private void startLoading() {
        mLoading = true;
        if (!mRunInBackground) {
            try {
                setKeepOnAppending(cacheInBackground());
            } catch (Exception e) {
                setKeepOnAppending(onException(mPendingView, e));
            }
            return;
        }
        // This stub starts a plain named thread for each load, where the CWAC library runs an
        // AsyncTask; both finish on the main thread with appendCachedData() and onDataReady().
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean keepOnAppending = false;
                Exception error = null;
                try {
                    keepOnAppending = cacheInBackground();
                } catch (Exception e) {
                    error = e;
                }
                final boolean more = keepOnAppending;
                final Exception failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            setKeepOnAppending(more);
                            appendCachedData();
                        } else {
                            setKeepOnAppending(onException(mPendingView, failure));
                        }
                        onDataReady();
                    }
                });
            }
        }, TAG).start();
    }

    private void setKeepOnAppending(boolean keepOnAppending) {
        if (mKeepOnAppending.getAndSet(keepOnAppending) != keepOnAppending) {
            notifyDataSetChanged();
        }
    }
}
