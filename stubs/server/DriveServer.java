// Stand-in for the app's server (it cannot be had): a small working replacement on the JDK's HTTP
// server, listening on 127.0.0.1 only. It routes what the client sends (see the project's server
// contract) to the in-memory Drive and Demos, and seeds a few users from seed.json beside it.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DriveServer {
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    public final Drive drive;
    final Demos demos;

    /** The data file's shape. */
    static class Seed {
        List<User> users;
        List<Tribe> tribes;
        Client client;
    }

    static class User {
        String account, password, nick;
        long quota;
    }

    static class Tribe {
        String name, admin;
        List<String> members;
        long quota;
    }

    static class Client {
        String version, description;
    }

    DriveServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        drive = new Drive("http://127.0.0.1:" + http.getAddress().getPort());
        demos = new Demos(drive);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Starts on 127.0.0.1 (port 0 = a free one), seeded from seed.json. */
    public static DriveServer start(int port) throws IOException {
        DriveServer s = new DriveServer(port);
        InputStream in = DriveServer.class.getResourceAsStream("seed.json");
        if (in == null && new File("stubs/server/seed.json").exists()) in = new FileInputStream("stubs/server/seed.json");
        if (in != null) try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            s.seed(Drive.GSON.fromJson(reader, Seed.class));
        }
        s.http.start();
        return s;
    }

    void seed(Seed seed) {
        for (User u : seed.users) drive.addUser(u.account, u.password, u.nick, u.quota);
        if (seed.tribes != null) for (Tribe t : seed.tribes) {
            long[] members = new long[t.members.size()];
            for (int i = 0; i < members.length; i++) members[i] = drive.userId(t.members.get(i));
            drive.addTribe(t.name, drive.userId(t.admin), t.quota, members);
        }
        if (seed.client != null) drive.setClient(seed.client.version, seed.client.description, new byte[0]);
    }

    public String baseUrl() { return drive.baseUrl; }

    public static void main(String[] args) throws IOException {
        DriveServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + s.baseUrl());
    }

    void serve(HttpExchange x) throws IOException {
        Req r = new Req(x);
        Object out;
        try {
            synchronized (drive) {
                out = route(r, x.getRequestURI().getPath());
            }
        } catch (Drive.Fail f) {
            r.status = f.status;
            out = Drive.m("error", f.code, "errorCode", f.code, "hasError", true, "suc", false, "succ", false,
                    "resultCode", f.code, "error_description", f.getMessage());
        } catch (RuntimeException e) {
            r.status = 500;
            out = Drive.m("error", 20000, "errorCode", 20000, "hasError", true, "error_description", String.valueOf(e));
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : Drive.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
        x.sendResponseHeaders(r.status, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        x.close();
    }

    Object route(Req r, String path) {
        String t = String.valueOf(r.h("t"));
        switch (path) {
            case "/oauth/access_token": return drive.oauth(r);
            case "/downloadClient.do": return drive.apk;
            case "/getPhoto": return drive.photo(r);
            case "/show": return demos.show(r);
        }
        if (path.equals("/clouddrive") && t.equals("7")) return drive.version(r);
        r.user = drive.auth(r);
        switch (path) {
            case "/api/user/info": return drive.userInfo(r);
            case "/api/folder/list": return drive.list(r);
            case "/api/folder/mkdir": return drive.mkdir(r);
            case "/api/folder/rename": return drive.rename(r, true);
            case "/api/file/rename": return drive.rename(r, false);
            case "/api/folder/moveDirs": return drive.move(r, true);
            case "/api/file/moveFiles": return drive.move(r, false);
            case "/api/folder/removeDirs": return drive.remove(r, true);
            case "/api/file/removeFiles": return drive.remove(r, false);
            case "/api/upload/create": return drive.create(r);
            case "/api/upload/chunk": return drive.chunk(r);
            case "/api/upload/commit": return drive.commit(r);
            case "/downloadImage.do": return drive.image(r);
            case "/api/share/create": return drive.shareCreate(r);
            case "/api/share/get": return drive.shareList(r);
            case "/api/share/getInfo": return drive.shareInfo(r);
            case "/api/share/close": return drive.shareClose(r);
            case "/api/space/copyFile": return drive.copyShare(r);
            case "/1/trans/create": return drive.transCreate(r);
            case "/1/trans/sum": return drive.transSum(r);
            case "/1/trans/list": return drive.transList(r);
            case "/1/trans/action": return drive.transAction(r);
            case "/api/relation/listMembers": return drive.contacts(r);
            case "/api/group/get": return drive.groups(r);
            case "/clouddrive":
                switch (t) {
                    case "1800": return drive.capacity(r);
                    case "6000": return drive.download(r);
                    case "9800": return drive.feedback(r);
                    case "14000": return demos.handle(r);
                    case "22000": return drive.search(r);
                    case "24000": return drive.post(r);
                    case "26000": return drive.emptyFile(r);
                }
        }
        throw Drive.fail(404, 20021, "no such api: " + path + (path.equals("/clouddrive") ? " t=" + t : ""));
    }
}
