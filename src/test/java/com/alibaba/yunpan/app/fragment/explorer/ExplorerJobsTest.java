/*
 * Drives the home and group explorers the way a person would: taps rows, row menus, dialogs, the
 * multi-select bar and the folder and space choosers, then checks both the shown rows and what the
 * server holds. home() must run first, because it sets the shared user, activity and explorer
 * fields that every helper reads. Most helpers act and then settle, and checks poll with
 * settleUntil because listings arrive asynchronously. A move starts the chooser for a result that
 * Robolectric does not deliver, so moveInto launches the chooser and hands its result back to the
 * main activity itself.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.MainTab;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.app.activity.explorer.FileChooserActivity;
import com.alibaba.yunpan.app.fragment.SpaceListFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.CreateEmptyFileJsonObj;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.utils.YpFileUtils;

/** The explorer of the home tab and the group tab, its folder and space choosers. */
public class ExplorerJobsTest extends AppTestBase {

    /**
     * A folder in a new user's root that the tests never create, yet the server lists it. rows()
     * shows it first, but server() sorts it last, because its non-ASCII characters compare greater
     * than ASCII letters under String order.
     */
    static final String RECEIVED = "我收到的文件";

    long user;
    Activity activity;
    ExplorerFragment explorer;

    /** A new user whose root holds the given folders (and files, for names with a dot), on the home tab. */
    void home(String... names) throws Exception {
        user = newUser("u");
        for (String name : names) {
            make(0, name);
        }
        activity = launch(MainActivity.newIntentForTab(RuntimeEnvironment.getApplication(), MainTab.HOMEPAGE, null));
        // The explorer is looked up by the tab's enum name, which the main activity uses as the
        // fragment tag.
        explorer = (ExplorerFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(MainTab.HOMEPAGE.name());
        // With no names, containsAll of an empty list is true at once, so this returns without
        // waiting for the listing.
        assertTrue(shows(names));
    }

    /** Makes a folder, or an empty file for a name with an extension, on the server. */
    long make(long dir, String name) {
        // Splits at the first dot, so "c.txt" gives name "c" and extension "txt", and "a.b.c"
        // gives "a" and "b.c".
        if (name.contains(".")) {
            CreateEmptyFileJsonObj file = new CreateEmptyFileJsonObj();
            file.dirId = dir;
            file.fileName = name.substring(0, name.indexOf('.'));
            file.extension = name.substring(name.indexOf('.') + 1);
            // The second argument is the space, and a user's own space uses the user's id, as the
            // group tests show by passing a tribe id there instead.
            assertTrue(FileApiClient.getInstance().createEmptyFile(user, user, file));
            // Files return 0, so only folder ids can be used as a parent for later make calls.
            return 0;
        }
        return FileApiClient.getInstance().createFolder(user, user, dir, name).getResult().getFileId();
    }

    /** The names the server holds in the folder, sorted. */
    List<String> server(long dir) {
        List<String> out = new ArrayList<String>();
        for (YpFile file : FileApiClient.getInstance().listFolder(user, user, dir)) {
            // Joins name and extension the same way rows() does, so the two lists compare
            // directly.
            out.add(YpFileUtils.joinNameAndExtension(file.getName(), file.getExtension()));
        }
        // Natural String order, unlike the app's folders-first order, so server lists differ in
        // order from rows().
        Collections.sort(out);
        return out;
    }

    /** The rows of the list, in order. */
    List<String> rows() {
        List<String> out = new ArrayList<String>();
        AdapterView<?> list = explorer.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to YpFile, so this relies on the adapter holding only files and
            // folders.
            YpFile file = (YpFile) list.getItemAtPosition(i);
            out.add(YpFileUtils.joinNameAndExtension(file.getName(), file.getExtension()));
        }
        return out;
    }

    boolean shows(final String... names) throws Exception {
        // Passes when all names are present, even with extra rows and in any order, or fails once
        // the 5000 limit passes.
        return settleUntil(() -> rows().containsAll(Arrays.asList(names)), 5000);
    }

    void click(String name) {
        // A name that is not shown gives index -1.
        touch(rowView(explorer.getListView(), rows().indexOf(name)));
    }

    void menu(int id) {
        // A bare menu item that carries only the id, sent straight to the fragment so the action
        // bar is not needed.
        explorer.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, ""));
        settle();
    }

    /** The home menu's upload dialog, its "new folder" option, and the name typed in. */
    void newFolder(String name) {
        menu(R.id.menu_create);
        AdapterView<?> grid = (AdapterView<?>) ((UploadDialogFragment) explorer.getChildFragmentManager()
                .findFragmentByTag("upload_dialog")).getView().findViewById(R.id.gv_upload_types);
        // The last cell of the upload grid is taken to be the new-folder option.
        touch(rowView(grid, grid.getCount() - 1));
        enter(name);
    }

    /** Types the text into the latest input dialog and presses its positive button. */
    void enter(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_input)).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks the topmost shown view under root that reads the text (or the nearest ancestor that takes the click). */
    static boolean tap(View root, String text) {
        // Climbs from the matched view through its View parents until one handles the click,
        // because the text view itself often has no listener. Returns false when no view shows the
        // text.
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.performClick()) {
                settle();
                return true;
            }
        }
        return false;
    }

    /** Opens the row's menu; the menu's buttons. */
    ViewGroup rowMenu(String name) {
        ListView list = explorer.getListView();
        touch(rowView(list, rows().indexOf(name)).findViewById(R.id.iv_list_item_operate));
        // The popup is read from the application shadow, so it is the most recent popup shown
        // anywhere.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks the action of the row's menu, turning the menu's page when needed. */
    void rowMenu(String name, String action) {
        View popup = rowMenu(name);
        // Precedence makes this "action, or (more and then action)", so the more entry is tapped
        // only when the action is not on the first page.
        assertTrue(tap(popup, action) || tap(popup, activity.getString(R.string.common_more)) && tap(popup, action));
    }

    /** Multi-select mode, from the menu or a long press on the first row, with the named rows ticked. */
    void select(boolean longPress, String... names) {
        if (longPress) {
            // Needs at least one name here, as the first row is the one long-pressed.
            longPress(rowView(explorer.getListView(), rows().indexOf(names[0])));
            assertEquals(SelectMode.MULTIPLY, explorer.selectMode);
        } else {
            menu(R.id.menu_choice);
        }
        // Every name is then clicked, including the first one in the long-press case.
        for (String name : names) {
            click(name);
        }
    }

    /** Picks the action of the multi-select bar (shown or in its overflow). */
    void multi(int id) {
        // The item is found in the action mode's menu whether it shows on the bar or in its
        // overflow, and it must be visible to count.
        MenuItem item = explorer.actionMode.getMenu().findItem(id);
        assertTrue(item.isVisible());
        // Calls the callback directly instead of tapping the view.
        explorer.getActionModeCallback().onActionItemClicked(explorer.actionMode, item);
        settle();
    }

    /** Taps the space of that name in a space list. */
    static void openSpace(BasicSpaceListFragment spaces, String name) throws Exception {
        ExpandableListView list = spaces.listView;
        assertTrue(settleUntil(() -> {
            // Only the currently laid-out children are searched, not every adapter position, so
            // the space's row must be on screen.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getTag() instanceof Space && name.equals(((Space) row.getTag()).getSpaceName())) {
                    // Touches inside the poll so the tap happens as soon as the row appears;
                    // returning true ends the polling.
                    touch(row);
                    return true;
                }
            }
            return false;
        }, 5000));
        settle();
    }

    /** In the folder chooser just started: opens the folder, waits for its listing, moves there. */
    void moveInto(String folder, String... listing) throws Exception {
        // Takes the request the main activity started for a result, and later answers that same
        // request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity chooser = launch(request);
        FileChooserFragment folders = (FileChooserFragment) ((FragmentActivity) chooser).getSupportFragmentManager()
                .findFragmentByTag("android:support:fragments");
        List<String> names = new ArrayList<String>();
        assertTrue(settleUntil(() -> {
            names.clear();
            for (int i = 0; i < folders.getListView().getCount(); i++) {
                names.add(((YpFile) folders.getListView().getItemAtPosition(i)).getName());
            }
            return names.contains(folder);
        }, 5000));
        touch(rowView(folders.getListView(), names.indexOf(folder)));
        // The chooser has loaded the opened folder when its row count matches and the first row
        // matches listing[0]. Only the first name is checked. An empty listing checks only that no
        // rows show.
        assertTrue(settleUntil(() -> folders.getListView().getCount() == listing.length && (listing.length == 0
                || listing[0].equals(((YpFile) folders.getListView().getItemAtPosition(0)).getName())), 5000));
        assertTrue(tap(chooser.getWindow().getDecorView(), "移动到此"));
        // Hands the chooser's result code and intent back to the main activity, which is what
        // makes the move happen.
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    /** A finger pulling the list down. */
    static void pull(View view) {
        // Four events from one down time. With a height of 300 the y values are 10 (DOWN), 110 and
        // 210 (MOVE) and 310 (UP). With a height of 0 every event sits at 10, so there is no pull
        // at all.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 10 + i * view.getHeight() / 3, 0));
        }
    }

    @Test
    public void browseOpenBackAndRefresh() throws Exception {
        home("b", "a", "c.txt");
        // The adapter's item id is used as the folder's file id.
        long a = explorer.getListView().getItemIdAtPosition(rows().indexOf("a"));
        // Made after the root listing loaded, but before "a" is opened, so the folder's own
        // listing includes it.
        make(a, "inner.txt");
        // Folders come before files, "b" comes after "a" even though it was made first, and the
        // received folder leads.
        assertEquals(Arrays.asList(RECEIVED, "a", "b", "c.txt"), rows());
        assertTrue(server(0).contains(RECEIVED));
        click("a");
        assertTrue(shows("inner.txt"));
        assertEquals(1, rows().size());
        activity.onBackPressed();
        assertTrue(shows("a", "b"));
        // Added behind the app's back, so it only shows after the pull refreshes the list.
        make(0, "d");
        pull(explorer.pullToRefreshLayout);
        assertTrue(shows("d"));
    }

    @Test
    public void createFolder() throws Exception {
        home();
        newFolder("new");
        assertTrue(shows("new"));
        assertTrue(server(0).contains("new"));
    }

    @Test
    public void renameFileAndFolder() throws Exception {
        home("a", "c.txt");
        rowMenu("c.txt", "重命名");
        enter("e.txt");
        rowMenu("a", "重命名");
        enter("z");
        assertTrue(shows("e.txt", "z"));
        assertFalse(rows().contains("c.txt"));
        assertTrue(server(0).containsAll(Arrays.asList("e.txt", "z")));
    }

    @Test
    public void deleteOneThenSeveral() throws Exception {
        home("a", "b", "c.txt", "d.txt");
        rowMenu("a", "删除");
        press(DialogInterface.BUTTON_POSITIVE);
        // The single delete goes through the row menu plus a confirm dialog; the several-row
        // delete below uses the bar and its own confirm.
        assertTrue(settleUntil(() -> !rows().contains("a"), 5000));
        select(false, "b", "c.txt");
        multi(R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settleUntil(() -> rows().equals(Arrays.asList(RECEIVED, "d.txt")), 5000));
        assertEquals(Arrays.asList("d.txt", RECEIVED), server(0));
    }

    @Test
    public void moveThroughFolderChooser() throws Exception {
        home("a", "c.txt");
        long a = explorer.getListView().getItemIdAtPosition(rows().indexOf("a"));
        make(a, "sub");
        rowMenu("c.txt", "移动");
        // The chooser must show "sub" inside "a" before the move is confirmed there.
        moveInto("a", "sub");
        assertTrue(settleUntil(() -> !rows().contains("c.txt"), 5000));
        assertEquals(Arrays.asList("c.txt", "sub"), server(a));
    }

    @Test
    public void spaceChooserOpensFoldersOfPickedSpace() throws Exception {
        home();
        // A group space named after the user, so names stay unique between users.
        long tribe = server.drive.addTribe("Team" + user, user, 1 << 20);
        FileApiClient.getInstance().createFolder(user, tribe, 0, "shared");
        ExplorerParam param = ExplorerFragment.createExplorerParam(false);
        param.setOnlyDirectory(true);
        param.setChoiceMode(SelectMode.SINGLE_NO_DIR);
        // Opens the chooser on its space list, with folders only and single choice.
        Activity chooser = launch(FileChooserActivity.withSelectSpace(FileChooserActivity.createIntent(activity, param, ExplorerMode.MOVE)));
        ChooseSpaceFragment spaces = (ChooseSpaceFragment) ((FragmentActivity) chooser).getSupportFragmentManager()
                .findFragmentByTag("android:support:fragments");
        // Waits for both space sections to show.
        assertTrue(settleUntil(() -> texts(chooser).containsAll(Arrays.asList("个人空间", "群空间")), 5000));
        openSpace(spaces, "Team" + user);
        // Opening a space replaces the fragment under the same tag, so it is looked up again.
        FileChooserFragment folders = (FileChooserFragment) ((FragmentActivity) chooser).getSupportFragmentManager()
                .findFragmentByTag("android:support:fragments");
        assertTrue(settleUntil(() -> folders.getListView().getCount() == 1, 5000));
        assertEquals("shared", ((YpFile) folders.getListView().getItemAtPosition(0)).getName());
    }

    @Test
    public void groupTabListsGroupsAndOpensTheirFolders() throws Exception {
        home();
        long tribe = server.drive.addTribe("Team" + user, user, 1 << 20);
        FileApiClient.getInstance().createFolder(user, tribe, 0, "shared");
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTab.TRIBE.name());
        settle();
        SpaceListFragment groups = (SpaceListFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(MainTab.TRIBE.name());
        openSpace(groups, "Team" + user);
        groups.onBackPressed();
        server.drive.addTribe("Crew" + user, user, 1 << 20);
        pull(groups.pullToRefreshLayout);
        openSpace(groups, "Crew" + user);
        groups.onBackPressed();
        openSpace(groups, "Team" + user);
        // From here on, the helpers act on the group's explorer, because they all read this field.
        explorer = (ExplorerFragment) groups.getChildFragmentManager().findFragmentByTag("SubFrag");
        assertTrue(shows("shared"));
        List<String> actions = new ArrayList<String>();
        // Collects the text of every button in the row's popup, keeping the labels in order.
        for (ViewGroup menu = rowMenu("shared"); actions.size() < menu.getChildCount(); ) {
            actions.add(((TextView) menu.getChildAt(actions.size())).getText().toString());
        }
        assertTrue(actions.contains("重命名"));
        assertFalse(actions.contains("分享") || actions.contains("发送") || actions.contains("更多"));
        // The popup is dismissed first so the row click below reaches the list.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click("shared");
        assertTrue(settleUntil(() -> texts(activity).contains(activity.getString(R.string.empty_dir)), 5000));
    }

    @Test
    public void existingAndEmptyNamesAreRefused() throws Exception {
        home("a", "b");
        newFolder("a");
        // Names are compared on the client or the server, so the toast is polled for.
        assertTrue(settleUntil(() -> activity.getString(R.string.file_already_exists, "a").equals(ShadowToast.getTextOfLatestToast()), 5000));
        newFolder("  ");
        // Checked without polling, so the blank-name refusal is already shown when the dialog's
        // press returns.
        assertEquals(activity.getString(R.string.file_name_is_blank), ShadowToast.getTextOfLatestToast());
        rowMenu("b", "重命名");
        enter("a");
        assertTrue(settleUntil(() -> activity.getString(R.string.rename_failure_file_name_exist).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Neither refusal changes the list or the server.
        assertEquals(Arrays.asList(RECEIVED, "a", "b"), rows());
        assertEquals(Arrays.asList("a", "b", RECEIVED), server(0));
    }

    @Test
    public void moveSeveralTakesServersNamesAndRefusesFolderIntoItself() throws Exception {
        home("a", "c.txt", "d.txt");
        long a = explorer.getListView().getItemIdAtPosition(rows().indexOf("a"));
        // "a" already holds a "c.txt", so the moved one must take a new name.
        make(a, "c.txt");
        select(true, "c.txt", "d.txt");
        multi(R.id.action_move);
        // No listing is given because the chooser shows no files, so "a" opens as empty.
        moveInto("a");
        assertTrue(settleUntil(() -> rows().equals(Arrays.asList(RECEIVED, "a")), 5000));
        // "c(1).txt" sorts before "c.txt" because "(" has a lower code than ".".
        assertEquals(Arrays.asList("c(1).txt", "c.txt", "d.txt"), server(a));
        click("a");
        assertTrue(shows("c(1).txt", "d.txt"));
        activity.onBackPressed();
        assertTrue(shows("a"));
        rowMenu("a", "移动");
        // Moving "a" into itself is refused with a toast, and "a" stays in the root.
        moveInto("a");
        assertTrue(settleUntil(() -> activity.getString(R.string.move_files_failed_invalid_pid).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(server(0).contains("a"));
    }

    @Test
    public void sortOrderIsKeptInUsersPrefs() throws Exception {
        home("a", "b", "c.txt", "d.txt");
        menu(R.id.menu_sort);
        for (Object dialog : explorer.getChildFragmentManager().getFragments()) {
            if (dialog instanceof OrderByDialogFragment) {
                ListView orders = (ListView) ((OrderByDialogFragment) dialog).getView().findViewById(R.id.lv_list);
                // The sort dialog offers four orders; the second one is picked.
                assertEquals(4, orders.getCount());
                touch(rowView(orders, 1));
            }
        }
        // The second order reverses the names but keeps folders before files and the received
        // folder first.
        assertTrue(settleUntil(() -> rows().equals(Arrays.asList(RECEIVED, "b", "a", "d.txt", "c.txt")), 5000));
        // A fresh main activity still sorts the same way, so the order is stored beyond this
        // activity.
        activity = launch(MainActivity.newIntentForTab(activity, MainTab.HOMEPAGE, null));
        explorer = (ExplorerFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(MainTab.HOMEPAGE.name());
        assertTrue(settleUntil(() -> rows().equals(Arrays.asList(RECEIVED, "b", "a", "d.txt", "c.txt")), 5000));
    }

    @Test
    public void emptyFolderShowsItsTipAndOfflinePullKeepsTheList() throws Exception {
        home("a");
        click("a");
        assertTrue(settleUntil(() -> texts(activity).contains(activity.getString(R.string.empty_dir)), 5000));
        activity.onBackPressed();
        assertTrue(shows("a"));
        // No active network makes the pull fail to refresh.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(explorer.pullToRefreshLayout);
        settle();
        // The refresh indicator must stop and the old rows stay.
        assertFalse(explorer.pullToRefreshLayout.isRefreshing());
        assertEquals(Arrays.asList(RECEIVED, "a"), rows());
    }
}
