/*
 * Base for support-library loaders that keeps the last delivered result, so a restarted loader can
 * hand it back at once; subclasses supply loadInBackground.
 */
package com.alibaba.commons.app;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AsyncLoader<D>
    extends AsyncTaskLoader<D>
{

    public AsyncLoader(Context context)
    {
        super(context);
    }

    @Override
    public void deliverResult(D data)
    {
        // A reset loader discards late results instead of caching them.
        if (isReset())
        {
            return;
        }
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset()
    {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        result = null;
    }

    @Override
    protected void onStartLoading()
    {
        if (result != null)
        {
            deliverResult(result);
        }

        // Reloads when content changed while stopped or when nothing is cached yet; a cached
        // result is delivered first and then refreshed.
        if (takeContentChanged() || result == null)
        {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading()
    {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    private D result;
}
