/*
 * Binds a list of string-keyed maps to rows showing each map's "listenId" and "sessionCreated"
 * values. It works on the caller's list directly: removeItem changes that list, and getCount,
 * getItem and getView read it live. Rows are reused through the SessionViewHolder kept in the view
 * tag.
 */
package com.alibaba.yunpan.widget.adapter.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.yunpan.R;

import java.util.List;
import java.util.Map;

public class SessionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> items;

    public SessionAdapter(Context context, List<Map<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void removeItem(int position) {
        // Removes the item without calling notifyDataSetChanged, so the caller must do that for
        // the list to redraw; later positions shift down by one.
        this.items.remove(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after removeItem a row's id changes to its new position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listitem_demo_session, null);
            holder = new SessionViewHolder(this);
            holder.listenIdView = ((TextView) convertView.findViewById(R.id.listen_id));
            holder.createdView = ((TextView) convertView.findViewById(R.id.session_created));
            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }
        Map item = this.items.get(position);
        // Both keys must be present with non-null values, since toString is called on each.
        holder.listenIdView.setText(item.get("listenId").toString());
        holder.createdView.setText(item.get("sessionCreated").toString());
        return convertView;
    }
}
