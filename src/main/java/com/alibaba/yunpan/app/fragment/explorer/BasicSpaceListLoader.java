/*
 * Background loader that asks the owning fragment's space controller for its spaces grouped by
 * type, using the fragment's default space id and space types; the result is typed as plain
 * Object.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;

/**
 * Loader for the space list.
 */
class BasicSpaceListLoader extends AsyncLoader<Object> {
    final BasicSpaceListFragment fragment;
    final int loaderId;

    BasicSpaceListLoader(BasicSpaceListFragment f, Context context, int id) {
        super(context);
        this.fragment = f;
        this.loaderId = id;
    }

    @Override
    public Object loadInBackground() {
        // Only loader id 13 calls refreshTribes before the query; any other id goes straight to
        // the query.
        if (loaderId == 13) {
            fragment.spaceController.refreshTribes(fragment.defaultSpaceId);
        }
        return fragment.spaceController.querySpacesGroupByType(fragment.defaultSpaceId, fragment.spaceTypes);
    }
}
