package com.alibaba.yunpan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;

import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.controller.SyncStats;
import com.alibaba.yunpan.controller.deliver.DeliverManager;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.controller.share.ShareManager;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.controller.trans.UploadedFileManager;

import server.DriveServer;

/**
 * The app under Robolectric against the stand-in server: one server per sandbox, on 127.0.0.1, named to
 * the app through the system property its settings read when the Application starts (after @BeforeClass).
 * Each test gets a new Application and database, so the app's singletons that hold the old database are
 * dropped after it (the settings holder stays: it puts the server address in front of the paths once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.RealTabHost.class, AppTestBase.RealTabSpec.class})
public abstract class AppTestBase {

    /** Robolectric's own TabHost shadow puts no tab in the TabWidget and selects none, so the real one runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    protected static DriveServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = DriveServer.start(0);
        }
        System.setProperty("yunpan.baseUrl", server.baseUrl());
    }

    /** The FavourService that the app binds to; Robolectric runs no started service by itself. */
    protected FavourService favour;

    /** What a phone has and Robolectric leaves out: a mounted sdcard with room, and FavourService's binder. */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        favour = Robolectric.setupService(FavourService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FavourService.class),
                favour.onBind(null));
    }

    /** Drops the singletons, and gives back the server's client version and token lifetime that tests change. */
    @After
    public void dropSingletons() throws Exception {
        server.drive.setClient("1.0", "First release", new byte[0]);
        server.drive.accessSeconds = 7200;
        for (Class<?> type : new Class<?>[] {AccountController.class, FileApiClient.class, SyncStats.class,
                DeliverManager.class, ExplorerController.class, FileManager.class, ShareManager.class,
                SpaceManager.class, UploadedFileManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs in through the session controller, as the login screen does. */
    protected static void login(String account, String password) {
        assertTrue(AccountController.getInstance().login(account, password).isSuccess());
    }

    /** Signs up a new account of its own (nick and a unique suffix), signs it in; returns its id. */
    protected static long newUser(String nick) {
        String account = nick + System.nanoTime();
        long id = server.drive.addUser(account, "pw", nick, 1L << 30);
        login(account, "pw");
        return id;
    }

    /** Starts the activity that the intent names and runs it to resumed. */
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until it starts another screen, and opens it; null if none starts in time. */
    protected static Activity next(long millis) {
        Intent intent = waitForStart(millis);
        return intent == null ? null : launch(intent);
    }

    protected static Intent waitForStart(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            settle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** The next activity the app starts, one that names none too, waiting up to 10 s; null if none. */
    protected static Intent started() throws Exception {
        Intent[] out = new Intent[1];
        settleUntil(() -> (out[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                10000);
        return out[0];
    }

    /** Presses the button of the latest dialog, as a person does. */
    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    /** A finger's tap at the view's centre, sent through its window. */
    protected static void touch(View view) {
        finger(view, 50);
    }

    /** A finger held on the view's centre until the press is a long one. */
    protected static void longPress(View view) {
        finger(view, ViewConfiguration.getLongPressTimeout() + 200);
    }

    private static void finger(View view, long millis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The shown row of the list at that position, scrolled into view. */
    protected static View rowView(AdapterView<?> list, int position) {
        list.setSelection(position);
        settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs what the main looper holds, its delayed messages too, and gives background threads a moment. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds or the time is up; returns the condition. */
    protected static boolean settleUntil(java.util.concurrent.Callable<Boolean> condition, long millis)
            throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            settle();
            if (condition.call()) {
                return true;
            }
        }
        return condition.call();
    }

    /** The texts a person sees on the screen, with those of a dialog over it. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The topmost shown view under root that reads the text, or null. */
    protected static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = root instanceof ViewGroup ? ((ViewGroup) root).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? root : null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
