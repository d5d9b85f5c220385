package com.alibaba.yunpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.commons.util.CommandResult;
import com.alibaba.commons.util.ShellUtils;
import com.alibaba.commons.widgets.PageIndicator;
import com.alibaba.yunpan.api.YunpanClient;
import com.alibaba.yunpan.app.activity.LoginActivity;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.SlideActivity;
import com.alibaba.yunpan.app.fragment.explorer.DownloadedListFragment;
import com.alibaba.yunpan.app.fragment.explorer.ExplorerFragment;
import com.alibaba.yunpan.app.fragment.SpaceListFragment;
import com.alibaba.yunpan.app.service.NewVersionDownloadService;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.deliver.DeliverManager;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The launcher's jobs: start, splash with the version check and update, slides, login
 * and token refresh, and the main screen; then the branches they rest on.
 */
public class StartJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity start() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The next screen the app opens, after which no other opens. */
    private Activity onlyNext() {
        Activity next = next(5000);
        assertNull(waitForStart(1500));
        return next;
    }

    private static void enter(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Activity signIn(Activity login, String account, String password) {
        enter(login, account, password);
        return next(5000);
    }

    private static void fling(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /** The Application opens the database, registers the client with the app key, and tokens saved by a
     * login come back when the client is registered again at the next start. */
    @Test
    public void appStartInitialises() {
        assertNull(ShadowToast.getTextOfLatestToast());
        String key = app.getString(R.string.app_key);
        assertEquals(key, YunPan.getClient().getAppKey());
        assertTrue(ImageLoader.getInstance().isInited());
        login("alice", "alice123");
        assertEquals("alice", AccountController.getInstance().getLastLoginUser().getLoginAccount());
        YunpanClient again = YunpanClient.registerYunpanClient(app, key, app.getString(R.string.app_secret));
        assertEquals(YunPan.getClient().getAccessToken(1001L).getValue(), again.getAccessToken(1001L).getValue());
    }

    /** The splash shows the version; a newer one on the server is offered, and accepting downloads it
     * into the cache dir and offers the install, while the splash goes on to one screen. */
    @Test
    public void splashOffersAndDownloadsUpdate() throws Exception {
        byte[] apk = "new client".getBytes("UTF-8");
        server.drive.setClient("9.9", "Faster uploads", apk);
        Activity splash = start();
        assertTrue(texts(splash).contains("V" + AppSettings.getInstance().versionName));
        assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(texts(splash).contains(app.getString(R.string.update_dialog_message, "9.9", "Faster uploads")));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NewVersionDownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(onlyNext() instanceof SlideActivity);
        Robolectric.buildService(NewVersionDownloadService.class, service).create().startCommand(0, 1);
        File file = new File(YpFileUtils.getAppCacheDir(app), "9.9.apk");
        Intent install = started();
        assertEquals(apk.length, file.length());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getAbsolutePath(), install.getData().getPath());
    }

    /** The shell that sets a downloaded update's mode returns both outputs when they outgrow a pipe. */
    @Test
    public void shellCommandWithLongOutputReturns() throws Exception {
        FutureTask<CommandResult> run = new FutureTask<CommandResult>(
                () -> ShellUtils.execute("yes a | head -n 50000; yes b | head -n 50000 >&2", false));
        Thread shell = new Thread(run);
        shell.setDaemon(true);
        shell.start();
        CommandResult result = run.get(30, TimeUnit.SECONDS);
        assertEquals(0, result.exitCode);
        assertEquals(50000, result.successMsg.length());
        assertEquals(50000, result.errorMsg.length());
    }

    /** Declining, an equal version and no network each go on to the splash task, which opens
     * one screen. */
    @Test
    public void everyCheckOutcomeOpensOneScreen() throws Exception {
        assertTrue(start() != null && onlyNext() instanceof SlideActivity);
        server.drive.setClient("9.9", "", "x".getBytes("UTF-8"));
        start();
        assertTrue(settleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(onlyNext() instanceof SlideActivity);
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertTrue(onlyNext() instanceof SlideActivity);
    }

    /** The first start shows three slides; the start button stores the version and opens login, and a
     * later start goes straight to login. */
    @Test
    public void slidesOnFirstRunOnly() {
        start();
        Activity slides = next(5000);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.slide_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.btn_start);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        assertTrue(next(1000) instanceof LoginActivity);
        assertEquals(AppSettings.getInstance().versionCode,
                PreferenceManager.getDefaultSharedPreferences(app).getInt("LAST_VERSION_CODE", 0));
        start();
        assertTrue(onlyNext() instanceof LoginActivity);
    }

    /** A fling to the left enters the app from the last slide only. */
    @Test
    public void flingEntersFromLastSlide() {
        Activity slides = launch(SlideActivity.newIntent(app, null));
        ViewPager pager = (ViewPager) slides.findViewById(R.id.slide_view_pager);
        fling(slides, 300, 20);
        assertNull(waitForStart(300));
        pager.setCurrentItem(2, false);
        settle();
        fling(slides, 300, 20);
        assertTrue(next(1000) instanceof LoginActivity);
    }

    private static int selectedDot(PageIndicator dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((ImageView) dots.getChildAt(i)).getDrawable() == dots.getSelectedIndicator()) {
                return i;
            }
        }
        return -1;
    }

    /** The slides' dots keep the current page's dot when the count shrinks, and after an empty count. */
    @Test
    public void slideDotsFollowThePageCount() {
        PageIndicator dots = (PageIndicator) launch(SlideActivity.newIntent(app, null)).findViewById(R.id.pi_slide);
        assertEquals(0, selectedDot(dots));
        dots.setPages(5);
        dots.setCurrentPage(2);
        dots.setPages(3);
        assertEquals(1, selectedDot(dots));
        dots.setPages(0);
        dots.setPages(3);
        dots.setCurrentPage(1);
        assertEquals(0, selectedDot(dots));
    }

    /** Signing in on the login screen opens the main screen; the next start skips the form. */
    @Test
    public void loginOpensMainScreen() {
        Activity main = signIn(launch(LoginActivity.createIntent(app, null)), "alice", "alice123");
        assertTrue(main instanceof MainActivity);
        AccountController.getInstance().reset();
        Activity again = launch(LoginActivity.createIntent(app, null));
        assertTrue(again.isFinishing() && next(1000) instanceof MainActivity);
    }

    /** Empty fields are refused, a wrong password shows the server's error, and after a
     * logout the last account is filled in. */
    @Test
    public void loginRefusesBadInput() {
        Activity login = launch(LoginActivity.createIntent(app, null));
        enter(login, " ", "x");
        assertEquals(app.getString(R.string.login_error_username_required), ShadowToast.getTextOfLatestToast());
        assertNotNull(login.findViewById(R.id.et_account).getAnimation());
        enter(login, "alice", "");
        assertNotNull(login.findViewById(R.id.et_password).getAnimation());
        assertNull(signIn(login, "alice", "wrong"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login("bob", "bob123");
        AccountController.getInstance().logout();
        login = launch(LoginActivity.createIntent(app, null));
        settle();
        assertEquals("bob", ((EditText) login.findViewById(R.id.et_account)).getText().toString());
    }

    /** An expired token is refreshed once through the session and the call retried; when the retry
     * fails on its token too, the session ends and the login screen opens. */
    @Test
    public void expiredTokenIsRefreshedOnce() {
        server.drive.accessSeconds = -1;
        login("alice", "alice123");
        String expired = AccountController.getInstance().getAccessTokenValue();
        server.drive.accessSeconds = 7200;
        assertTrue(DeliverManager.getInstance().refreshDeliverSummary(1001));
        assertFalse(expired.equals(AccountController.getInstance().getAccessTokenValue()));
        assertEquals(AccountController.getInstance().getAccessTokenValue(), YunPan.getClient().getAccessToken(1001L).getValue());
        server.drive.accessSeconds = -1;
        login("alice", "alice123");
        assertFalse(DeliverManager.getInstance().refreshDeliverSummary(1001));
        assertFalse(YunPan.isLoggedIn());
        assertTrue(next(1000) instanceof LoginActivity);
    }

    private static TabHost tabs(Activity main) {
        return (TabHost) main.findViewById(android.R.id.tabhost);
    }

    private static Class<?> shownFragment(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tabs(main).getCurrentTabTag()).getClass();
    }

    /** The main screen has the three tabs with their fragments, a swipe changes tab, and the home tab's
     * bubble shows what others sent to the user. */
    @Test
    public void mainScreenTabsSwipeAndBubble() throws Exception {
        long erin = server.drive.addUser("erin", "erin123", "Erin", 1 << 20);
        login("bob", "bob123");
        long folder = FileManager.getInstance().createFolder(1002, 1002, 0, "For Erin").getResult().getFileId();
        assertTrue(DeliverManager.getInstance().requestTransCreate(1002, 1002, 0, null,
                Collections.singleton(folder), new long[] {erin}).isSuccess());
        AccountController.getInstance().logout();
        Activity main = signIn(launch(LoginActivity.createIntent(app, null)), "erin", "erin123");
        TabHost tabs = tabs(main);
        assertEquals(3, tabs.getTabWidget().getChildCount());
        assertEquals(ExplorerFragment.class, shownFragment(main));
        fling(main, 600, 100);
        settle();
        assertEquals(SpaceListFragment.class, shownFragment(main));
        fling(main, 600, 100);
        settle();
        assertEquals(DownloadedListFragment.class, shownFragment(main));
        View bubble = tabs.getTabWidget().getChildTabViewAt(0).findViewById(R.id.iv_tab_bubble);
        assertTrue(settleUntil(() -> bubble.getVisibility() == View.VISIBLE, 5000));
    }

    /** The update_tab_bubble broadcast clears and sets the bubble; back twice within 3 s exits. */
    @Test
    public void bubbleBroadcastAndDoubleBack() {
        login("alice", "alice123");
        Activity main = launch(MainActivity.newIntent(app, null));
        View bubble = tabs(main).getTabWidget().getChildTabViewAt(0).findViewById(R.id.iv_tab_bubble);
        Intent set = new Intent("update_tab_bubble").putExtra("witch_tab", "HOMEPAGE").putExtra("SET_BUBBLE", "3");
        LocalBroadcastManager.getInstance(app).sendBroadcast(set);
        settle();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        LocalBroadcastManager.getInstance(app).sendBroadcast(set.putExtra("CLEAN_BUBBLE", true));
        settle();
        assertFalse(bubble.getVisibility() == View.VISIBLE);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
