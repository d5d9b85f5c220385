/*
 * Runs the app's request layer against the local DriveServer and checks the database a fresh
 * install gets. The request helper turns name/value pairs into ApiParameters, adds a fixed "t"
 * header, and runs one ApiRequester for the given user. The first test adds an echo route to the
 * server's HttpServer, reached by reflection, so the reply is exactly what the requester sent; it
 * then lists a real folder. The second checks that server error codes and a refused connection
 * both arrive as ApiErrorInfo through assertError. The last opens DatabaseHelper and reads
 * sqlite_master for the tables the app expects.
 */
package com.alibaba.yunpan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.yunpan.AppTestBase;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.http.ApiErrorInfo;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.api.utils.Installation;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.database.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.junit.Test;

import server.DriveServer;

/**
 * The request layer against the stand-in server (what it sends, how it tells an answer from an error),
 * and the database the app opens on a fresh install.
 */
public class ApiLayerTest extends AppTestBase {

    /**
     * Params are read as name, value, name, value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. A null userId goes to ApiRequester as it
     * is; the error test passes null and expects the server's missing-token error.
     */
    private static Response request(Long userId, String url, String... params) {
        ApiParameters p = new ApiParameters();
        for (int i = 0; i < params.length; i += 2) {
            p.addParam(params[i], params[i + 1]);
        }
        // The caller's header is fixed at "7" so the echo test can check that an added header
        // travels beside the protocol headers.
        p.addHeader(new BasicHeader("t", "7"));
        return new ApiRequester(userId, YunPan.getClient(), url, p).execute();
    }

    @Test
    public void requesterSendsProtocolHeadersAndParamsAndReturnsTheAnswer() throws Exception {
        login("alice", "alice123");
        Long alice = AccountController.getInstance().getCurrentUserId();
        // what reaches the server, sent back as the answer
        java.lang.reflect.Field field = DriveServer.class.getDeclaredField("http");
        field.setAccessible(true);
        ((HttpServer) field.get(server)).createContext("/echo", x -> {
            Map<String, String> echo = new HashMap<String, String>();
            // Names are lower-cased so the lookups below don't depend on how HttpServer normalises
            // header names; only the first value of each header is kept.
            x.getRequestHeaders().forEach((k, v) -> echo.put(k.toLowerCase(), v.get(0)));
            // The raw form body is echoed as "body", so the encoding can be checked: the value "a
            // b" must arrive as "name=a+b".
            echo.put("body", IOUtils.toString(x.getRequestBody(), "UTF-8"));
            byte[] body = new JSONObject(echo).toString().getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count of the body, not its char count, so
            // multi-byte content still matches it.
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        JSONObject sent = new JSONObject(request(alice, server.baseUrl() + "/echo", "name", "a b").getContent());
        assertEquals("android0.1.0", sent.get("sdk-version"));
        assertEquals(Installation.id(YunPan.getInstance()), sent.get("device-uuid"));
        assertEquals("Android", sent.get("client-sysname"));
        assertEquals("7", sent.get("t"));
        assertEquals("ypapi-android-sdk", sent.get("user-agent"));
        String body = sent.getString("body");
        // Parameters are matched as substrings because their order in the form body isn't fixed
        // here; app_key and accessToken are added by the requester, not by the helper.
        assertTrue(body, body.contains("name=a+b") && body.contains("app_key=" + YunPan.getClient().getAppKey())
                && body.contains("accessToken=" + AccountController.getInstance().getAccessTokenValue()));

        // The same helper against the real folder-list route, with the user's own id as spaceid
        // and dirId 0; a success must carry a "dirs" entry.
        Response list = request(alice, ApiPath.FOLDER_LIST_SERVICE_URL.getUrl(), "spaceid", "" + alice, "dirId", "0");
        assertTrue(list.isSuccess());
        assertTrue(list.getContent(), new JSONObject(list.getContent()).has("dirs"));
    }

    @Test
    public void requesterTellsServerErrorsAndNetworkFailures() throws Exception {
        login("alice", "alice123");
        Long alice = AccountController.getInstance().getCurrentUserId();
        String url = ApiPath.FOLDER_LIST_SERVICE_URL.getUrl();
        // another's space, then no token at all, then nobody listening
        assertError(20004, "no privilege", request(alice, url, "spaceid", "" + server.drive.userId("bob"), "dirId", "0"));
        assertError(20007, "missing access token", request(null, url, "spaceid", "" + alice, "dirId", "0"));
        assertError(ApiErrorCode.LOCAL_NETWORK_IO, null, request(alice, "http://127.0.0.1:1/api/folder/list"));
    }

    /**
     * A null desc skips the description check, as for the local network error, whose text comes
     * from the client side.
     */
    private static void assertError(int code, String desc, Response response) {
        assertFalse(response.isSuccess());
        ApiErrorInfo info = response.getRequestError().getErrorInfo();
        assertEquals(code, (int) info.getErrorCode());
        if (desc != null) {
            assertEquals(desc, info.getErrorDesc());
        }
    }

    @Test
    public void databaseHelperCreatesItsTablesOnAFreshDatabase() {
        // getWritableDatabase runs the helper's creation step when the database is new, so every
        // table below must exist once it returns.
        SQLiteDatabase db = new DatabaseHelper(YunPan.getInstance()).getWritableDatabase();
        List<String> tables = new ArrayList<String>();
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        // containsAll lets the database hold extra tables, such as the platform's
        // android_metadata; the found list is the failure message.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("USER_INFO", "TRIBES", "PLUGINS", "FILES",
                "UPLOADED_FILES", "UPLOADED_FILE_CHUNKS", "SHARED_FILES", "SPACE_CAPACITY", "DELIVER_SUMMARY",
                "DELIVER_DETAIL")));
    }
}
