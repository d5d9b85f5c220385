/*
 * Checks how files are opened, downloaded and kept offline: the open confirm dialog and its
 * remember box, local copies, the downloaded tab, the image viewer and multi-select download. Each
 * test signs in, uploads through the app's chunk calls, and then opens a tab with tab(), which
 * sets the shared activity field a. Work queued for the favour service is not run by Robolectric,
 * so runFavour feeds each started service intent to the base class's favour service by hand.
 * Results are checked against the files that ExplorerController keeps locally and against its
 * favoured state.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.MainTab;
import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.bean.SynFile;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.UploadHelper;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.utils.YpFileUtils;

public class OpenFileJobsTest extends AppTestBase {

    long user;

    Application app = RuntimeEnvironment.getApplication();


    Activity a;

    void signIn() {
        user = newUser("of");
    }

    /** Uploads the bytes as a file in the user's root through the app's chunk upload calls. */
    long upload(String name, byte[] data) throws Exception {
        // The source file is written to external storage first, because the chunk builder reads
        // from a File.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        FileUtils.writeByteArrayToFile(f, data);
        SynFile s = UploadHelper.buildSynFile(f, 0);
        UploadHelper.constructChunks(new FileInputStream(f), s);
        FileApiClient api = FileApiClient.getInstance();
        SynFile r = api.createChunkUpload(user, user, s).getResult();
        // Each chunk the server asks for is sent with the whole byte array.
        for (UploadedFileChunk c : r.getChunks()) assertTrue(api.uploadChunk(user, user, c.getChunkId(), c.getSize(), data));
        // Returns the committed file's id, which the server-error test uses to delete the file.
        return api.commitUploadChunk(user, user, r.getId(), r.getUpdateVersion()).getResult().getId();
    }

    /** The main screen on the tab a person taps, once its list has a file. */
    ListView tab(int tab) throws Exception {
        // A new main activity is launched on each call, and the previous one is replaced in a.
        a = launch(MainActivity.newIntent(app, null));
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        final View v = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(MainTab.values()[tab].name()).getView();
        // Tab 0 uses the explorer list; any other tab uses the favour list.
        final ListView list = (ListView) v.findViewById(tab == 0 ? R.id.lv_explorer : R.id.lv_favour);
        // Not asserted, so the list is returned even if no file row shows within the limit.
        settleUntil(() -> rowOf(list, null) >= 0, 5000);
        return list;
    }

    /** The row of the file with this name, or of any row for null; -1 if none. */
    static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            // Skips folders and anything that is not a YpFile, and matches the full name that
            // getFileName gives, so a null name picks the first file row.
            if (o instanceof YpFile && !((YpFile) o).isDir() && (name == null || name.equals(YpFileUtils.getFileName((YpFile) o)))) return i;
        }
        return -1;
    }

    static void tap(ListView list, String name) {
        int i = rowOf(list, name);
        // The name is the failure message when no row holds it.
        assertTrue(name, i >= 0);
        touch(rowView(list, i));
    }

    void runFavour() {
        // Drains every started service intent and runs each one synchronously, in start order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) favour.onStartCommand(i, 0, 1);
    }

    /** Clicks the view (or the button of the open popup menu) that shows this text. */
    static boolean click(View v, String text) {
        View f = find(v, text);
        // Unlike the explorer test's tap, parents are not tried, so the matched view itself must
        // take the click.
        return f != null && f.performClick();
    }

    /** A row's own button (the explorer's menu, the downloaded tab's remove), as a person taps it. */
    static void rowButton(ListView list, String name, int id) {
        // A missing name gives -1, which rowView is then handed.
        touch(rowView(list, rowOf(list, name)).findViewById(id));
    }

    YpFile fileOf(ListView list, String name) {
        return (YpFile) list.getAdapter().getItem(rowOf(list, name));
    }

    AlertDialog dialog() throws Exception {
        // Returns the latest dialog even when none showed within the limit.
        settleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** How many download confirm dialogs (the ones with the "remember" box) have been shown. */
    static int confirms() {
        int n = 0;
        // Counts across every dialog shown so far in the test, so a repeat tap that shows the
        // dialog again would raise the count.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.remember_checkbox) != null) n++;
        return n;
    }

    File local(String name) {
        // Where the app keeps its copy of a file in the user's root, folder 0.
        return ExplorerController.getInstance().getLocalFile(user, user, 0, name);
    }

    @Test
    public void openFile() throws Exception {
        signIn();
        upload("notes.txt", "hello notes".getBytes());
        ListView list = tab(0);
        tap(list, "notes.txt");
        dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button downloads the file and then starts a viewer for it.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        File got = new File(view.getData().getPath());
        assertEquals("hello notes", FileUtils.readFileToString(got));
        // The download folder holds only the opened file, with no temporary leftovers.
        assertArrayEquals(new String[] {"notes.txt"}, got.getParentFile().list());
        // marked as downloaded: the downloaded tab lists it
        assertTrue(ExplorerController.getInstance().isFavoured(user, user, fileOf(list, "notes.txt").getFileId()));
    }

    @Test
    public void makeOffline() throws Exception {
        signIn();
        upload("a.txt", "offline a".getBytes());
        ListView list = tab(0);
        rowButton(list, "a.txt", R.id.iv_list_item_operate);
        // Marks the file for offline use from the row's popup menu.
        assertTrue(click(shadowOf(app).getLatestPopupWindow().getContentView(), "收藏"));
        runFavour();
        assertTrue(settleUntil(() -> local("a.txt").exists(), 10000));
        assertEquals("offline a", FileUtils.readFileToString(local("a.txt")));
        assertTrue(ExplorerController.getInstance().isFavoured(user, user, fileOf(list, "a.txt").getFileId()));
        assertTrue(settleUntil(() -> fileOf(list, "a.txt").isDownloaded(), 5000));
    }

    @Test
    public void downloadedTab() throws Exception {
        signIn();
        upload("b.txt", "kept b".getBytes());
        // Favours the file through the service's entry point instead of the menu.
        FavourService.favourFile(app, user, fileOf(tab(0), "b.txt"));
        runFavour();
        assertTrue(settleUntil(() -> local("b.txt").exists(), 10000));
        ListView list = tab(2);
        tap(list, "b.txt");
        // A file that is already local opens at once without any dialog.
        assertEquals(local("b.txt").getPath(), started().getData().getPath());
        rowButton(list, "b.txt", R.id.btn_delete);
        dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // Removing the file empties the list and deletes the local copy.
        assertTrue(settleUntil(() -> rowOf(list, null) < 0, 5000));
        assertFalse(local("b.txt").exists());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    static byte[] png(int rgb) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) is set, enough to make the two images' bytes differ.
        img.setRGB(0, 0, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    @Test
    public void imageViewer() throws Exception {
        signIn();
        upload("p1.png", png(1));
        upload("p2.png", png(2));
        ListView list = tab(0);
        tap(list, "p2.png");
        // The started viewer intent is launched by hand; it opens on the tapped second image.
        Activity viewer = launch(started());
        settleUntil(() -> texts(viewer).contains("2 / 2"), 10000);
        List<String> shown = texts(viewer);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2 / 2", "演示", "分享", "收藏")));
        ((ViewPager) viewer.findViewById(R.id.vp_img_view_pager)).setCurrentItem(0);
        settle();
        assertTrue(texts(viewer).contains("1 / 2"));
        assertTrue(click(viewer.getWindow().getDecorView(), "1 / 2"));
        settle();
        assertTrue(texts(viewer).contains("第 2 页"));
        // The page dialog opened by the counter is dismissed so the next click reaches the viewer.
        ShadowDialog.getLatestDialog().dismiss();
        // Favours the image on show, which is now p1.png.
        assertTrue(click(viewer.getWindow().getDecorView(), "收藏"));
        settle();
        runFavour();
        assertTrue(settleUntil(() -> local("p1.png").exists(), 5000));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ExplorerController.getInstance().isFavoured(user, user, fileOf(list, "p1.png").getFileId()));
    }

    @Test
    public void rememberedChoiceSkipsTheDialog() throws Exception {
        signIn();
        upload("r.txt", "remember".getBytes());
        ListView list = tab(0);
        tap(list, "r.txt");
        AlertDialog d = dialog();
        ((CheckBox) d.findViewById(R.id.remember_checkbox)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(started());
        // The checked box is stored as this preference.
        assertTrue(AccountController.getInstance().getPreferences().getBoolean("download_file_direct", false));
        // Deleting the local copy makes the second tap download again rather than open a local
        // file.
        assertTrue(local("r.txt").delete());
        tap(list, "r.txt");
        assertEquals("remember", FileUtils.readFileToString(new File(started().getData().getPath())));
        // Only the first tap showed the confirm dialog.
        assertEquals(1, confirms());
    }

    @Test
    public void localCopyOpensAtOnceUnlessNoAppOpensIt() throws Exception {
        signIn();
        upload("c.txt", "server".getBytes());
        // A local copy whose content differs from the server's shows which copy gets opened.
        FileUtils.writeStringToFile(local("c.txt"), "local");
        ListView list = tab(0);
        tap(list, "c.txt");
        assertEquals("local", FileUtils.readFileToString(new File(started().getData().getPath())));
        assertEquals(0, confirms());
        // From here, starting an activity with no matching app throws, so the app must show its
        // no-app toast.
        shadowOf(app).checkActivities(true);
        tap(list, "c.txt");
        assertTrue(settleUntil(() -> "没有可以打开此文件的应用".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void serverErrorLeavesNoPartialFile() throws Exception {
        signIn();
        long id = upload("d.txt", "gone".getBytes());
        ListView list = tab(0);
        // Removes the file on the server after the list loaded, so the download fails.
        assertTrue(FileApiClient.getInstance().removeFiles(user, "[" + id + "]"));
        tap(list, "d.txt");
        dialog();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settleUntil(() -> "“d”下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed download leaves the local folder empty, and nothing is opened.
        assertArrayEquals(new String[0], local("d.txt").getParentFile().list());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineCopySkipsSameMd5AndReplacesStale() throws Exception {
        signIn();
        upload("e.txt", "same".getBytes());
        upload("f.txt", "fresh".getBytes());
        FileUtils.writeStringToFile(local("e.txt"), "same");
        // A marker time that shows whether the file is rewritten.
        local("e.txt").setLastModified(1000000);
        FileUtils.writeStringToFile(local("f.txt"), "old");
        ListView list = tab(0);
        ExplorerFragment explorer = (ExplorerFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("HOMEPAGE");
        // Enters multi-select through the list's long-click listener; the taps below then pick the
        // rows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "e.txt"), 0);
        tap(list, "e.txt");
        tap(list, "f.txt");
        explorer.onMultiMenuItemSelected(R.id.action_download);
        runFavour();
        // "fresh" is 5 bytes and "old" is 3, so the length shows when the stale copy has been
        // replaced.
        assertTrue(settleUntil(() -> local("f.txt").length() == 5, 10000));
        assertEquals("fresh", FileUtils.readFileToString(local("f.txt")));
        // The unchanged time shows that the copy with the same content was not rewritten, yet it
        // is still favoured.
        assertEquals(1000000, local("e.txt").lastModified());
        assertTrue(ExplorerController.getInstance().isFavoured(user, user, fileOf(list, "e.txt").getFileId()));
    }
}
