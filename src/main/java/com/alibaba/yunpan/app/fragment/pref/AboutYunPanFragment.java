/*
 * Shows the about screen: it inflates a layout with the app version from AppSettings, and a tap on
 * the service protocol row opens a ProtocolFragment in place of the activity's content. The action
 * bar title and Up arrow are set again in every onResume. Up finishes the whole host activity.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.controller.AppSettings;

public class AboutYunPanFragment extends BasicSherlockFragment implements OnClickListener {
    public static AboutYunPanFragment newInstance() {
        AboutYunPanFragment intance = new AboutYunPanFragment();
        return intance;
    }

    /**
     * Replaces whatever is in android.R.id.content. Because the transaction is put on the back
     * stack, Back or ProtocolFragment's Up pops it and this fragment returns.
     */
    private void showServiceProtocol() {
        ProtocolFragment fragment = ProtocolFragment.newInstance(ProtocolFragment.TYPE_SERVICE_PROT);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(android.R.id.content, fragment);
        ft.commit();
    }

    /**
     * Called from onResume, so the title comes back after the protocol page, which sets its own
     * title, is popped.
     */
    public void updateActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(R.string.about_alidrive);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_service_protocol: {
                showServiceProtocol();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive the Home item in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_version);
        // The version name is inserted as the format argument of the about_app_ver string
        // resource.
        String appVerStr = getString(R.string.about_app_ver, AppSettings.getInstance().versionName);
        tv.setText(appVerStr);

        // The protocol row is the only view wired to onClick, so the switch there has one real
        // case.
        rootView.findViewById(R.id.lyt_service_protocol).setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes the host activity instead of popping a fragment. Any other item goes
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
