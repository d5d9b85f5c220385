/*
 * Dialog fragment listing adapter rows for a single choice. The adapter, title and listener are
 * read once in onCreateView, so they must be set before the view is created. Tapping a row
 * dismisses the dialog and then reports the parent and position to the ChoiceListener. The title
 * appears as the text of a back button, whose click goes to a BackClickListener bound to this
 * fragment.
 */
package com.alibaba.yunpan.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;

public class SingleChoiceDialogFragment extends DialogFragment
        implements AdapterView.OnItemClickListener {

    protected ChoiceListener choiceListener;

    protected ListAdapter adapter;

    protected CharSequence title;

    protected ListView listView;

    public CharSequence getTitle() {
        return title;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog's own title bar since the title shows on the back button; this must
        // happen before the dialog is created, which is why it is in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The container argument is not used; the layout is inflated with no parent and returned
        // as the root.
        LayoutInflater inflatedFactory = LayoutInflater.from(getActivity());
        View container0 = inflatedFactory.inflate(R.layout.widget_dialog_list,
                null);

        Button backButton = (Button) ViewUtils.findViewInView(container0,
                R.id.lin_back);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setText(getTitle());

        listView = (ListView) ViewUtils.findViewInView(container0,
                R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return container0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Dismissing with state loss allowed lets a tap close the dialog even after the host saved
        // its state; the listener runs after the dismiss.
        dismissAllowingStateLoss();
        if (choiceListener != null) {
            choiceListener.onItemClick(parent, position);
        }

    }

}
