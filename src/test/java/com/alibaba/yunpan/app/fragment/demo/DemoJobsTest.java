/*
 * Drives the air-show (demo) flows, the external entrance activity and the library's barcode
 * screen under Robolectric, checking both the phone's screens and what the server's /show route
 * reports for a screen. The helpers form a chain: fresh signs in a new user, upload puts files in
 * that user's root through ChunkUploadTask, and newScreen registers a screen by polling /show.
 * openScanner and scanQr then feed a generated QR frame to the camera fragment, and choose drives
 * the file chooser and hands its result back. The demo state lives in DemoData's static fields,
 * shared across tests, and dropDemo clears it after each one.
 */
package com.alibaba.yunpan.app.fragment.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.YunOsEntranceActivity;
import com.alibaba.yunpan.app.activity.demo.DemoActivity;
import com.alibaba.yunpan.app.activity.demo.DemoCameraActivity;
import com.alibaba.yunpan.app.activity.explorer.FileChooserActivity;
import com.alibaba.yunpan.app.fragment.SpaceListFragment;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.DownloadPath;
import com.alibaba.yunpan.controller.demo.DemoUtils;
import com.alibaba.yunpan.controller.trans.ChunkUploadTask;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.cyrarex.kakalib.CaptureBarcodeActivity;
import com.cyrarex.kakalib.CaptureCodeFragment;
import com.cyrarex.kakalib.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Air-show, the external entrance and the library's barcode screens. */
public class DemoJobsTest extends AppTestBase {

    /** A PDF of two pages, as the server counts them. */
    static final String PDF = "%PDF /Type /Page x /Type /Page y /Type /Pages";

    /** The demo state is static and kept in the cache, as the app keeps it between starts. */
    @After
    public void dropDemo() {
        // Runs after every test, so a demo left open by one test, as the takeover test leaves one,
        // cannot reach the next through the static fields.
        DemoUtils.clearDemo();
    }

    /**
     * JUnit makes a new instance per test, so this is 0 in any test that doesn't call fresh.
     */
    long user;

    /** Signs in a new user, whose root holds only what the test uploads. */
    void fresh() {
        // The id is kept so a test can compare it with the space id of what the demo shows.
        user = newUser("demo");
    }

    /** A screen registers on the server, as the viewer page does; returns its listen id. */
    static String newScreen() throws Exception {
        // (?s) lets .* span line breaks, and the greedy leading .* makes the last "listenId" in
        // the reply win. A reply with no listenId matches nothing, and replaceAll then returns the
        // whole JSON unchanged.
        return show("").replaceAll("(?s).*\"listenId\":\"(\\d+)\".*", "$1");
    }

    /** Uploads a file to the user's root through the app's chunked upload. */
    static void upload(String name, byte[] data) throws Exception {
        // The bytes go to a file in the app cache dir because the upload reads from a local path;
        // an existing file of the same name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        // The name is both the task id and the name on the server, so each name should be uploaded
        // only once per test.
        long user = AccountController.getInstance().getUserId();
        UploadedFile target = new UploadedFile(user, user, 0);
        target.setTaskId(name);
        target.setName(name);
        target.setLocalPath(file.getPath());
        target.setSize(data.length);
        new ChunkUploadTask(target).execute();
    }

    /** Shows the code to the camera of the scan screen: its preview surface comes up, then the frame arrives. */
    static void scan(Activity activity, BitMatrix code, Callable<CameraManager> camera) throws Exception {
        // The scan screen's SurfaceView is found by walking the decor view. Calling surfaceCreated
        // on each registered callback makes the capture code see its preview surface come up,
        // which is what leads it to open its camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface(activity.getWindow().getDecorView())).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The NV21 frame has the code's size: w*h luma bytes, 0 for a set module and 255 for a
        // blank one, then w*h/2 chroma bytes at 128, which is neutral. A 240x240 QR gives 57600 +
        // 28800 = 86400 bytes.
        int w = code.getWidth(), h = code.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            nv21[i] = (byte) (i >= w * h ? 128 : code.get(i % w, i / w) ? 0 : 255);
        }
        // The device's preview size and format are set to match the frame, so the decoder reads
        // the fed bytes with the right width and height.
        Camera device = Camera.open();
        Camera.Parameters parameters = device.getParameters();
        parameters.setPreviewSize(w, h);
        parameters.setPreviewFormat(ImageFormat.NV21);
        device.setParameters(parameters);
        // The supplier is polled on each settle because the camera manager may only exist and be
        // open after the looper runs; the test fails if it is not open within 3 s.
        assertTrue(settleUntil(() -> camera.call() != null && camera.call().isOpen(), 3000));
        // settle lets the decode result reach the UI before scan returns.
        camera.call().feedFrame(nv21, device);
        settle();
    }

    /**
     * Depth-first in child order; returns null when the tree holds no SurfaceView.
     */
    static SurfaceView surface(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SurfaceView found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof SurfaceView ? (SurfaceView) view : null;
    }

    /** Scans a QR code with the air-show scanner that the activity hosts. */
    public static void scanQr(FragmentActivity activity, String text) throws Exception {
        // Relies on the activity's first fragment being the CameraFragment and that fragment's
        // first child being the capture fragment; any other order throws ClassCastException.
        CameraFragment camera = (CameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
        YpCaptureCodeFragment capture = (YpCaptureCodeFragment) camera.getChildFragmentManager().getFragments().get(0);
        // The lambda reads the cameraManager field again on each poll, so a manager set after the
        // surface comes up is still seen.
        scan(activity, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240), () -> capture.cameraManager);
    }

    /** The demo that the screen shows, as the viewer page polls it (a blank id registers a new screen). */
    static String show(String listenId) throws Exception {
        // With a blank id there is no query. The \A delimiter makes Scanner return the whole
        // stream as one token; an empty body would throw NoSuchElementException.
        InputStream in = new URL(server.baseUrl() + "/show" + (listenId.isEmpty() ? "" : "?listenId=" + listenId)).openStream();
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return json;
    }

    /** Opens the scanner from the group tab's scan item. */
    public static FragmentActivity openScanner() {
        Activity main = launch(MainActivity.newIntent(RuntimeEnvironment.getApplication(), null));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SpaceListFragment) {
                ((SpaceListFragment) f).onOptionsItemSelected(item(main, R.id.menu_scan));
            }
        }
        // The cast passes a null through, so a scan item that opens nothing gives null rather than
        // an error.
        return (FragmentActivity) next(3000);
    }

    /** In the file chooser that the screen opens, chooses the file in the user's space; returns the next screen. */
    static Activity choose(Activity from, String fileName) throws Exception {
        // Robolectric records a started activity without creating it, so the chooser intent is
        // launched by hand.
        Intent chooser = waitForStart(5000);
        Activity pick = launch(chooser);
        click(pick, "我的文件");
        settle();
        click(pick, fileName);
        click(pick, "确定");
        // The chooser's result code and intent are handed to the first screen as the result of
        // that same intent, which reaches its onActivityResult. The return is null when the screen
        // then opens nothing, as when it asks a question first.
        shadowOf(from).receiveResult(chooser, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return next(5000);
    }

    static boolean shows(String listenId, String text) throws Exception {
        // shows polls the server's view of the screen and seen polls the activity's texts, each
        // for up to 3 s.
        return settleUntil(() -> show(listenId).contains(text), 3000);
    }

    static boolean seen(Activity activity, String text) throws Exception {
        return settleUntil(() -> texts(activity).contains(text), 3000);
    }

    /** From the group tab's scan item: scans the screen, chooses the file, and opens the demo. */
    static Activity presentFromTab(String listenId, String fileName) throws Exception {
        FragmentActivity air = openScanner();
        scanQr(air, "listenId=" + listenId);
        return choose(air, fileName);
    }

    /** Opens the image from the file tab, in the image viewer. */
    static Activity openImage(String name) throws Exception {
        Activity main = launch(MainActivity.newIntent(RuntimeEnvironment.getApplication(), null));
        // The main screen opens on the file tab, where the uploaded name is listed; clicking it
        // opens the viewer.
        click(main, name);
        return next(3000);
    }

    static DemoFragment control(Activity demo) {
        // The DemoFragment is found by its container id; the tests call its onOptionsItemSelected
        // directly with built items.
        return (DemoFragment) ((FragmentActivity) demo).getSupportFragmentManager().findFragmentById(R.id.demo_fragment);
    }

    /** The screen that presentSlides registered. */
    String screen;

    /** A fresh user's two-page slides.pdf, presented from the tab's scan on a new screen. */
    Activity presentSlides() throws Exception {
        fresh();
        // ISO-8859-1 maps each char of the text to one byte, so the uploaded bytes are exactly the
        // PDF text.
        upload("slides.pdf", PDF.getBytes("ISO-8859-1"));
        screen = newScreen();
        return presentFromTab(screen, "slides.pdf");
    }

    @Test
    public void airShowFromTabPresentsChosenFileOnScannedScreen() throws Exception {
        Activity demo = presentSlides();
        // The phone shows page 1 of 2 and the server reports the same page count and page.
        assertTrue(seen(demo, "1/2"));
        assertTrue(shows(screen, "\"totalPages\":2,\"demoPage\":1,"));
        // Volume down moves forward a page, and the server's demoPage must follow to 2.
        demo.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertTrue(seen(demo, "2/2"));
        assertTrue(shows(screen, "\"demoPage\":2,"));
        // Back does not finish the demo; it offers a choice, and the close choice ends it on the
        // phone and on the server.
        demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        click(demo, demo.getString(R.string.demo_close_demo));
        settle();
        assertTrue(demo.isFinishing());
        assertTrue(settleUntil(() -> !show(screen).contains("demoId"), 3000));
        // Closing also clears the static demo, so nothing carries over.
        assertNull(DemoData.demo);
    }

    @Test
    public void yunOsEntranceSendsToLoginAndBack() throws Exception {
        // The JSON extra carries the address and a time. The entrance stores the address as the
        // app's token and finishes, and with nobody signed in the next screen is login.
        Activity entrance = launch(YunOsEntranceActivity.newIntent(RuntimeEnvironment.getApplication(),
                "{\"IP_FROM_YUN_OS\":\"127.0.0.1\",\"TIME\":1}", null));
        assertEquals("127.0.0.1", YunPan.getInstance().getToken());
        assertTrue(entrance.isFinishing());
        Activity login = next(3000);
        ((EditText) login.findViewById(R.id.et_account)).setText("alice");
        ((EditText) login.findViewById(R.id.et_password)).setText("alice123");
        login.findViewById(R.id.btn_login).performClick();
        // After the login the app starts the entrance again with the address as its IP_FROM_YUN_OS
        // extra; signed in now, it stays open and shows a toast.
        Intent back = waitForStart(5000);
        assertEquals(YunOsEntranceActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("127.0.0.1", back.getStringExtra("IP_FROM_YUN_OS"));
        assertFalse(launch(back).isFinishing());
        assertEquals("Comming soon ....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barcodeScanPageShowsTheProduct() throws Exception {
        // The library activity is launched by class, and its capture fragment is found by the
        // "scanFragment" tag.
        FragmentActivity page = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CaptureBarcodeActivity.class));
        settle();
        CaptureCodeFragment capture = (CaptureCodeFragment) page.getSupportFragmentManager().findFragmentByTag("scanFragment");
        // An EAN-13 code of 300x120 is fed, and the product page must show the same 13 digits.
        scan(page, new EAN13Writer().encode("6901234567892", BarcodeFormat.EAN_13, 300, 120), capture::getCameraManager);
        Activity product = next(5000);
        assertTrue(texts(product).contains("6901234567892"));
    }

    @Test
    public void newDemoOnBusyScreenAsksToTakeItOver() throws Exception {
        Activity first = presentSlides();
        String oldId = DemoData.demo.getDemoId();
        // Keeping the demo in the background finishes the phone's screen while the server screen
        // goes on showing the old demo.
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        click(first, first.getString(R.string.demo_keep_background));
        assertTrue(first.isFinishing());
        assertTrue(shows(screen, oldId));

        FragmentActivity air = openScanner();
        scanQr(air, "listenId=" + screen);
        // declined: no demo screen opens and the screen keeps its demo
        click(air, air.getString(R.string.camera_btn_new_demo));
        // choose gives null because the scanner asks about taking over the busy screen instead of
        // opening a demo.
        assertNull(choose(air, "slides.pdf"));
        assertTrue(texts(air).contains(air.getString(R.string.demo_occupy_screen_prompt)));
        // After Cancel nothing starts and the screen keeps the old demo; the second try answers
        // OK, and a new DemoActivity replaces the old demo on the screen.
        click(air, "Cancel");
        assertNull(waitForStart(500));
        assertTrue(shows(screen, oldId));
        scanQr(air, "listenId=" + screen);
        click(air, air.getString(R.string.camera_btn_new_demo));
        assertNull(choose(air, "slides.pdf"));
        click(air, "OK");
        Activity second = next(5000);
        assertTrue(second instanceof DemoActivity);
        assertTrue(settleUntil(() -> !show(screen).contains(oldId), 3000));
        assertTrue(shows(screen, DemoData.demo.getDemoId()));
    }

    @Test
    public void enteredListenIdIsCheckedBeforeChoosingAFile() throws Exception {
        fresh();
        FragmentActivity air = openScanner();
        ((CameraFragment) air.getSupportFragmentManager().getFragments().get(0)).onOptionsItemSelected(item(air, R.id.action_enter_listenid));
        FragmentActivity entry = (FragmentActivity) next(3000);
        DemoListenIdFragment fragment = (DemoListenIdFragment) entry.getSupportFragmentManager().findFragmentById(R.id.demo_listen_id_fragment);
        ((EditText) entry.findViewById(R.id.listenIdView)).setText("999");
        fragment.onOptionsItemSelected(item(entry, R.id.action_forward));
        settle();
        assertEquals("屏幕号不存在", ShadowToast.getTextOfLatestToast());
        assertNull(waitForStart(500));
        ((EditText) entry.findViewById(R.id.listenIdView)).setText(newScreen());
        fragment.onOptionsItemSelected(item(entry, R.id.action_forward));
        assertEquals(FileChooserActivity.class.getName(), waitForStart(3000).getComponent().getClassName());
    }

    @Test
    public void detailCountsSessionsAndOneCanBeClosed() throws Exception {
        Activity demo = presentSlides();
        control(demo).onOptionsItemSelected(item(demo, R.id.demo_show_detail));
        Activity detail = next(3000);
        settle();
        // The detail must show the expiry text built from the plural resource for 59 minutes, and
        // a session count of 1 for the one screen.
        assertTrue(texts(detail).toString(), texts(detail).contains(detail.getResources().getQuantityString(R.plurals.demo_expire_minutes, 59, 59)));
        assertEquals("1", ((TextView) detail.findViewById(R.id.demo_session_count)).getText().toString());
        detail.findViewById(R.id.lyt_demo_session_list).performClick();
        Activity sessions = next(3000);
        // Closing the one session drops the screen from the list and its demo from the server.
        click(sessions, screen);
        click(sessions, sessions.getString(R.string.demo_close));
        settle();
        assertFalse(texts(sessions).contains(screen));
        assertTrue(settleUntil(() -> !show(screen).contains("demoId"), 3000));
    }

    @Test
    public void anotherFileThatIsAnImagePagesThroughTheFolderImages() throws Exception {
        fresh();
        upload("slides.pdf", PDF.getBytes("ISO-8859-1"));
        // Uploaded in the order c, a, b; b.png must come out as 2 of 3, so the images the demo
        // pages through are not in upload order, and the PDF is not among them.
        for (String name : new String[] {"c.jpg", "a.jpg", "b.png"}) {
            upload(name, name.getBytes());
        }
        String screen = newScreen();
        Activity demo = presentFromTab(screen, "slides.pdf");
        control(demo).onOptionsItemSelected(item(demo, R.id.demo_choose_another_file));
        // choose gives null because the demo screen stays open and only switches to the chosen
        // file.
        assertNull(choose(demo, "b.png"));
        settle();
        assertTrue(seen(demo, "2/3"));
        // The chosen image belongs to the fresh user's space, and the server shows its file id;
        // volume down then moves to the third image.
        assertEquals(user, DemoData.demoImageFiles.get(1).getSpaceId());
        assertTrue(shows(screen, "\"fileId\":" + DemoData.demoImageFiles.get(1).getFileId() + ","));
        demo.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle();
        assertTrue(seen(demo, "3/3"));
        assertTrue(shows(screen, "\"fileId\":" + DemoData.demoImageFiles.get(2).getFileId() + ","));
    }

    @Test
    public void remoteControlsAndInvitesReachTheScreen() throws Exception {
        Activity demo = presentSlides();
        // Advanced mode shows the remote controls. Zoom in sends 1.5 to the screen, fit width
        // sends the width fit and hides the info, and the info button shows it again.
        click(demo, "高级模式");
        demo.findViewById(R.id.demo_zoom_in).performClick();
        settle();
        assertTrue(shows(screen, "\"pagePosition\":\"{zoom: 1.500000}\""));
        demo.findViewById(R.id.demo_fit_width).performClick();
        settle();
        assertTrue(shows(screen, "{fit:'width'}"));
        assertTrue(shows(screen, "\"hideInfo\":true"));
        demo.findViewById(R.id.demo_info).performClick();
        settle();
        assertTrue(shows(screen, "\"hideInfo\":false"));
        // The page label opens a page list; picking page 2 moves the phone and the server's
        // screen.
        click(demo, "1/2");
        click(demo, "第 2 页");
        assertTrue(seen(demo, "2/2"));
        assertTrue(shows(screen, "\"demoPage\":2,"));

        // The invite link is the share URL followed by the demo id.
        String link = DownloadPath.DEMO_SHARE_URL.getUrl() + DemoData.demo.getDemoId();
        control(demo).onOptionsItemSelected(item(demo, R.id.demo_invite_to_demo));
        settle();
        // Posts are counted first so the new post is found by growth, and the last entry is the
        // one checked.
        int posts = server.drive.posts.size();
        click(demo, "发布到群空间");
        assertTrue(settleUntil(() -> server.drive.posts.size() > posts, 3000));
        assertEquals(link, server.drive.posts.get(server.drive.posts.size() - 1).get("url"));
        assertEquals(demo.getString(R.string.demo_share_success), ShadowToast.getTextOfLatestToast());
        control(demo).onOptionsItemSelected(item(demo, R.id.demo_invite_to_demo));
        settle();
        click(demo, "短信");
        // getNextStartedActivity returns the SMS intent the share option recorded; its body must
        // end with the file name and the link.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").endsWith("slides.pdf”：" + link));
    }

    @Test
    public void imageViewerAirShowJoinsScannedScreenAndMoreScreensCanListen() throws Exception {
        fresh();
        upload("a.jpg", "a".getBytes());
        Activity viewer = openImage("a.jpg");
        // The viewer's demo button opens a scan screen. Scanning a new screen starts the demo
        // without a file chooser and finishes the scan screen.
        click(viewer, "演示");
        FragmentActivity camera = (FragmentActivity) next(5000);
        String screen = newScreen();
        scanQr(camera, "listenId=" + screen);
        Activity demo = next(5000);
        assertTrue(demo instanceof DemoActivity);
        assertTrue(camera.isFinishing());
        assertTrue(shows(screen, DemoData.demo.getDemoId()));
        // Adding a listener opens another scan screen; after the second screen is scanned it
        // reports 2 sessions, and the first still shows the demo.
        control(demo).onOptionsItemSelected(item(demo, R.id.demo_add_listener));
        FragmentActivity more = (FragmentActivity) next(3000);
        String second = newScreen();
        scanQr(more, "listenId=" + second);
        assertTrue(settleUntil(more::isFinishing, 3000));
        assertTrue(shows(second, "\"demoSessionCount\":2"));
        assertTrue(shows(screen, DemoData.demo.getDemoId()));
    }

    @Test
    public void imageTheServerCannotPresentShowsWhyAndStartsNoScan() throws Exception {
        fresh();
        upload("p.webp", "p".getBytes());
        Activity viewer = openImage("p.webp");
        click(viewer, "演示");
        // The viewer shows the refusal text in a dialog, and after OK no scan screen starts.
        assertTrue(seen(viewer, "此文档不支持演示"));
        click(viewer, "OK");
        assertNull(waitForStart(500));
    }

    @Test
    public void scannedShareLinkIsLeftAloneWhereNotEnabled() throws Exception {
        fresh();
        // The camera screen is created with false, and a scanned share link then starts nothing.
        Activity camera = launch(DemoCameraActivity.createIntent(RuntimeEnvironment.getApplication(), false));
        scanQr((FragmentActivity) camera, "http://drive.host-one.example/share/link/AbC9");
        assertNull(waitForStart(500));
    }

    static ActionMenuItem item(Activity activity, int id) {
        // A bare item carrying only the id and an empty title, for the handlers the tests call
        // directly.
        return new ActionMenuItem(activity, 0, id, 0, 0, "");
    }

    /** Clicks the (last) view that shows the text, as a finger would: a list row, or the clickable view that holds it. */
    static void click(Activity activity, String text) throws Exception {
        // The one-element array lets the lambda keep the found view. The window is searched first,
        // then the latest dialog if it is showing, for up to 5 s. If nothing is found the walk
        // below is skipped and the AssertionError reports the activity's texts.
        View[] view = new View[1];
        settleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            view[0] = find(activity.getWindow().getDecorView(), text);
            if (view[0] == null && dialog != null && dialog.isShowing()) {
                view[0] = find(dialog.getWindow().getDecorView(), text);
            }
            return view[0] != null;
        }, 5000);
        // Walks up from the found view: a view whose parent is an AdapterView is a list row and
        // gets a touch. Otherwise the first view with a click listener is clicked, such as a
        // dialog button that holds its own text.
        for (View v = view[0]; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                touch(v);
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("nothing to click for " + text + " in " + texts(activity));
    }
}
