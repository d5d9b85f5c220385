/*
 * Drives the settings screen and the screens it opens in Robolectric, checking what each settings
 * item does. Most tests go through settings, which signs in, opens the main screen on a tab, picks
 * the settings menu item and waits for the capacity sync. click then presses a view and returns
 * whatever activity it started. Results are checked against shown text, toasts, stored
 * preferences, started intents and services, and the records in server.drive. SyncStats' sync time
 * is state shared across these steps: settings waits until it is set, and the capacity test moves
 * it back to force a refetch.
 */
package com.alibaba.yunpan.app.fragment.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.activity.LoginActivity;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.MainTab;
import com.alibaba.yunpan.app.activity.pref.FeedbackActivity;
import com.alibaba.yunpan.app.activity.pref.ProfileDetailActivity;
import com.alibaba.yunpan.app.activity.pref.SettingsActivity;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.SyncStats;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.utils.YpFileUtils;

/**
 * Settings jobs, each run from the settings item of a main-screen tab.
 */
public class SettingsJobsTest extends AppTestBase {

    /** Signs the account in (password: account + "123"), opens the main screen on the tab, picks its settings item. */
    private static Activity settings(MainTab tab, String account) throws Exception {
        login(account, account + "123");
        // The null last argument opens the tab with no extra data.
        Activity main = launch(MainActivity.newIntentForTab(RuntimeEnvironment.getApplication(), tab, null));
        // Lets the main screen finish loading before its menu is clicked.
        settle();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The menu click starts settings asynchronously, so the next started activity is awaited
        // for up to 5000 ms.
        final Activity screen = next(5000);
        assertTrue(screen instanceof SettingsActivity);
        // the capacity fetched from the server shows, and its time is kept for the throttle
        assertTrue(settleUntil(() -> SyncStats.getInstance().getSyncTime() > 0, 5000));
        return screen;
    }

    /** Clicks the view of the screen, then opens the screen it starts, if any. */
    private static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Returns null after 1000 ms when the click starts nothing, as with the check box row;
        // callers that only toggle ignore the result.
        return next(1000);
    }

    @Test
    public void settingsShowsProfileAndServerCapacity() throws Exception {
        List<String> texts = texts(settings(MainTab.TRIBE, "alice"));
        // texts joined by List.toString look like "[a, b, c]", so [^,]+ keeps the used amount
        // inside one item while the total must read exactly 10GB.
        assertTrue(texts.toString(), texts.contains("Alice") && texts.toString().matches(".*已用 [^,]+ / 共 10GB.*"));
        assertTrue(texts.contains("1.0.0") && texts.contains("退出登录"));
    }

    @Test
    public void downloadConfirmSwitchStoresTheInverse() throws Exception {
        Activity screen = settings(MainTab.HOMEPAGE, "alice");
        CheckBox box = (CheckBox) screen.findViewById(R.id.chk_confirm_download);
        // Checked means downloads ask for confirmation, and the preference stores the opposite,
        // download_file_direct.
        assertTrue(box.isChecked());
        click(screen, R.id.lyt_download_confirm);
        assertFalse(box.isChecked());
        // Default false, so this passes only if true was actually written.
        assertTrue(AccountController.getInstance().getPreferences().getBoolean("download_file_direct", false));
        click(screen, R.id.lyt_download_confirm);
        assertTrue(box.isChecked());
        // Default true here, so this passes only if the second click wrote false.
        assertFalse(AccountController.getInstance().getPreferences().getBoolean("download_file_direct", true));
    }

    @Test
    public void checkUpdateByHand() throws Exception {
        Activity screen = settings(MainTab.TRIBE, "alice");
        click(screen, R.id.lyt_check_update);
        // With no newer client registered on the server, a manual check ends in this toast.
        assertTrue(settleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Registers version 9.9.9 with release notes and package bytes, so the second check finds
        // an update.
        server.drive.setClient("9.9.9", "faster uploads", new byte[] {1, 2, 3});
        click(screen, R.id.lyt_check_update);
        // The dialog text puts the version and the notes on separate lines.
        assertTrue(settleUntil(() -> texts(screen).contains("发现新版本 9.9.9\nfaster uploads"), 5000));
    }

    @Test
    public void recommendOpensTheChooserWithTheDownloadLink() throws Exception {
        Activity recommend = click(settings(MainTab.TRIBE, "alice"), R.id.lyt_recommand);
        recommend.findViewById(R.id.btn_recommand).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not return it again.
        Intent chooser = shadowOf(recommend).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the link travels as its
        // EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://download.example/mobileClientDownload.htm"));
    }

    @Test
    public void logoutClearsTheSessionAndANewStartShowsTheLoginForm() throws Exception {
        Activity screen = settings(MainTab.HOMEPAGE, "alice");
        click(screen, R.id.btn_logout);
        // Logout only proceeds after the confirmation dialog's positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent intent = waitForStart(3000);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(AccountController.getInstance().isLoggedIn());
        assertNull(AccountController.getInstance().getLastLoginUser().getAccessToken());
        // 1001 is the signed-in account's user id, as the upload service extra below also shows.
        assertNull(YunPan.getClient().getAccessToken(1001L));
        // Started services come off the queue in start order, so the favour service must have been
        // stopped before the upload one.
        Intent favour = shadowOf(screen.getApplication()).getNextStartedService();
        Intent upload = shadowOf(screen.getApplication()).getNextStartedService();
        assertTrue(favour.getComponent().getClassName().endsWith("FavourService") && favour.getBooleanExtra("stop", false));
        assertTrue(upload.getComponent().getClassName().endsWith("UploadService") && upload.getBooleanExtra("stop", false));
        assertEquals(1001L, upload.getLongExtra("user_id", 0));
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A fresh login screen starts nothing within 1500 ms, so no automatic sign-in happens
        // after logout.
        assertNull(waitForStart(1500));
        // The login form is prefilled with the last account name.
        assertTrue(texts(login).contains("alice"));
    }

    @Test
    public void logoutConfirmationWorksAfterTheSettingsScreenIsRecreated() throws Exception {
        login("alice", "alice123");
        // setup runs the activity through create, start and resume without going via the main
        // screen.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        click(controller.get(), R.id.btn_logout);
        // The dialog is open while the activity is destroyed and rebuilt; the positive press must
        // still reach the new instance and finish it.
        Activity screen = controller.recreate().get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), waitForStart(3000).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(AccountController.getInstance().isLoggedIn());
    }

    @Test
    public void cleanCacheEmptiesTheCacheFoldersAndShowsTheFreedSize() throws Exception {
        Activity screen = settings(MainTab.TRIBE, "alice");
        File local = new File(ExplorerController.getLocalCacheDir(screen, "Alice"), "a.bin");
        File app = new File(YpFileUtils.getAppCacheDir(screen), "b.bin");
        // One 1024-byte file in each cache folder, so the freed size is at least 2KB.
        FileUtils.writeByteArrayToFile(local, new byte[1024]);
        FileUtils.writeByteArrayToFile(app, new byte[1024]);
        click(screen, R.id.lyt_clean_cache);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        // The size may have decimals, such as 2.0KB.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("缓存已清除，释放 [\\d.]+KB"));
        assertFalse(local.exists() || app.exists());
    }

    @Test
    public void capacityScreenShowsPersonalAndGroupSpaceFromTheServer() throws Exception {
        final Activity capacity = click(settings(MainTab.TRIBE, "alice"), R.id.lyt_capacity);
        assertTrue(capacity instanceof ProfileDetailActivity);
        // One row is expected: the group space the account belongs to.
        assertTrue(settleUntil(() -> ((ListView) capacity.findViewById(R.id.lv_spacelist)).getCount() == 1, 5000));
        String texts = texts(capacity).toString();
        // Personal total of 10GB first, then the group heading, the group's name and its 50GB
        // total.
        assertTrue(texts, texts.matches(".*已用 [^,]+ / 共 10GB, 群空间, Design team, 已用 [^,]+ / 共 50GB.*"));
    }

    @Test
    public void capacityIsFetchedAgainOnlyWhenStaleOrPulled() throws Exception {
        // A fresh account with a 1L << 30 byte (1073741824) quota, so no other test's groups
        // appear.
        long id = server.drive.addUser("j14cap", "j14cap123", "Cap", 1L << 30);
        Activity settings = settings(MainTab.TRIBE, "j14cap");
        // The group is added after settings has already synced, so a fresh sync time should keep
        // it from showing.
        server.drive.addTribe("Ops", id, 1L << 30);
        Activity fresh = click(settings, R.id.lyt_capacity);
        // The condition is never true, so this just lets 1000 ms of work run; its result is
        // ignored.
        settleUntil(() -> false, 1000);
        assertEquals(0, ((ListView) fresh.findViewById(R.id.lv_spacelist)).getCount());
        assertFalse(texts(fresh).contains("群空间"));
        // Moves the last sync 7200000 ms back, which the capacity screen treats as stale and
        // fetches again.
        SyncStats.getInstance().setSyncTime(System.currentTimeMillis() - 2 * 3600 * 1000);
        final Activity stale = click(settings, R.id.lyt_capacity);
        assertTrue(settleUntil(() -> ((ListView) stale.findViewById(R.id.lv_spacelist)).getCount() == 1, 5000));
        server.drive.addTribe("Ops 2", id, 1L << 30);
        ((SpaceCapacityFragment) ((FragmentActivity) stale).getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).onRefreshStarted(null);
        assertTrue(settleUntil(() -> ((ListView) stale.findViewById(R.id.lv_spacelist)).getCount() == 2, 5000));
    }

    @Test
    public void feedbackTextReachesTheServerAndEmptyTextIsRefused() throws Exception {
        final Activity feedback = click(settings(MainTab.TRIBE, "alice"), R.id.lyt_feedback);
        assertTrue(feedback instanceof FeedbackActivity);
        // The count before sending is the index the new feedback entry will take.
        int sent = server.drive.feedback.size();
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty text is refused with a toast and the screen stays open.
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("上传太慢");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        // The screen closes at once while the text is sent in the background, hence the wait that
        // follows.
        assertTrue(feedback.isFinishing());
        assertTrue(settleUntil(() -> server.drive.feedback.size() > sent, 5000));
        Map<String, Object> last = server.drive.feedback.get(sent);
        assertEquals("上传太慢", last.get("text"));
        assertEquals(1001L, last.get("userId"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        Activity about = click(settings(MainTab.TRIBE, "alice"), R.id.lyt_about);
        assertTrue(about instanceof ProfileDetailActivity);
        assertTrue(texts(about).contains("版本 1.0.0"));
        click(about, R.id.lyt_service_protocol);
        // Tapping the agreement row loads the bundled HTML asset into the WebView.
        assertEquals("file:///android_asset/service_prot.html",
                shadowOf((android.webkit.WebView) about.findViewById(R.id.prot_webview)).getLastLoadedUrl());
        // read returns the first byte, so a positive value proves the asset exists and is not
        // empty.
        assertTrue(about.getAssets().open("service_prot.html").read() > 0);
    }
}
