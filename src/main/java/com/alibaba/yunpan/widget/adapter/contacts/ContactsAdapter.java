/*
 * Binds Contacts to rows that show an avatar, a user name and a department line. The constructor
 * builds one set of display options that every row shares, with memory and disk caching and the
 * same portrait drawable for loading, a missing URI and failure. getView reuses rows through the
 * ContactsViewHolder kept in the view tag. It either loads the avatar asynchronously through the
 * shared ImageLoader or, for a null item, cancels any pending load and resets the row to defaults.
 */
package com.alibaba.yunpan.widget.adapter.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.relation.Contacts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ContactsAdapter extends ArrayAdapter<Contacts> {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ContactsAdapter(Context context, List<Contacts> contacts) {
        super(context, 0, contacts);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showStubImage(R.drawable.ic_common_portrait).showImageForEmptyUri(R.drawable.ic_common_portrait)
                .showImageOnFail(R.drawable.ic_common_portrait).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsViewHolder holder;
        if (convertView == null) {
            holder = new ContactsViewHolder(this);
            convertView = inflater.inflate(R.layout.listitem_deliver_draft_contacts, parent, false);
            holder.avatarView = (ImageView) ViewUtils.findViewInView(convertView, R.id.iv_icon);
            holder.nameView = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_name);
            holder.descView = (TextView) ViewUtils.findViewInView(convertView, R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ContactsViewHolder) convertView.getTag();
        }
        Contacts contacts = getItem(position);
        if (contacts != null) {
            imageLoader.displayImage(contacts.getAvatar(), holder.avatarView, options);
            holder.nameView.setText(contacts.getUserName());
            holder.descView.setText(contacts.getDeptDesc());
            // The department line is hidden when it is null, empty or whitespace only, so those
            // rows show just the name.
            ViewUtils.setVisible(holder.descView, StringUtils.isNotBlank(contacts.getDeptDesc()));
        } else {
            // Cancels an avatar load still pending for the row's earlier contact, so that load
            // can't overwrite the default portrait set next.
            imageLoader.cancelDisplayTask(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.ic_common_portrait);
            holder.nameView.setText(null);
            holder.descView.setText(null);
        }
        return convertView;
    }
}
