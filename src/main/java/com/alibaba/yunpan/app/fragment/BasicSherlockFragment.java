/*
 * Base fragment that reports page lifecycle to TBS under a name derived from the concrete class,
 * handles back by popping the fragment manager it belongs to, and passes activity results to its
 * child fragments before using its own handling. The four lifecycle overrides pair TBS
 * create/destroy and enter/leave calls keyed by the same page name, so subclasses must call super
 * to keep those calls balanced.
 */
package com.alibaba.yunpan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.utils.YunPanLog;
import com.taobao.statistic.TBS;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BasicSherlockFragment extends SherlockFragment implements BackPressHandler {

    /**
     * Strips a trailing "fragment" in any letter case, so CameraFragment gives "Camera"; a class
     * name without that suffix is used unchanged.
     */
    private String getPageName() {
        String name = getClass().getSimpleName();
        if (StringUtils.endsWithIgnoreCase(name, "fragment")) {
            name = StringUtils.removeEndIgnoreCase(name, "fragment");
        }
        return name;
    }

    public ActionBar getActionBar() {
        return getSherlockActivity().getSupportActionBar();
    }

    /**
     * 手动移除自己
     */
    public void removeSelf() {
        // The isAdded check skips removal when the fragment is not attached; committing with state
        // loss lets the removal go through even after the host has saved its state.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a back-stack entry was actually popped; any exception from the
        // pop is logged and treated as not handled.
        try {
            if (getFragmentManager().popBackStackImmediate()) {
                return true;
            }
        } catch (Exception e) {
            YunPanLog.error("BasicSherlockFragment", e.getMessage());
        }

        return false;
    }

    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToastRes(getActivity(), R.string.common_network_invalid);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 优先回传子Fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Every non-null child receives the result, and the base implementation runs only when
        // there are no children; an exception from one child stops delivery to the ones after it.
        if (fragments != null && !fragments.isEmpty()) {
            try {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                YunPanLog.errorWithThrowable("BasicSherlockFragment", "Container Fragment dispatch onActivityResult() encountered exception:", e);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TBS.Page.create(getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TBS.Page.destroy(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TBS.Page.leave(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        TBS.Page.enter(getPageName());
    }
}
