/*
 * Tests receiving, sending and sharing files by driving the app in Robolectric while arranging and
 * checking server-side state over HTTP. api signs the account in with a password-grant token
 * request, then posts to a path with that token; upload, ls, share, sends and send are thin calls
 * built on it. The view helpers find list rows by the joined text of their visible TextViews, wait
 * for rows, tap them, or open a row's popup menu and pick an item. home signs in and returns the
 * homepage fragment, and draft chains upload, home and menu to reach the send draft screen. Other
 * test classes reuse these static helpers.
 */
package com.alibaba.yunpan.app.fragment.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.R;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.explorer.DeliveryDraftActivity;
import com.alibaba.yunpan.app.activity.pref.SettingsActivity;
import com.alibaba.yunpan.app.activity.share.ShareDetaiActivity;
import com.alibaba.yunpan.app.fragment.demo.DemoJobsTest;
import com.alibaba.yunpan.app.fragment.explorer.BasicExplorerFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/** Received folder, send to contacts, my shares, create share, share detail. */
public class DeliverShareJobsTest extends AppTestBase {

    /** Calls the stand-in server as the account, the way another client would. */
    static String api(String account, String path, String query, String... headers) throws Exception {
        // Every account's password is the account name plus "123", matching the convention used by
        // login.
        String base = server.baseUrl() + "/oauth/access_token?grant_type=password&client_id=t&client_secret=t&username="
                + account + "&password=" + account + "123";
        // replaceFirst swaps the whole reply for the captured token; if the pattern does not
        // match, the reply comes back unchanged.
        String token = read(base, "POST").replaceFirst(".*\"access_token\":\"([^\"]+)\".*", "$1");
        // The token goes in the query string, followed by the caller's own query after an
        // ampersand.
        return read(server.baseUrl() + path + "?accessToken=" + token + "&" + query, "POST", headers);
    }

    static String read(String url, String method, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // Headers come as name, value pairs, so an even count is required.
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        // Status codes of 400 and above are read from the error stream, so failure bodies are
        // returned instead of thrown.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the Scanner return the whole body as a single token.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** An empty file in the account's root; its id. */
    static long upload(String account, String name, long... space) throws Exception {
        // A zero-byte file with extension txt in folder 0, the root.
        String json = "{\"dirId\":0,\"fileName\":\"" + name + "\",\"extension\":\"txt\",\"size\":0}";
        // The tuid header names the target space: the optional first extra argument if given,
        // otherwise the account's own user id.
        String out = api(account, "/clouddrive", "fileString=" + URLEncoder.encode(json, "UTF-8"), "t", "26000",
                "tuid", String.valueOf(space.length > 0 ? space[0] : server.drive.userId(account)));
        // The greedy leading .* makes this capture the last "id" in the reply; for
        // {"id":5,"f":{"id":7}} it returns 7.
        return Long.parseLong(out.replaceFirst(".*\"id\":(\\d+).*", "$1"));
    }

    static String text(View v) {
        // Hidden views add nothing, and neither do their children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each TextView's text ends with "|", so a row matches a label only when some TextView's
        // text ends with that label.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static View row(ListView list, String label) {
        // Only the list's current child views are searched, which for a ListView are the rows laid
        // out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(label + "|")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void await(ListView list, String label) throws Exception {
        // Fails with the label as the message if no row shows it within 15000 ms.
        assertTrue(label, settleUntil(() -> row(list, label) != null, 15000));
    }

    static void tap(ListView list, String label) throws Exception {
        await(list, label);
        // The row is looked up again after waiting because await returns nothing.
        touch(row(list, label));
    }

    /** Opens the row's menu through its option button and picks the item. */
    static void menu(ListView list, String label, String item) throws Exception {
        await(list, label);
        // The first visible ImageView with a click listener, found depth first, is taken as the
        // row's option button.
        touch(clickable(row(list, label)));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View button = find(popup, item);
        // Items not on the popup's first page are reached by clicking the 更多 entry first.
        if (button == null) {
            find(popup, "更多").performClick();
            button = find(popup, item);
        }
        button.performClick();
        settle();
    }

    static View clickable(View v) {
        // Depth-first; the first match wins, and views that are hidden or have no listener are
        // passed over.
        if (v instanceof ImageView && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    static ListView list(Fragment f) {
        // Only works for fragments that extend BasicExplorerFragment.
        return ((BasicExplorerFragment) f).getListView();
    }

    static Fragment home(String account) {
        login(account, account + "123");
        Activity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
        // The homepage is the fragment tagged "HOMEPAGE" in the main activity.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("HOMEPAGE");
    }

    static String ls(String account, long dir) throws Exception {
        // spaceid is the account's own user id, so this lists its personal space only.
        return api(account, "/api/folder/list", "spaceid=" + server.drive.userId(account) + "&dirId=" + dir);
    }

    static long id(String json, String name) {
        // Finds the id that sits right before the given name; the name is used as regex text, so a
        // dot in it matches any character.
        return Long.parseLong(json.replaceFirst(".*\"id\":(\\d+),\"name\":\"" + name + "\".*", "$1"));
    }

    static String share(String account, long file) throws Exception {
        // Returns the share's siteUrl from the reply.
        return api(account, "/api/share/create", "sourceId=" + file + "&type=0&shareTargetType=0")
                .replaceFirst(".*\"siteUrl\":\"([^\"]+)\".*", "$1");
    }

    static String sends(String to, String from) throws Exception {
        // Lists what the first account received from the second.
        return api(to, "/1/trans/list", "senderId=" + server.drive.userId(from));
    }

    static void send(String from, long file, String to) throws Exception {
        // Sends one file to one receiver; the id lists are written in brackets, unencoded.
        api(from, "/1/trans/create", "spaceId=" + server.drive.userId(from) + "&fileIds=[" + file + "]&receiverIds=["
                + server.drive.userId(to) + "]");
    }

    static boolean toast(String text) throws Exception {
        // Compares the latest toast's full text, polling for up to 10000 ms.
        return settleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Opens the draft from a home row's menu, as "send" does. */
    static DeliveryDraftActivity draft(String account, String file) throws Exception {
        upload(account, file);
        // upload gives the file extension txt, so the row shows the name with ".txt".
        menu(list(home(account)), file + ".txt", "发送");
        return (DeliveryDraftActivity) next(5000);
    }

    static void sendDraft(DeliveryDraftActivity draft) {
        // Passes a built menu item with the send id straight to the activity, so no action bar is
        // needed.
        draft.onOptionsItemSelected(new ActionMenuItem(draft, 0, R.id.action_send, 0, 0, ""));
    }

    @Test
    public void receivedFolderAcceptsAndRejects() throws Exception {
        // Both files are sent before the receiver signs in, so the app sees them as new.
        send("alice", upload("alice", "plan"), "bob");
        send("alice", upload("alice", "memo"), "bob");
        Fragment home = home("bob");
        View bubble = home.getActivity().findViewById(R.id.iv_tab_bubble);
        // The tab bubble appears for the unread deliveries.
        assertTrue(settleUntil(() -> bubble.isShown(), 10000));
        tap(list(home), "我收到的文件");
        // The received folder opens as a child fragment tagged "SUB_FRAGMENT" inside the homepage.
        Fragment received = home.getChildFragmentManager().findFragmentByTag("SUB_FRAGMENT");
        // The folder row shows the count of pending files, here 2.
        await(list(received), "2");
        tap(list(received), "Alice");
        await(list(received), "未接收的文件");
        menu(list(received), "plan.txt", "接收");
        assertTrue(toast("已接收"));
        // Server side: the inbox folder sits in the root, with one subfolder per sender inside it.
        long inbox = id(ls("bob", 0), "我收到的文件"), from = id(ls("bob", inbox), "Alice");
        // Folder listings give the name without its extension, hence "plan".
        assertTrue(ls("bob", from).contains("\"plan\""));
        assertTrue(settleUntil(() -> !text(list(received)).contains("plan.txt"), 10000));
        menu(list(received), "memo.txt", "拒收");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast("已拒收"));
        // A rejected file appears neither in the pending transfers nor in the sender's folder.
        assertFalse(sends("bob", "alice").contains("memo") || ls("bob", from).contains("memo"));
        assertTrue(settleUntil(() -> !text(list(received)).contains("memo.txt"), 10000));
    }

    @Test
    public void rejectAsksFirst() throws Exception {
        send("carol", upload("carol", "draft"), "bob");
        Fragment home = home("bob");
        tap(list(home), "我收到的文件");
        Fragment received = home.getChildFragmentManager().findFragmentByTag("SUB_FRAGMENT");
        tap(list(received), "Carol");
        menu(list(received), "draft.txt", "拒收");
        assertTrue(texts(received.getActivity()).contains("确定拒收该文件吗？"));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the confirmation leaves the transfer pending.
        assertTrue(sends("bob", "carol").contains("draft"));
    }

    @Test
    public void sendsFilesToSearchedContact() throws Exception {
        DeliveryDraftActivity draft = draft("alice", "report");
        EditText input = (EditText) draft.findViewById(R.id.et_receivers);
        // Typing part of a name filters the contact list.
        input.setText("bo");
        ListView contacts = (ListView) draft.findViewById(R.id.lv_receivers);
        tap(contacts, "Bob");
        // Tapping a contact fills the field with its display name.
        assertEquals("Bob", input.getText().toString());
        sendDraft(draft);
        assertTrue(toast("发送成功"));
        assertTrue(draft.isFinishing());
        assertTrue(sends("bob", "alice").contains("report"));
    }

    @Test
    public void sendingWithNoReceiverIsRefused() throws Exception {
        DeliveryDraftActivity draft = draft("carol", "lonely");
        sendDraft(draft);
        assertTrue(toast("请选择接收人"));
        // Without a receiver the draft stays open.
        assertFalse(draft.isFinishing());
        assertFalse(sends("bob", "carol").contains("lonely") || sends("alice", "carol").contains("lonely"));
    }

    @Test
    public void createsShareAndOffersTheLink() throws Exception {
        upload("alice", "deck");
        menu(list(home("alice")), "deck.txt", "分享");
        // started returns the chooser the share item launched.
        Intent chooser = started();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String shares = api("alice", "/api/share/get", "");
        assertTrue(text, text.contains("deck.txt") && shares.contains("deck.txt"));
        // [^}]* keeps the match inside deck.txt's share object, so its own siteUrl is the one
        // captured.
        assertTrue(text.contains(shares.replaceFirst(".*\"name\":\"deck.txt\"[^}]*\"siteUrl\":\"([^\"]+)\".*", "$1")));
    }

    @Test
    public void mySharesCopyLinkAndClose() throws Exception {
        // The share is made through the server first, so the app only has to list it.
        String link = share("alice", upload("alice", "notes"));
        home("alice");
        Activity settings = launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.lyt_share_list).performClick();
        Activity shares = next(5000);
        ListView list = (ListView) shares.findViewById(R.id.lv_files);
        menu(list, "notes.txt", "复制链接");
        ClipboardManager clip = (ClipboardManager) shares.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the share's link.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().equals(link));
        menu(list, "notes.txt", "关闭分享");
        // Closing a share asks for confirmation first.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(toast("已关闭分享"));
        assertFalse(api("alice", "/api/share/get", "").contains(link));
        // The row goes once the list reloads after closing.
        assertTrue(settleUntil(() -> row(list, "notes.txt") == null, 10000));
    }

    @Test
    public void shareDetailSavesAsAndClosedShareFails() throws Exception {
        long file = upload("alice", "poster");
        String link = share("alice", file);
        login("bob", "bob123");
        // Scanning the link as a QR code is how the other account reaches the share.
        DemoJobsTest.scanQr(DemoJobsTest.openScanner(), link);
        Intent intent = waitForStart(5000);
        assertEquals(ShareDetaiActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = launch(intent);
        // The detail lists the file name, the owner's display name and its size, 0.
        assertTrue(settleUntil(() -> texts(detail).containsAll(Arrays.asList("poster.txt", "Alice", "0")), 10000));
        detail.findViewById(R.id.saveas).performClick();
        assertTrue(toast("已保存到我的文件"));
        // Save-as puts a copy in the receiver's root folder.
        assertTrue(ls("bob", 0).contains("\"poster\""));
        api("alice", "/api/share/close", "sourceId=" + file + "&type=0");
        // Relaunching the same intent after the share is closed makes loading fail, and saving
        // then reports the share as gone.
        Activity closed = launch(intent);
        assertTrue(toast("加载失败"));
        closed.findViewById(R.id.saveas).performClick();
        assertTrue(toast("分享不存在或已取消"));
    }
}
