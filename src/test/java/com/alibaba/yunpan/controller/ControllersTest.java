/*
 * Logs in and out through AccountController, forces a token to expire and checks that the
 * refreshed token is used and saved, and mirrors server folders into the local file table through
 * FileManager and ExplorerController. The list helper refreshes a folder from the server and then
 * reads it back from the local table, and names turns a listing into comparable text. Each test
 * works on its own newly registered user, so results do not depend on other tests.
 */
package com.alibaba.yunpan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.CreateEmptyFileJsonObj;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.database.entity.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The session, the token refresh and the local file table, through the controllers against the
 * stand-in server.
 */
public class ControllersTest extends AppTestBase {

    private static List<YpFile> list(long userId, long folderId) {
        // The refresh must succeed first, because listFolderContents only reads the local table
        // and would otherwise return whatever an earlier refresh left there.
        assertTrue(FileManager.getInstance().refreshFileList(userId, userId, folderId));
        return FileManager.getInstance().listFolderContents(userId, userId, folderId, null);
    }

    /** The names, favoured ones marked, without the received folder that the root always shows. */
    private static List<String> names(List<YpFile> files) {
        List<String> names = new ArrayList<String>();
        for (YpFile f : files) {
            // A favoured file gets a trailing star, so "Docs*" means Docs is favoured.
            if (!f.isReceivedFolder()) names.add(f.getName() + (f.isFavour() ? "*" : ""));
        }
        return names;
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        AccountController session = AccountController.getInstance();
        BizResult<UserInfo> wrong = session.login("alice", "nope");
        assertFalse(wrong.isSuccess());
        // A wrong password fails with error code 20014 and leaves the session logged out.
        assertEquals(20014, (int) wrong.getErrorInfo().getErrorCode());
        assertFalse(session.isLoggedIn());

        login("alice", "alice123");
        long alice = server.drive.userId("alice");
        assertEquals(alice, session.getUserId());
        assertEquals("Alice", session.getNick());
        // The session's token must match the one the API client holds for this user.
        assertEquals(session.getAccessTokenValue(), YunPan.getClient().getAccessToken(alice).getValue());
        // a new start reads the session back from the table; logging out keeps the account for the form
        session.reset();
        assertEquals(alice, session.getUserId());
        session.logout();
        assertFalse(session.isLoggedIn());
        assertEquals("alice", session.getLastLoginUser().getLoginAccount());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        // With a lifetime of zero, the token issued when Dave registers is already expired; the
        // lifetime goes back to 7200 seconds so the refreshed token stays valid.
        server.drive.accessSeconds = 0;
        long user = newUser("Dave");
        server.drive.accessSeconds = 7200;
        String expired = AccountController.getInstance().getAccessTokenValue();
        // Sleeping 5 ms makes sure the expiry moment has passed before the next call.
        Thread.sleep(5);
        assertTrue(FileManager.getInstance().createFolder(user, user, 0, "Docs").isSuccess());
        String fresh = AccountController.getInstance().getAccessTokenValue();
        assertNotEquals(expired, fresh);
        AccountController.getInstance().reset();
        // reset reloads the session from the table, so an equal value shows the refreshed token
        // was saved there and not only kept in memory.
        assertEquals(fresh, AccountController.getInstance().getAccessTokenValue());
    }

    @Test
    public void folderIsListedFromTheServerIntoTheLocalTable() throws Exception {
        long user = newUser("Erin");
        FileManager files = FileManager.getInstance();
        long docs = files.createFolder(user, user, 0, "Docs").getResult().getFileId();
        files.createFolder(user, user, 0, "Music");
        // Before any refresh the local table holds nothing for this folder, even though the server
        // already has Docs and Music.
        assertEquals("[]", names(files.listFolderContents(user, user, 0, null)).toString());
        assertEquals("[Docs, Music]", names(list(user, 0)).toString());
        // a second listing keeps the local favour mark, and drops what the server no longer has
        ExplorerController.getInstance().updateFavourState(user, user, docs);
        // removeFolders takes the ids as a bracketed list. The unfiltered listing is used here,
        // and the final assertion shows its entry at index 2 is Music.
        assertTrue(FileApiClient.getInstance().removeFolders(user, "[" + list(user, 0).get(2).getFileId() + "]"));
        files.createFolder(user, user, 0, "Art");
        assertEquals("[Art, Docs*]", names(list(user, 0)).toString());
    }

    @Test
    public void explorerKeepsLocalCopiesInServerFoldersAndTheirFavourState() throws Exception {
        long user = newUser("Fay");
        long docs = FileManager.getInstance().createFolder(user, user, 0, "Docs").getResult().getFileId();
        CreateEmptyFileJsonObj note = new CreateEmptyFileJsonObj();
        note.dirId = docs;
        note.fileName = "note";
        note.extension = "txt";
        assertTrue(FileApiClient.getInstance().createEmptyFile(user, user, note));
        // The root is listed first so that Docs is in the local table before its contents are
        // listed.
        list(user, 0);
        YpFile file = list(user, docs).get(0);

        ExplorerController explorer = ExplorerController.getInstance();
        File local = explorer.getLocalFile(file);
        // The local path is the cache directory for the nick, then the user id, the folder name,
        // and the file name with its extension.
        assertEquals(new File(ExplorerController.getLocalCacheDir(YunPan.getInstance(), "Fay"), user + "/Docs/note.txt"), local);
        FileUtils.write(local, "hi");
        List<YpFile> files = Collections.singletonList(file);
        // The file now exists on disk, so updateDownloadState marks the YpFile as downloaded.
        explorer.updateDownloadState(user, files);
        assertTrue(file.isDownloaded());

        explorer.updateFavourState(user, user, file.getFileId());
        assertTrue(explorer.isFavoured(user, user, file.getFileId()));
        assertEquals(1, explorer.getFavourEntities(user).size());
        assertTrue(explorer.unfavourFiles(user, files).isSuccess());
        assertFalse(explorer.isFavoured(user, user, file.getFileId()));
        // Unfavouring also deletes the local copy.
        assertFalse(local.exists());
    }
}
