/*
 * Caches a contact row's avatar, name and description views, and keeps a reference to the adapter
 * that created it.
 */
package com.alibaba.yunpan.widget.adapter.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactsViewHolder {
    final ContactsAdapter adapter;
    public ImageView avatarView;
    public TextView nameView;
    public TextView descView;

    ContactsViewHolder(ContactsAdapter adapter) {
        this.adapter = adapter;
    }
}
