/*
 * Shows the sessions of the demo held in the static DemoData.demo and lets the user pick one to
 * close. The list is built once in onCreate, turning each non-null session into a map with
 * listenId, sessionId and a formatted sessionCreated, and SessionAdapter renders those maps.
 * Tapping a row opens CloseDemoSessionDialog with that row's session id and position. Nothing
 * rebuilds the list later, so it reflects the demo as it was when the fragment was created.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.demo.DemoSessionsActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.bean.demo.DemoSession;
import com.alibaba.yunpan.widget.adapter.session.SessionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;

public class DemoSessionsFragment extends BasicSherlockFragment implements AdapterView.OnItemClickListener {
    private ListView sessionListView;
    /**
     * Shared with SessionAdapter; each entry's index equals its list row position, which
     * onItemClick relies on.
     */
    private List<Map<String, Object>> sessionItems;
    /**
     * Package-visible, together with activity, so other classes in this package can reach the
     * adapter and the host.
     */
    SessionAdapter sessionAdapter;
    DemoSessionsActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (DemoSessionsActivity)getActivity();
        setHasOptionsMenu(true);

        this.sessionItems = new ArrayList<Map<String, Object>>();
        // With no current demo the list stays empty and the screen shows no rows.
        if (DemoData.demo != null) {
            final List<DemoSession> demoSessions = DemoData.demo.getDemoSessions();
            for (DemoSession demoSession : demoSessions) {
                // Null sessions are skipped, so row positions count only the non-null sessions.
                if (demoSession != null) {
                    final Map<String, Object> item = new HashMap<String, Object>();
                    item.put("listenId", demoSession.getListenId());
                    item.put("sessionId", demoSession.getSessionId());
                    item.put("sessionCreated",
                            DateFormatUtils.format(demoSession.getSessionCreated(), "yyyy-MM-dd HH:mm:ss"));
                    this.sessionItems.add(item);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demo_sessions, container, false);
        this.sessionListView = (ListView)view.findViewById(R.id.lv_demo_sessions);
        this.sessionListView.setOnItemClickListener(this);
        // The adapter is given the same list instance built in onCreate.
        this.sessionAdapter = new SessionAdapter(getActivity(), this.sessionItems);
        this.sessionListView.setAdapter(sessionAdapter);

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getActionBar().setTitle(R.string.demo_sessions_title);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation closes the hosting activity.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes straight into sessionItems, whose "sessionId" value was stored
        // as the session's id.
        final String sessionId = (String)this.sessionItems.get(position).get("sessionId");
        // show a dialog for the selected session
        final CloseDemoSessionDialog closeDemoSessionDialog = new CloseDemoSessionDialog(this, sessionId, position);
        // The dialog gets this fragment, the session id and the row position.
        closeDemoSessionDialog.show(getFragmentManager(), "");
    }
}
