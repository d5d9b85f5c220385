/*
 * Displays a bundled HTML page from the app's assets in a WebView, chosen by a type string.
 * newInstance stores the type in the arguments Bundle. onCreate reads it from saved state if there
 * is any, otherwise from the arguments, and onSaveInstanceState writes it back so the type
 * survives recreation. Two static maps keyed by that type supply the asset URL for the WebView and
 * the action bar title.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;

import java.util.HashMap;
import java.util.Map;

public class ProtocolFragment extends BasicSherlockFragment {
    public static final String         TYPE_SERVICE_PROT = "ServiceProtocol";
    /**
     * Private, so outside callers of newInstance can only pass TYPE_SERVICE_PROT.
     */
    private static final String        TYPE_COPYRYGHT    = "Copyright";

    private static final String        TYPE_STR_KEY      = "TYPE_STR_KEY";

    /**
     * Both maps hold exactly the two type constants as keys. Lookups with any other type return
     * null.
     */
    private static final Map<String, String> pageUrls        = new HashMap<String, String>(2);
    private static final Map<String, Integer> titleResIds     = new HashMap<String, Integer>(2);

    static {
        pageUrls.put(TYPE_COPYRYGHT, "file:///android_asset/copyright.html");
        pageUrls.put(TYPE_SERVICE_PROT, "file:///android_asset/service_prot.html");

        titleResIds.put(TYPE_COPYRYGHT, R.string.copyright_title);
        titleResIds.put(TYPE_SERVICE_PROT, R.string.service_prot_title);
    }

    private String                     pageType          = null;

    private WebView                    webView           = null;

    public static ProtocolFragment newInstance(String type) {
        ProtocolFragment fragment = new ProtocolFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_STR_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    public void updateTitle() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setTitle(titleResIds.get(pageType));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so after recreation the type comes from
        // the value written in onSaveInstanceState.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getString(TYPE_STR_KEY);
        } else {
            pageType = getArguments().getString(TYPE_STR_KEY);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_protocol, container, false);
        webView = (WebView) rootView.findViewById(R.id.prot_webview);
        // pageType is already set by onCreate here, so the URL lookup and the title in updateTitle
        // match the requested page.
        webView.loadUrl(pageUrls.get(pageType));

        updateTitle();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pops the back stack at once, returning to the fragment that added this one with
            // addToBackStack, as AboutYunPanFragment does.
            getFragmentManager().popBackStackImmediate();
        }
        // Returns true for every item, whether or not it was Home, so no item goes on to the
        // superclass.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TYPE_STR_KEY, pageType);
        super.onSaveInstanceState(outState);
    }

}
