/*
 * Shows one button that opens the system share chooser with a recommendation title and a message
 * that contains a download address. The action bar reference is taken once in onCreate, and its
 * title and Up arrow are applied in each onResume. Up finishes the host activity.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.controller.share.ShareUtils;

public class RecommandFragment extends BasicSherlockFragment implements OnClickListener {
    public static RecommandFragment newInstance() {
        RecommandFragment fragment = new RecommandFragment();
        return fragment;
    }

    /**
     * Cached in onCreate. updateActionBar relies on it being set before onResume runs.
     */
    private ActionBar actionBar;

    private Button    recommandButton;

    private void updateActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.profile_recommand_window_title);
    }

    /**
     * Only the recommend button is registered with this listener, so the view id is not checked.
     */
    @Override
    public void onClick(View v) {
        String title = getString(R.string.profile_recommand_title);
        // The download address is passed as the format argument of the profile_recommand_msg
        // string.
        String desc = getString(R.string.profile_recommand_msg, "http://download.example/mobileClientDownload.htm");
        // The current activity, the title and the formatted message are handed to
        // ShareUtils.shareViaChooser.
        ShareUtils.shareViaChooser(getActivity(), title, desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
        // Needed for onOptionsItemSelected to receive the Home item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommand, container, false);
        recommandButton = (Button) ViewUtils.findViewInView(rootView, R.id.btn_recommand);
        recommandButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up finishes the activity instead of popping a fragment. Other items fall through
                // to the superclass.
                getActivity().finish();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateActionBar();
    }
}
