/*
 * Lets the user type a listen id and submit it with the Enter key or with the forward action,
 * which is shown only while the field holds non-blank text. Each text change sets hasText and
 * invalidates the options menu, so onPrepareOptionsMenu can toggle the forward item. A submit
 * copies the text into the inherited listenId, clears the field and sends a check request whose
 * callback receives this fragment. The submitted flag blocks further submits while it stays set.
 * The keyboard is shown on resume and hidden on pause.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.demo.DemoListenIdActivity;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.demo.DemoRequest;
import com.taobao.statistic.TBS;

import org.apache.commons.lang.StringUtils;

/**
 * Fragment run in {@link DemoListenIdActivity} for the user to enter a demo listen id
 * with the soft keyboard.
 */
public class DemoListenIdFragment extends BaseListenIdFragment implements TextWatcher, View.OnKeyListener {
    /**
     * Assigned in onCreateView; afterTextChanged, onPause and onResume dereference it, so they
     * rely on the view having been created.
     */
    private EditText listenIdEditText;
    /**
     * Cast from the host in onCreate, so this fragment can only live in a DemoListenIdActivity;
     * any other host fails with a ClassCastException.
     */
    private DemoListenIdActivity listenIdActivity;
    /**
     * Drives the forward item's visibility in onPrepareOptionsMenu; it starts false, so the item
     * is hidden until text is typed.
     */
    private boolean hasText = false;
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than the Editable argument; blank means empty or whitespace only,
        // so typing just spaces keeps the forward action hidden.
        if (StringUtils.isBlank(listenIdEditText.getText().toString())) {
            hasText = false;
        } else {
            hasText = true;
        }
        // Forces the menu to be prepared again, which is what makes the forward item appear or
        // disappear as the user types.
        listenIdActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listenIdActivity = (DemoListenIdActivity)getActivity();
        // Without this call the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected would not be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bar_listenid_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_enter_listenid, container, false);
        this.listenIdEditText = (EditText)view.findViewById(R.id.listenIdView);
        // Both listeners are this fragment: text changes update the menu, and the key listener
        // turns Enter into a submit.
        this.listenIdEditText.addTextChangedListener(this);
        this.listenIdEditText.setOnKeyListener(this);

        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getActionBar().setTitle(R.string.demo_enter_listen_id_title);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        final InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard when the screen leaves the foreground, since onResume forces it open
        // again.
        inputManager.hideSoftInputFromWindow(this.listenIdEditText.getWindowToken(), 0);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (hasText) {
            // The forward item follows hasText: visible for non-blank text, hidden otherwise.
            menu.findItem(com.alibaba.yunpan.R.id.action_forward).setVisible(true);
        } else {
            menu.findItem(com.alibaba.yunpan.R.id.action_forward).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested first so the keyboard that showSoftInput opens is attached to this
        // field.
        this.listenIdEditText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(this.listenIdEditText, 2);
    }

    /**
     * DemoListenIdCallback clears this when the request finishes, so one lookup runs at a time.
     */
    boolean submitted = false;

    /**
     * Looks up the listen id entered by the user; a trigger while a lookup runs is ignored.
     */
    private synchronized void lookupListenIdByUser() {
        // The click is recorded on every trigger, including ones ignored because a lookup is
        // already running.
        TBS.Page.buttonClicked("EnterScreenId");
        // The method is synchronized, so Enter and the forward action cannot both pass this check
        // before the flag is set.
        if (!this.submitted) {
            this.submitted = true;
            // The text is captured before the field is cleared; clearing it fires
            // afterTextChanged, which sets hasText to false and hides the forward action.
            this.listenId = this.listenIdEditText.getText().toString();
            this.listenIdEditText.setText(null);
            // begin check demo listen id
            openFileChooser();
        }
    }

    /**
     * Sends the entered listen id to be checked.
     */
    public void openFileChooser() {
        // Builds a request with action "checkDemoListen" and the captured listenId; the space id
        // sent is whatever a newly built Demo returns, as none is set here.
        final Demo demo = new Demo();
        demo.setAction("checkDemoListen");
        demo.setListenId(listenId);
        final DemoRequest demoRequest = new DemoRequest(getActivity());
        final DemoListenIdCallback demoListenIdCallback = new DemoListenIdCallback(this, getActivity());
        // The result goes to DemoListenIdCallback, which is given this fragment and its activity.
        demoRequest.sendDemo(demo.getSpaceId(), demo, demoListenIdCallback);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled, so the matching key-up falls through and returns
        // false.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            switch (view.getId()) {
                case R.id.listenIdView: {
                    // Returning true consumes Enter, so the field does not also receive it as
                    // input.
                    lookupListenIdByUser();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button simply closes the hosting activity.
                getActivity().finish();
                break;
            case com.alibaba.yunpan.R.id.action_forward:
                lookupListenIdByUser();
                break;
            default:
                break;
        }
        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
