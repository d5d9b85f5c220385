/*
 * Lists spaces and, when one is opened, shows an explorer for it inside this fragment's child
 * fragment manager, tagged SUB_TAG and pushed on the child back stack. Back presses and menu
 * creation, preparation and selection go to that sub fragment first when it is present, and
 * otherwise fall back to the list's own behaviour. Settings arrive through the arguments built by
 * createArguments and are read in onCreate, which also sets fragmentManager; the other methods use
 * that field, so onCreate must run first. The action bar is reset when the child back stack
 * empties and on every resume.
 */
package com.alibaba.yunpan.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.demo.AirShowActivity;
import com.alibaba.yunpan.app.activity.pref.SettingsActivity;
import com.alibaba.yunpan.app.fragment.explorer.BasicSpaceListFragment;
import com.alibaba.yunpan.app.fragment.explorer.TribeExplorerFragment;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.bean.space.SpaceType;
import com.alibaba.yunpan.controller.AccountController;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class SpaceListFragment extends BasicSpaceListFragment implements OnBackStackChangedListener {

    /**
     * Tag under which the opened explorer is added, so later lookups by tag find the current sub
     * fragment.
     */
    private final static String SUB_TAG = "SubFrag";

    private ActionBar actionBar;
    private FragmentManager fragmentManager;
    private String title;

    /**
     * 生成参数列表
     */
    public static Bundle createArguments(String title, boolean showGroups, SpaceType... spaceTypes) {
        // Space types are stored as their int codes in argument order; with no types the array key
        // is left out and onCreate keeps the types unset. For example, passing two types writes a
        // two-element code array.
        Bundle args = new Bundle();
        args.putString("title", title);
        if (spaceTypes.length > 0) {
            int[] codes = new int[spaceTypes.length];
            for (int i = 0; i < spaceTypes.length; ++i) {
                codes[i] = spaceTypes[i].getCode();
            }
            args.putIntArray("spaceTypeArray", codes);
        }
        args.putBoolean("showGroupHeader", showGroups);
        return args;
    }

    /**
     * Puts back the list's own title, home and logo settings.
     */
    private void updateActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
        actionBar.setLogo(R.drawable.ic_action_logo_tribe);
        actionBar.setTitle(title);
    }

    @Override
    protected void openSpace(Space space) {
        SpaceType type = space.getSpaceType();
        TBS.Page.ctrlClicked(CT.ListItem, type.name());
        ExplorerParam param = new ExplorerParam(space.getSpaceId());
        param.setSpace(space);
        param.setTitle(space.getSpaceName());
        param.setFolderName(space.getSpaceName());
        // Replacing android.R.id.content in the child manager swaps in the explorer; the
        // back-stack entry lets back return to the list, and the state-loss commit lets this run
        // after state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, TribeExplorerFragment.newInstance(param), SUB_TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        // Back goes first to the open sub fragment, then pops the child back stack, and only then
        // reaches the parent class.
        Fragment fragment = fragmentManager.findFragmentByTag(SUB_TAG);

        if (fragment instanceof BasicSherlockFragment) {
            if (((BasicSherlockFragment) fragment).onBackPressed()) {
                return true;
            }
        }

        if (fragmentManager.popBackStackImmediate()) {
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // An empty child back stack means the list is showing again, so its action bar settings
        // are restored.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() == 0) {
            updateActionBar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userController = AccountController.getInstance();
        // The child manager is used so that openSpace, the SUB_TAG lookups and the back-stack
        // listener all work on the same stack.
        fragmentManager = getChildFragmentManager();
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            if (args.containsKey("spaceTypeArray")) {
                int[] codes = args.getIntArray("spaceTypeArray");
                if (codes != null) {
                    SpaceType[] spaceTypes = new SpaceType[codes.length];
                    for (int i = 0; i < codes.length; ++i) {
                        // Each stored code is mapped back with SpaceType.valueOfCode, keeping the
                        // order written by createArguments.
                        spaceTypes[i] = SpaceType.valueOfCode(codes[i]);
                    }
                    setSpaceTypes(spaceTypes);
                }
            }
            // Group headers change only when the key is present; createArguments always writes it.
            if (args.containsKey("showGroupHeader")) {
                setShowGroups(args.getBoolean("showGroupHeader", true));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the explorer is open it supplies the menu in place of this fragment.
        Fragment fragment = fragmentManager.findFragmentByTag(SUB_TAG);
        if (fragment instanceof SherlockFragment) {
            ((SherlockFragment) fragment).onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = activity.getSupportActionBar();
        // Registered here and removed in onDestroyView so the listener lives only as long as the
        // view; actionBar is set first because the listener's callback uses it.
        fragmentManager.addOnBackStackChangedListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = fragmentManager.findFragmentByTag(SUB_TAG);
        // While the explorer is open its answer is returned directly, so the scan and settings
        // items below are not checked.
        if (fragment instanceof SherlockFragment) {
            return ((SherlockFragment) fragment).onOptionsItemSelected(item);
        }

        // check for selected option
        switch (item.getItemId()) {
            case R.id.menu_scan:
                TBS.Page.ctrlClicked(CT.Button, "Scan");
                AirShowActivity.start(activity);
                return true;
            case R.id.menu_settings:
                TBS.Page.ctrlClicked(CT.Button, "Settings");
                SettingsActivity.start(activity);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Fragment fragment = fragmentManager.findFragmentByTag(SUB_TAG);
        // The menu is cleared before inflating so repeated prepares do not stack copies of the
        // list menu.
        if (fragment == null || !(fragment instanceof SherlockFragment)) {
            // 初始化菜单
            menu.clear();
            new MenuInflater(activity).inflate(R.menu.bar_space_list_menu, menu);
        } else {
            ((SherlockFragment) fragment).onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always resets the action bar to the list's settings.
        updateActionBar();
    }
}
