/*
 * Tests uploads end to end: picking files through the app's pickers, handing the chosen paths to
 * UploadService, and checking the bytes the server stores, along with the task list, chunked
 * transfer with its error and cancel paths, and the service's notification. Media is a content
 * provider for the "media" authority backed by an in-memory SQLite table, so the pickers'
 * MediaStore queries return rows the tests insert. Before each test external storage is emptied
 * and Media is registered. The pick flow is openPicker, tap, then ok, which passes the picker's
 * result back to the main screen and returns the service start intent that run then executes. get
 * and node read the server's private node map by reflection.
 */
package com.alibaba.yunpan.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.pref.UploadTaskActivity;
import com.alibaba.yunpan.controller.trans.UploadedFileManager;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.enums.TaskStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UploadJobsTest extends AppTestBase {

    /** MediaStore's rows for the pickers: audio, images and video, each with its bucket (album). */
    public static class Media extends ContentProvider {
        /**
         * Static so the inserting helper and the queries see the same database; each onCreate
         * replaces it.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that disappears with the process.
            db = SQLiteDatabase.create(null);
            // A single table holds all three media kinds, told apart by the kind column.
            db.execSQL("CREATE TABLE m (kind, _id INTEGER PRIMARY KEY, _data, _display_name, _size, date_modified,"
                    + " date_added, bucket_id INTEGER, bucket_display_name)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            List<String> all = new ArrayList<String>(Arrays.asList(uri.getPathSegments().get(1)));
            if (args != null) all.addAll(Arrays.asList(args));
            // kind=? comes first, so its argument must lead the list, ahead of the caller's.
            return db.query("m", columns, "kind=?" + (where == null ? "" : " AND " + where), all.toArray(new String[0]),
                    null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are tagged with the kind from their URI, so later queries on the same URI
            // find them.
            values.put("kind", uri.getPathSegments().get(1));
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("m", null, values)));
        }

        /**
         * Type lookup, delete and update do nothing here.
         */
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * External storage root; pickers list it.
     */
    File sd;
    /**
     * Set by home or by the test itself; node and tasks take it as the space.
     */
    long user;

    /** The pickers list the sdcard, so it holds only what the test puts there. */
    @Before
    public void sdcard() throws Exception {
        sd = Environment.getExternalStorageDirectory();
        // Clears files left by earlier tests so the picker row counts are exact.
        FileUtils.cleanDirectory(sd);
        Robolectric.setupContentProvider(Media.class, "media");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * getDeclaredField only sees fields declared on the object's own class, not inherited ones.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The stand-in server's stored file of that full name in the space, or null. */
    static Object node(long space, String name) throws Exception {
        synchronized (server.drive) {
            for (Object n : ((Map<?, ?>) get(server.drive, "nodes")).values()) {
                Object ext = get(n, "ext");
                // The full name is name, or name + "." + ext when ext is set; a node named "big"
                // with ext "bin" matches "big.bin".
                if (get(n, "space").equals(space) && name.equals(ext == null ? get(n, "name") : get(n, "name") + "." + ext)) {
                    return n;
                }
            }
        }
        return null;
    }

    File file(String path, int size) throws Exception {
        byte[] b = new byte[size];
        // Seeding Random with the size makes the content the same on every run for a given size.
        new Random(size).nextBytes(b);
        File f = new File(sd, path);
        FileUtils.writeByteArrayToFile(f, b);
        return f;
    }

    static void addMedia(Uri uri, String path, long bucket, String album) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_display_name", new File(path).getName());
        v.put("_size", new File(path).length());
        v.put("date_modified", 1);
        v.put("date_added", 1);
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", album);
        app().getContentResolver().insert(uri, v);
    }

    static boolean menu(FragmentActivity a, Fragment f, int menuRes, int id) {
        // Inflates the menu resource into a fresh builder and hands the found item to the
        // fragment, so no action bar is involved; the id must exist in that resource.
        MenuBuilder m = new MenuBuilder(a);
        ((SherlockFragmentActivity) a).getSupportMenuInflater().inflate(menuRes, m);
        return ((SherlockFragment) f).onOptionsItemSelected(m.findItem(id));
    }

    MainActivity home() {
        user = newUser("up");
        return (MainActivity) launch(new Intent(app(), MainActivity.class));
    }

    /** An explorer's upload menu -> the dialog's option at position -> the picker that starts. */
    static FragmentActivity openPicker(FragmentActivity main, Fragment explorer, int position) throws Exception {
        // The create item opens the upload dialog tagged "upload_dialog" in the explorer's child
        // fragment manager.
        menu(main, explorer, R.menu.bar_explorer_menu, R.id.menu_create);
        settle();
        DialogFragment dialog = (DialogFragment) explorer.getChildFragmentManager().findFragmentByTag("upload_dialog");
        // In these tests position 4 opens the file browser, 3 installed apps, 2 audio and 0
        // picture albums.
        touch(rowView((GridView) dialog.getView().findViewById(R.id.gv_upload_types), position));
        return (FragmentActivity) next(5000);
    }

    static FragmentActivity openPicker(MainActivity main, int position) throws Exception {
        return openPicker(main, main.getSupportFragmentManager().findFragmentByTag("HOMEPAGE"), position);
    }

    static AdapterView<?> list(View v) {
        // Only shown adapter views count; depth-first, the first one found wins.
        if (v instanceof AdapterView && v.isShown()) return (AdapterView<?>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Waits for the picker's list to hold n rows, then taps the given rows (a file's on its check box). */
    static AdapterView<?> tap(final Activity picker, final int n, int... rows) throws Exception {
        // Waits for exactly n rows; on failure the message lists the screen's texts.
        assertTrue(texts(picker).toString(), settleUntil(() -> list(picker.getWindow().getDecorView()) != null
                && list(picker.getWindow().getDecorView()).getCount() == n, 5000));
        AdapterView<?> list = list(picker.getWindow().getDecorView());
        for (int row : rows) {
            View shown = rowView(list, row);
            View box = shown.findViewById(R.id.cb_select);
            // Rows with no shown check box, such as folders and albums, are touched as a whole,
            // which opens them.
            touch(box != null && box.isShown() ? box : shown);
        }
        return list;
    }

    /** OK on the picker's top fragment; the result goes back to the screen that asked, which starts the upload. */
    static Intent ok(FragmentActivity main, FragmentActivity picker) {
        List<Fragment> fs = picker.getSupportFragmentManager().getFragments();
        Fragment top = null;
        // The last added fragment is taken as the one on top.
        for (Fragment f : fs) if (f != null && f.isAdded()) top = f;
        menu(picker, top, R.menu.bar_ok_menu, R.id.action_ok);
        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and data back to the main screen under the intent that
        // started the picker, as the system would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Handling that result starts the upload service; its intent is returned.
        return shadowOf(app()).getNextStartedService();
    }

    static UploadService run(Intent start) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1).get();
    }

    static List<UploadedFile> tasks(long user) {
        return UploadedFileManager.getInstance().getUploadTasks(user, false);
    }

    @Test
    public void uploadFromHomeMenu() throws Exception {
        // 1000 bytes more than the 2097143-byte chunk length seen in chunksOfAFileAndAFailedChunk,
        // so the file spans two chunks.
        File big = file("big.bin", 2097143 + 1000);
        file("empty.txt", 0);
        final MainActivity main = home();
        FragmentActivity picker = openPicker(main, 4);
        // The root shows the two files; both are selected.
        tap(picker, 2, 0, 1);
        Intent start = ok(main, picker);
        // The paths come in the order of the rows.
        assertEquals(Arrays.asList(big.getPath(), new File(sd, "empty.txt").getPath()), start.getStringArrayListExtra("files"));
        run(start);
        assertTrue(settleUntil(() -> texts(main).containsAll(Arrays.asList("big.bin", "empty.txt")), 20000));
        // The server's stored bytes must equal the local file exactly.
        assertArrayEquals(FileUtils.readFileToByteArray(big), (byte[]) get(node(user, "big.bin"), "data"));
        assertEquals(0, ((byte[]) get(node(user, "empty.txt"), "data")).length);
        for (UploadedFile t : tasks(user)) assertEquals(TaskStatus.FINISHED.getCode(), t.getStatus());
    }

    @Test
    public void uploadIntoGroupSpace() throws Exception {
        file("plan.txt", 10);
        user = newUser("up");
        // The group's id is the space the file must land in.
        long team = server.drive.addTribe("Design team", server.drive.addUser("a" + user, "pw", "a", 0), 1 << 20, user);
        final MainActivity main = (MainActivity) launch(MainActivity.newIntentForTab(app(), com.alibaba.yunpan.app.activity.MainTab.TRIBE, null));
        Fragment tribes = main.getSupportFragmentManager().findFragmentByTag("TRIBE");
        assertTrue(settleUntil(() -> texts(main).contains("Design team"), 5000));
        AdapterView<?> spaces = list(main.getWindow().getDecorView());
        for (int i = 0; i < spaces.getChildCount(); i++) {
            if (find(spaces.getChildAt(i), "Design team") != null) {
                // Touching the group row opens the group's files as a child fragment tagged
                // "SubFrag".
                touch(spaces.getChildAt(i));
            }
        }
        Fragment group = tribes.getChildFragmentManager().findFragmentByTag("SubFrag");
        FragmentActivity picker = openPicker(main, group, 4);
        tap(picker, 1, 0);
        run(ok(main, picker));
        assertTrue(settleUntil(() -> node(team, "plan.txt") != null, 10000));
    }

    @Test
    public void pickLocalFiles() throws Exception {
        file("Music/a.mp3", 3);
        file("b.txt", 4);
        MainActivity main = home();
        FragmentActivity picker = openPicker(main, 4);
        // Row 0 is the Music folder; opening it lists its single file.
        tap(picker, 2, 0);
        tap(picker, 1, 0);
        picker.onBackPressed();
        // Back returns to the root's two rows.
        tap(picker, 2);
        file("c.txt", 5);
        // The mount broadcast makes the picker re-list storage, so c.txt appears as a third row.
        picker.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
        tap(picker, 3, 2);
        // Only c.txt ends up in the result.
        assertEquals(Arrays.asList(new File(sd, "c.txt").getPath()), ok(main, picker).getStringArrayListExtra("files"));
    }

    @Test
    public void pickAudioAndApps() throws Exception {
        // A 7-byte audio file registered in the "Music" bucket.
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file("song.mp3", 7).getPath(), 1, "Music");
        MainActivity main = home();
        FragmentActivity picker = openPicker(main, 2);
        tap(picker, 1, 0);
        assertEquals(Arrays.asList(new File(sd, "song.mp3").getPath()), ok(main, picker).getStringArrayListExtra("files"));
        android.content.pm.PackageInfo pkg = new android.content.pm.PackageInfo();
        pkg.packageName = "org.example.notes";
        pkg.applicationInfo = new android.content.pm.ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        // The package's sourceDir points to a real 9-byte file, which the apps picker returns as
        // the path to upload.
        pkg.applicationInfo.sourceDir = file("notes.apk", 9).getPath();
        shadowOf(app().getPackageManager()).installPackage(pkg);
        final FragmentActivity apps = openPicker(main, 3);
        assertTrue(settleUntil(() -> texts(apps).contains("org.example.notes"), 5000));
        AdapterView<?> rows = list(apps.getWindow().getDecorView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), "org.example.notes") != null) touch(rows.getChildAt(i));
        }
        assertEquals(Arrays.asList(pkg.applicationInfo.sourceDir), ok(main, apps).getStringArrayListExtra("files"));
    }

    @Test
    public void pickPicturesByAlbum() throws Exception {
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file("DCIM/1.jpg", 5).getPath(), 7, "Camera");
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file("DCIM/2.jpg", 6).getPath(), 7, "Camera");
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file("Shots/3.png", 7).getPath(), 8, "Shots");
        // The video shares the Camera bucket but is stored under the video URI, so the image
        // picker never lists it.
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file("DCIM/v.mp4", 8).getPath(), 7, "Camera");
        MainActivity main = home();
        FragmentActivity picker = openPicker(main, 0);
        // Two album rows; row 0, Camera, opens to its two images.
        tap(picker, 2, 0);
        tap(picker, 2, 0, 1);
        // Only the two Camera images are picked.
        assertEquals(Arrays.asList(sd + "/DCIM/1.jpg", sd + "/DCIM/2.jpg"), ok(main, picker).getStringArrayListExtra("files"));
    }

    static UploadedFile task(long user, String name, TaskStatus status) {
        UploadedFile t = new UploadedFile(user, user, 0);
        t.setTaskId(name);
        t.setName(name);
        t.setLocalPath("/sdcard/" + name);
        t.setSize(10L);
        t.setCreateTime(1L);
        t.setStatus(status.getCode());
        // Saved with one 10-byte chunk, so clearing can be checked to remove chunk rows too.
        UploadedFileManager.getInstance().saveUploadedFile(t);
        UploadedFileChunk c = new UploadedFileChunk();
        c.setChunkId(1L);
        c.setSize(10L);
        UploadedFileManager.getInstance().saveChunks(user, name, Arrays.asList(c));
        return t;
    }

    @Test
    public void uploadTaskListAndItsClearActions() throws Exception {
        login("alice", "alice123");
        task(1001, "done.txt", TaskStatus.FINISHED);
        task(1001, "half.txt", TaskStatus.RUNNING);
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // Binding to UploadService returns this service's binder, so the task list connects to it.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app(), UploadService.class), service.onBind(null));
        final FragmentActivity list = (FragmentActivity) launch(UploadTaskActivity.createIntent(app()));
        Fragment tasks = list.getSupportFragmentManager().getFragments().get(0);
        assertTrue(settleUntil(() -> texts(list).containsAll(Arrays.asList("done.txt", "half.txt")), 5000));
        // Clearing finished tasks needs no confirmation.
        menu(list, tasks, R.menu.bar_upload_menu, R.id.action_clear_finished);
        assertTrue(settleUntil(() -> !texts(list).contains("done.txt"), 5000));
        assertEquals(1, tasks(1001).size());
        menu(list, tasks, R.menu.bar_upload_menu, R.id.action_clear_unfinished);
        settle();
        // Clearing unfinished tasks does, and also deletes their chunks.
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(settleUntil(() -> !texts(list).contains("half.txt"), 5000));
        assertEquals(0, tasks(1001).size());
        assertEquals(0, UploadedFileManager.getInstance().getChunksByTaskId(1001, "half.txt").size());
    }

    @Test
    public void chunksOfAFileAndAFailedChunk() throws Exception {
        login("alice", "alice123");
        // 2 * 2097143 + 1 = 4194287 bytes, which splits into chunks of 2097143, 2097143 and 1.
        final File f = file("three.bin", 2 * 2097143 + 1);
        UploadedFile t = task(1001, "three", TaskStatus.STANDBY);
        t.setLocalPath(f.getPath());
        final List<Object> seen = new ArrayList<Object>();
        com.alibaba.yunpan.controller.trans.ChunkUploadTask upload = new com.alibaba.yunpan.controller.trans.ChunkUploadTask(t) {
            @Override
            protected boolean prepare() {
                // After prepare the chunk rows for the file are recorded.
                boolean ok = super.prepare();
                for (UploadedFileChunk c : UploadedFileManager.getInstance().getChunksByTaskId(1001, "three")) {
                    seen.add(c.getSize());
                }
                try {
                    // The file is overwritten with zeros of the same length after prepare, so its
                    // content no longer matches what prepare read.
                    FileUtils.writeByteArrayToFile(f, new byte[2 * 2097143 + 1]);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return ok;
            }
        };
        upload.addListener(new com.alibaba.yunpan.controller.trans.TransTaskListener<UploadedFile>() {
            public void onProgress(int progress, long bytes) { seen.add("progress"); }
            public void onFinish(UploadedFile target) { seen.add("finish"); }
            public void onError(UploadedFile target, com.alibaba.commons.util.ErrorInfo err) { seen.add(err.getErrorCode()); }
            public void onCancel(UploadedFile target) { }
            public void onPause(UploadedFile target) { }
            public void onStart(UploadedFile target) { seen.add("start"); }
        });
        upload.execute();
        // The upload starts, reports error code 115 and sends no progress or finish.
        assertEquals(Arrays.<Object>asList("start", 2097143L, 2097143L, 1L, 115), seen);
        for (UploadedFileChunk c : UploadedFileManager.getInstance().getChunksByTaskId(1001, "three")) {
            assertTrue(!c.isFinish());
        }
        // No chunk is marked finished and nothing is stored on the server.
        assertEquals(null, node(1001, "three.bin"));
    }

    @Test
    public void cancelDuringTheLastChunkIsToldAndCommitsNothing() throws Exception {
        login("alice", "alice123");
        UploadedFile t = task(1001, "one", TaskStatus.STANDBY);
        t.setLocalPath(file("one.bin", 10).getPath());
        final List<Object> seen = new ArrayList<Object>();
        final com.alibaba.yunpan.controller.trans.ChunkUploadTask upload = new com.alibaba.yunpan.controller.trans.ChunkUploadTask(t);
        upload.addListener(new com.alibaba.yunpan.controller.trans.TransTaskListener<UploadedFile>() {
            // Cancels from the first progress callback; a 10-byte file has one chunk, so this
            // happens during the last one.
            public void onProgress(int progress, long bytes) { seen.add("progress"); upload.cancel(); }
            public void onFinish(UploadedFile target) { seen.add("finish"); }
            public void onError(UploadedFile target, com.alibaba.commons.util.ErrorInfo err) { seen.add(err.getErrorCode()); }
            public void onCancel(UploadedFile target) { seen.add("cancel"); }
            public void onPause(UploadedFile target) { }
            public void onStart(UploadedFile target) { seen.add("start"); }
        });
        upload.execute();
        // Cancel is reported and finish never is.
        assertEquals(Arrays.<Object>asList("start", "progress", "cancel"), seen);
        assertEquals(null, node(1001, "one.bin"));
    }

    @Test
    public void missingFileIsAbortedAndNotSent() throws Exception {
        login("alice", "alice123");
        // One path to a file that does not exist and one blank path.
        UploadService.uploadFiles(app(), 1001, 1001, 0, new ArrayList<String>(Arrays.asList(sd + "/gone.txt", " ")));
        final UploadService service = run(shadowOf(app()).getNextStartedService());
        // The pair yields one finished entry, whose status is ABORT.
        assertTrue(settleUntil(() -> service.finishedFiles.size() == 1, 5000));
        assertEquals(TaskStatus.ABORT.getCode(), service.finishedFiles.peek().getStatus());
        assertTrue(service.runningTasks.isEmpty() && node(1001, "gone.txt") == null);
    }

    @Test
    public void notificationCountsRunningAndDoneThenClearsAndBroadcasts() throws Exception {
        login("alice", "alice123");
        // Created but not started; the tasks are put into its collections by hand below.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        final List<Intent> done = new ArrayList<Intent>();
        android.support.v4.content.LocalBroadcastManager.getInstance(app()).registerReceiver(new android.content.BroadcastReceiver() {
            public void onReceive(android.content.Context c, Intent i) { done.add(i); }
        }, new android.content.IntentFilter("upload_done_broadcast"));
        UploadedFile a = task(1001, "a", TaskStatus.RUNNING), b = task(1001, "b", TaskStatus.FINISHED);
        service.runningTasks.put("a", new UploadTask(service, a));
        service.finishedFiles.add(b);
        // A progress call rebuilds the notification from one running and one finished task.
        service.onUploadProgress(a, 0);
        android.app.NotificationManager nm = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(122);
        assertEquals("1 个文件正在上传，1 个已完成", shadowOf(n).getContentText());
        // Tapping the notification opens the upload task list.
        assertEquals(UploadTaskActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        service.runningTasks.clear();
        // With no task left running, finishing one removes the notification and broadcasts
        // upload_done_broadcast.
        service.onUploadFinished(a);
        settle();
        assertEquals(null, shadowOf(nm).getNotification(122));
        // The broadcast carries the task's space id, 1001.
        assertEquals(1001L, done.get(0).getLongExtra("space_id", -1));
    }
}
