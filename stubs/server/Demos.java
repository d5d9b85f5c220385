// Stand-in for the app's server: the demo ("air show") sessions of /clouddrive t=14000. A screen
// (the viewer side, not in the app) registers and polls through GET /show?listenId=...
package server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static server.Drive.fail;
import static server.Drive.m;
import static server.Drive.now;

class Demos {
    static final long LIFETIME = 3600000, SCREEN_IDLE = 600000;
    static final List<String> PREVIEW = Arrays.asList("ppt", "pptx", "doc", "docx", "pdf", "bmp", "gif", "png", "jpg", "jpeg",
            "txt", "asp", "aspx", "php", "c", "cpp", "java", "js", "htm", "html", "css", "xml", "config", "properties", "jsp", "sql", "log");
    final Drive drive;
    final Map<String, Demo> demos = new HashMap<>();
    final Map<String, Screen> screens = new HashMap<>();

    static class Demo {
        String id, position;
        long space, owner, fileId, fileVersion, created = now(), modified = created;
        int pages, page = 1;
        boolean hidden = true, closed;
        final List<Session> sessions = new ArrayList<>();
    }

    static class Session {
        String id = Drive.token().substring(0, 16);
        long created = now();
        Demo demo;
        Screen screen;
    }

    static class Screen {
        String id;
        long seen;
        Session session;
    }

    /** The "demo" JSON the client sends; dates are not read. */
    static class In {
        String action, demoId, listenId, sessionId, pagePosition;
        long spaceId, fileId, fileVersion;
        int demoPage;
    }

    Demos(Drive drive) { this.drive = drive; }

    /** Business errors come back as HTTP 200 with the code in resultCode. */
    Object handle(Req r) {
        In in = Drive.GSON.fromJson(r.s("demo"), In.class);
        try {
            return m("resultCode", 60, "demo", act(r.user, in));
        } catch (Drive.Fail f) {
            if (f.status == 401) throw f;
            return m("resultCode", f.code);
        }
    }

    Object act(Drive.Acct user, In in) {
        String a = String.valueOf(in.action);
        if (a.equals("createDemo")) {
            Demo d = new Demo();
            d.id = Drive.token().substring(0, 12);
            d.owner = user.id;
            d.space = in.spaceId > 0 ? in.spaceId : user.id;
            Drive.Acct s = drive.accts.get(d.space);
            if (s == null || (s.tribe ? !s.members.contains(user.id) : s != user)) throw fail(200, 20004, "no privilege");
            file(d, in);
            demos.put(d.id, d);
            return json(d);
        }
        if (a.equals("checkDemoListen")) {
            if (busy(screen(in.listenId))) throw fail(200, 40008, "occupied");
            return null;
        }
        Demo d = demos.get(in.demoId);
        if (d == null) throw fail(200, 40000, "no demo");
        if (d.closed || expired(d)) throw fail(200, 40001, "inactive");
        if (d.owner != user.id) throw fail(200, 40004, "owner mismatch");
        switch (a) {
            case "connectDemoListen":
            case "occupyDemoSession":
                Screen sc = screen(in.listenId);
                if (sc.session == null || sc.session.demo != d) {
                    if (busy(sc)) {
                        if (a.equals("connectDemoListen")) throw fail(200, 40008, "occupied");
                        detach(sc.session);
                    }
                    Session se = new Session();
                    se.demo = d;
                    se.screen = sc;
                    sc.session = se;
                    d.sessions.add(se);
                }
                break;
            case "switchDemo":
                file(d, in);
                break;
            case "gotoPage":
                d.page = Math.max(1, Math.min(d.pages, in.demoPage));
                break;
            case "adjustPage":
                d.position = in.pagePosition;
                break;
            case "hideDemoInfo":
            case "showDemoInfo":
                d.hidden = a.startsWith("hide");
                break;
            case "listDemoSession":
                break;
            case "forceCloseDemoSession":
                Session found = null;
                for (Session se : d.sessions) if (se.id.equals(in.sessionId)) found = se;
                if (found == null) throw fail(200, 40002, "no session");
                detach(found);
                break;
            case "closeDemo":
                while (!d.sessions.isEmpty()) detach(d.sessions.get(0));
                d.closed = true;
                break;
            default:
                throw fail(200, 40000, "unknown action");
        }
        d.modified = now();
        return json(d);
    }

    static boolean expired(Demo d) { return now() > d.modified + LIFETIME; }

    static boolean busy(Screen sc) { return sc.session != null && !sc.session.demo.closed && !expired(sc.session.demo); }

    static void detach(Session se) {
        se.demo.sessions.remove(se);
        if (se.screen.session == se) se.screen.session = null;
    }

    Screen screen(String listenId) {
        Screen sc = screens.get(listenId);
        if (sc == null) throw fail(200, 40003, "no such screen");
        if (now() - sc.seen > SCREEN_IDLE) throw fail(200, 40009, "screen inactive");
        return sc;
    }

    void file(Demo d, In in) {
        Drive.Node n;
        try {
            n = drive.node(d.space, in.fileId, false);
        } catch (Drive.Fail f) {
            throw fail(200, 41002, "no file");
        }
        if (n.ext == null || !PREVIEW.contains(n.ext.toLowerCase())) throw fail(200, 41003, "not presentable");
        d.fileId = n.id;
        d.fileVersion = n.version;
        d.pages = pages(n);
        d.page = 1;
    }

    /** Page count: PDF page objects, PPTX slides, else one page. */
    static int pages(Drive.Node n) {
        int count = 0;
        if (n.ext.equalsIgnoreCase("pdf")) {
            Matcher p = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(new String(n.data, StandardCharsets.ISO_8859_1));
            while (p.find()) count++;
        } else if (n.ext.equalsIgnoreCase("pptx")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(n.data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                    if (e.getName().matches("ppt/slides/slide\\d+\\.xml")) count++;
            } catch (IOException e) {
                count = 0;
            }
        }
        return Math.max(1, count);
    }

    static String date(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static Map<String, Object> json(Demo d) {
        List<Object> sessions = new ArrayList<>();
        for (Session se : d.sessions)
            sessions.add(m("demoId", d.id, "listenId", se.screen.id, "sessionId", se.id, "sessionCreated", date(se.created), "gmtModified", date(se.created)));
        return m("demoId", d.id, "spaceId", d.space, "demoOwner", d.owner, "fileId", d.fileId, "fileVersion", d.fileVersion,
                "demoStatus", d.closed ? "closed" : "open", "demoCreated", date(d.created), "gmtModified", date(d.modified),
                "totalPages", d.pages, "demoPage", d.page, "pagePosition", d.position, "demoSessions", sessions, "demoSessionCount", sessions.size());
    }

    /** GET /show: demoId gives that demo (the link the app shares); otherwise a screen registers or polls. */
    Object show(Req r) {
        String demoId = r.p.get("demoId"), id = r.p.get("listenId");
        Demo d;
        if (demoId != null) {
            d = demos.get(demoId);
            if (d == null) throw fail(404, 40000, "no demo");
        } else {
            if (id == null) do id = String.valueOf(100000 + Drive.RANDOM.nextInt(900000)); while (screens.containsKey(id));
            Screen sc = screens.computeIfAbsent(id, k -> new Screen());
            sc.id = id;
            sc.seen = now();
            d = busy(sc) ? sc.session.demo : null;
        }
        return m("listenId", id, "demo", d == null ? null : json(d), "hideInfo", d != null && d.hidden);
    }
}
