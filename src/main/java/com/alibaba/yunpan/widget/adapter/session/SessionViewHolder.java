/*
 * Caches a session row's two text views and keeps a reference to the adapter that created it.
 */
package com.alibaba.yunpan.widget.adapter.session;

import android.widget.TextView;

class SessionViewHolder {
    final SessionAdapter adapter;
    TextView createdView;
    TextView listenIdView;

    SessionViewHolder(SessionAdapter adapter) {
        this.adapter = adapter;
    }
}
