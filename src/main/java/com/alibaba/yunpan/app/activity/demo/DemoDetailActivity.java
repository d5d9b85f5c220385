/*
 * Shows a DemoDetailFragment filling the activity's content area, built from an integer detail
 * source passed as an intent extra.
 */
package com.alibaba.yunpan.app.activity.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.demo.DemoDetailFragment;

public class DemoDetailActivity extends BasicSherlockFragmentActivity {
    
    public static final String EXTRA_DETAIL_SOURCE = "detailSource";
    
    private int detailSource;
    
    private static Intent createBaseIntent(Context context) {
        Intent intent = new Intent(context, DemoDetailActivity.class);
        
        return intent;
    }
    
    public static Intent createIntent(Context context, int detailSource) {
        Intent intent = createBaseIntent(context);
        // The extra key must match the one read in onCreate, which falls back to 0 when the extra
        // is absent.
        intent.putExtra(EXTRA_DETAIL_SOURCE, detailSource);
        return intent;
    }
    
    private void showDetailFragment() {
        DemoDetailFragment detailFragment = DemoDetailFragment.newInstance(detailSource);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing rather than adding means a run after recreation swaps out the restored
        // fragment instead of stacking a second copy on top.
        ft.replace(android.R.id.content, detailFragment);
        // The commit goes through even after state has been saved, at the cost that such a change
        // may not be restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        detailSource = getIntent().getIntExtra(EXTRA_DETAIL_SOURCE, 0);

        showDetailFragment();
    }

}
