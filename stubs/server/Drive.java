// Stand-in for the app's server: the in-memory drive behind DriveServer. Accounts and OAuth tokens,
// personal and group ("tribe") spaces with folder trees, chunked upload, shares, transfers to
// contacts, capacity, feedback and posts.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Keeps every account, group space, token, folder-tree node, pending upload, chunk, share and
 * transfer in in-memory maps, with all ids drawn from the one counter seq. Handlers take a Req,
 * find the caller's space through space(), which requires the caller to be that user or a member
 * of that group, and either return maps built by ok() and m() or throw Fail carrying an HTTP
 * status and an error code. oauth issues access and refresh tokens, and auth() resolves an access
 * token taken from parameters or headers. An upload needs three calls in order: create registers
 * the upload and its chunks, chunk stores each chunk's bytes after size and md5 checks, and commit
 * joins the chunks by index into the node under the upload's id.
 */
public class Drive {
    static final String RECEIVED = "我收到的文件";
    static final String SHARE_LINK = "http://drive.host-one.example/share/link/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Token lifetimes in seconds; tests may shorten them to make the client refresh. */
    public long accessSeconds = 7200, refreshSeconds = 30 * 86400L;
    final String baseUrl;
    long seq = 1000;
    final Map<Long, Acct> accts = new LinkedHashMap<>();
    final Map<String, Tok> tokens = new HashMap<>(), refreshes = new HashMap<>();
    final Map<Long, Node> nodes = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    final Map<Long, Chunk> chunks = new HashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    final Map<Long, Trans> trans = new LinkedHashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>(), posts = new ArrayList<>();
    String clientVersion = "1.0", clientDescription = "";
    byte[] apk = new byte[0];
    int releases;

    static class Acct {
        long id, admin, quota, created = now();
        String account, password, nick;
        boolean tribe;
        final Set<Long> members = new LinkedHashSet<>(), contacts = new LinkedHashSet<>();
    }

    static class Tok {
        final long user, expires;
        Tok(long user, long expires) { this.user = user; this.expires = expires; }
    }

    static class Node {
        long id, space, parent, size, version = 1, ctime = now(), mtime = ctime;
        boolean dir;
        String name, ext, md5;
        byte[] data = new byte[0];

        String full() { return dir || ext == null ? name : name + "." + ext; }
    }

    static class Upload {
        long id, space, dir, version;
        Long size;
        String name, ext, md5;
        final List<Chunk> chunks = new ArrayList<>();
    }

    static class Chunk {
        long id, index, size;
        String md5;
        Upload upload;
        byte[] data;
    }

    static class Share {
        String code;
        long owner, source, created = now();
        int downloads;
    }

    static class Trans {
        long id, pkg, sender, receiver, size, time = now();
        List<Long> items;
    }

    /** The upload "file" and empty-file "fileString" JSON, as far as it is used here. */
    static class FileIn {
        Long dirId, size;
        String fileName, extension, md5;
        List<Chunk> chunks;
    }

    static class Fail extends RuntimeException {
        final int status, code;
        Fail(int status, int code, String message) { super(message); this.status = status; this.code = code; }
    }

    Drive(String baseUrl) { this.baseUrl = baseUrl; }

    static Fail fail(int status, int code, String message) { return new Fail(status, code, message); }

    static long now() { return System.currentTimeMillis(); }

    static String token() { return new BigInteger(130, RANDOM).toString(32); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m(kv);
        r.put("resultCode", 60);
        r.put("suc", true);
        return r;
    }

    static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Long> ids(String s) {
        List<Long> r = new ArrayList<>();
        if (s != null) for (String x : s.replaceAll("[\\[\\]\"\\s]", "").split(","))
            if (!x.isEmpty()) r.add(Long.parseLong(x));
        return r;
    }

    // ---- seeding (the client has no sign-up, group or release management) ----

    public synchronized long addUser(String account, String password, String nick, long quota) {
        Acct a = new Acct();
        a.id = ++seq;
        a.account = account;
        a.password = password;
        a.nick = nick;
        a.quota = quota;
        accts.put(a.id, a);
        return a.id;
    }

    public synchronized long addTribe(String name, long admin, long quota, long... members) {
        Acct t = new Acct();
        t.id = ++seq;
        t.nick = name;
        t.tribe = true;
        t.admin = admin;
        t.quota = quota;
        t.members.add(admin);
        for (long u : members) t.members.add(u);
        accts.put(t.id, t);
        return t.id;
    }

    public synchronized void setClient(String version, String description, byte[] apk) {
        clientVersion = version;
        clientDescription = description;
        this.apk = apk;
        releases++;
    }

    public synchronized Long userId(String account) {
        for (Acct a : accts.values()) if (!a.tribe && a.account.equals(account)) return a.id;
        return null;
    }

    // ---- auth ----

    Object oauth(Req r) {
        if (r.s("client_id").isEmpty() || r.s("client_secret").isEmpty()) throw fail(401, 20011, "invalid client");
        String grant = r.s("grant_type"), refresh = null;
        Acct a;
        if (grant.equals("password")) {
            Long id = userId(r.s("username"));
            a = id == null ? null : accts.get(id);
            if (a == null || !a.password.equals(r.s("password"))) throw fail(401, 20014, "用户名或密码错误");
        } else if (grant.equals("refresh_token")) {
            refresh = r.s("refresh_token");
            Tok t = refreshes.get(refresh);
            if (t == null || t.expires < now()) throw fail(401, 20008, "invalid refresh token");
            a = accts.get(t.user);
        } else {
            throw fail(400, 20010, "unsupported grant type");
        }
        if (refresh == null) refreshes.put(refresh = token(), new Tok(a.id, now() + refreshSeconds * 1000));
        String access = token();
        tokens.put(access, new Tok(a.id, now() + accessSeconds * 1000));
        return ok("access_token", access, "token_type", "Bearer", "expires_in", accessSeconds, "refresh_token", refresh,
                "re_expires_in", refreshSeconds, "site", "ALL", "taobao_user_id", String.valueOf(a.id), "taobao_user_nick", a.nick);
    }

    Acct auth(Req r) {
        String t = r.p.get("accessToken"), bearer = r.h("Authorization");
        if (t == null) t = r.h("accessToken");
        if (t == null) t = r.p.get("access_token");
        if (t == null && bearer != null) t = bearer.replaceFirst("^Bearer ", "");
        if (t == null || t.isEmpty()) throw fail(401, 20007, "missing access token");
        Tok k = tokens.get(t);
        if (k == null) throw fail(401, 20008, "invalid token");
        if (k.expires < now()) throw fail(401, 20009, "expired token");
        return accts.get(k.user);
    }

    Object userInfo(Req r) {
        Acct a = r.user;
        return ok("userId", a.id, "nick", a.nick, "loginAccount", a.account, "userName", a.account, "avatar", avatar(a));
    }

    String avatar(Acct a) { return baseUrl + "/getPhoto?userId=" + a.id + "&zoomSize=160"; }

    // ---- spaces and the tree ----

    long space(Req r, String id) {
        Acct a = id == null || !id.trim().matches("\\d+") ? null : accts.get(Long.parseLong(id.trim()));
        if (a == null || (a.tribe ? !a.members.contains(r.user.id) : a != r.user)) throw fail(403, 20004, "no privilege");
        return a.id;
    }

    long space(Req r) { return space(r, r.s("spaceid")); }

    Node node(long space, long id, Boolean dir) {
        Node n = nodes.get(id);
        if (n == null || n.space != space || (dir != null && n.dir != dir)) throw fail(404, 20111, "not found: " + id);
        return n;
    }

    void dirOk(long space, long id) { if (id != 0) node(space, id, true); }

    List<Node> kids(long space, long parent) {
        List<Node> r = new ArrayList<>();
        for (Node n : nodes.values()) if (n.space == space && n.parent == parent) r.add(n);
        return r;
    }

    Node clash(long space, long parent, String full, Node self) {
        for (Node k : kids(space, parent)) if (k != self && k.full().equalsIgnoreCase(full)) return k;
        return null;
    }

    /** Appends (1), (2)... to the base name until no sibling has the same full name. */
    void unique(Node n) {
        String base = n.name;
        for (int i = 1; clash(n.space, n.parent, n.full(), n) != null; i++) n.name = base + "(" + i + ")";
    }

    static String name(String s) {
        s = s == null ? "" : s.trim();
        if (s.isEmpty() || s.matches(".*[\\\\/:*?\"<>|].*")) throw fail(400, 20013, "invalid name");
        if (s.length() > 255) throw fail(400, 20128, "name too long");
        return s;
    }

    static String ext(String s) { return s == null || s.trim().isEmpty() ? null : s.trim(); }

    Node add(long space, long parent, String name, String ext, boolean dir) {
        Node n = new Node();
        n.id = ++seq;
        n.space = space;
        n.parent = parent;
        n.name = name;
        n.ext = ext;
        n.dir = dir;
        n.md5 = dir ? null : md5(n.data);
        nodes.put(n.id, n);
        return n;
    }

    Map<String, Object> json(Node n) {
        return ok("id", n.id, "name", n.name, "extension", n.ext, "size", n.size,
                "version", n.version, "md5", n.md5, "createTime", n.ctime, "modifyTime", n.mtime);
    }

    long used(long space) {
        long s = 0;
        for (Node n : nodes.values()) if (n.space == space) s += n.size;
        return s;
    }

    void quota(long space, long add) {
        if (add > 0 && used(space) + add > accts.get(space).quota) throw fail(400, 20120, "容量不足");
    }

    long total(Node n) {
        long s = n.size;
        if (n.dir) for (Node k : kids(n.space, n.id)) s += total(k);
        return s;
    }

    Object list(Req r) {
        long s = space(r), dir = r.l("dirId");
        dirOk(s, dir);
        List<Object> files = new ArrayList<>(), dirs = new ArrayList<>();
        for (Node n : kids(s, dir)) (n.dir ? dirs : files).add(json(n));
        return ok("files", files, "dirs", dirs);
    }

    Object mkdir(Req r) {
        long s = space(r), pid = r.l("pid");
        dirOk(s, pid);
        String name = name(r.s("name"));
        if (clash(s, pid, name, null) != null) throw fail(400, 20127, "文件名已存在");
        return json(add(s, pid, name, null, true));
    }

    Object rename(Req r, boolean dir) {
        Node n = node(space(r), r.l("id"), dir);
        String name = name(r.s("newName")), ext = dir ? null : ext(r.p.get("extension"));
        if (clash(n.space, n.parent, dir || ext == null ? name : name + "." + ext, n) != null) throw fail(400, 20127, "文件名已存在");
        n.name = name;
        n.ext = ext;
        n.mtime = now();
        return ok();
    }

    Object move(Req r, boolean dir) {
        long s = space(r), to = r.l(dir ? "pid" : "dirId");
        dirOk(s, to);
        List<Object> out = new ArrayList<>();
        for (long id : ids(r.s("ids"))) {
            Node n = node(s, id, dir);
            for (long p = to; p != 0; p = nodes.get(p).parent)
                if (p == id) throw fail(400, 20115, "invalid parent");
            n.parent = to;
            unique(n);
            n.mtime = now();
            out.add(m("id", n.id, "name", n.name, "fileName", n.name, "operation", 0, "pid", to, "dirId", to,
                    "folder", dir, "extension", n.ext, "direct", false));
        }
        return out;
    }

    Object remove(Req r, boolean dir) {
        long s = space(r);
        List<Object> out = new ArrayList<>();
        for (long id : ids(r.s("ids"))) {
            Node n = nodes.get(id);
            boolean ok = n != null && n.space == s && n.dir == dir;
            if (ok) drop(n);
            out.add(m("id", id, "suc", ok));
        }
        return out;
    }

    void drop(Node n) {
        nodes.remove(n.id);
        for (Node k : kids(n.space, n.id)) drop(k);
    }

    Node copy(Node src, long space, long parent) {
        Node c = add(space, parent, src.name, src.ext, src.dir);
        c.size = src.size;
        c.md5 = src.md5;
        c.data = src.data;
        unique(c);
        if (src.dir) for (Node k : kids(src.space, src.id)) copy(k, space, c.id);
        return c;
    }

    Node folder(long space, long parent, String name) {
        Node n = clash(space, parent, name, null);
        return n != null && n.dir ? n : add(space, parent, name, null, true);
    }

    // ---- upload ----

    Object create(Req r) {
        long s = space(r);
        FileIn f = GSON.fromJson(r.s("file"), FileIn.class);
        long dir = f.dirId == null ? 0 : f.dirId;
        dirOk(s, dir);
        Upload u = new Upload();
        u.space = s;
        u.dir = dir;
        u.name = name(f.fileName);
        u.ext = ext(f.extension);
        u.size = f.size;
        u.md5 = f.md5;
        Node old = clash(s, dir, u.ext == null ? u.name : u.name + "." + u.ext, null);
        if (old != null && old.dir) throw fail(400, 20127, "文件名已存在");
        u.id = old == null ? ++seq : old.id;
        u.version = old == null ? 1 : old.version + 1;
        quota(s, (f.size == null ? 0 : f.size) - (old == null ? 0 : old.size));
        List<Object> out = new ArrayList<>();
        if (f.chunks != null) for (Chunk c : f.chunks) {
            c.id = ++seq;
            c.upload = u;
            u.chunks.add(c);
            chunks.put(c.id, c);
            out.add(m("id", c.id, "index", c.index, "size", c.size, "md5", c.md5));
        }
        uploads.put(u.id, u);
        return ok("id", u.id, "updateVersion", u.version, "dirId", dir, "fileName", u.name, "extension", u.ext,
                "fullName", u.ext == null ? u.name : u.name + "." + u.ext, "size", u.size, "md5", u.md5, "chunks", out);
    }

    Object chunk(Req r) {
        long s = space(r);
        Chunk c = chunks.get(r.l("chunkId"));
        byte[] b = r.parts.get("chunk");
        if (c == null || c.upload.space != s) throw fail(404, 20111, "no such chunk");
        if (b == null) throw fail(400, 20012, "missing chunk");
        if (b.length != r.l("size") || b.length != c.size) throw fail(400, 20124, "size mismatch");
        if (c.md5 != null && !c.md5.equalsIgnoreCase(md5(b))) throw fail(400, 20125, "chunk md5 mismatch");
        c.data = b;
        return m("value", true);
    }

    Object commit(Req r) {
        long s = space(r);
        Upload u = uploads.get(r.l("id"));
        if (u == null || u.space != s) throw fail(404, 20111, "no such upload");
        if (u.version != r.l("version")) throw fail(400, 20122, "invalid version");
        Collections.sort(u.chunks, Comparator.comparingLong(c -> c.index));
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Chunk c : u.chunks) {
            if (c.data == null) throw fail(400, 20121, "incomplete chunks");
            all.write(c.data, 0, c.data.length);
        }
        byte[] data = all.toByteArray();
        String md5 = md5(data);
        if ((u.size != null && data.length != u.size) || (u.md5 != null && !u.md5.equalsIgnoreCase(md5)))
            throw fail(400, 20124, "size or md5 mismatch");
        dirOk(s, u.dir);
        Node n = nodes.get(u.id);
        quota(s, data.length - (n == null ? 0 : n.size));
        if (n == null) {
            n = add(s, u.dir, u.name, u.ext, false);
            nodes.remove(n.id);
            n.id = u.id;
            nodes.put(n.id, n);
            unique(n);
        }
        n.data = data;
        n.size = data.length;
        n.md5 = md5;
        n.version = u.version;
        n.mtime = now();
        uploads.remove(u.id);
        chunks.values().removeIf(c -> c.upload == u);
        Map<String, Object> j = json(n);
        j.put("updateVersion", n.version);
        return j;
    }

    /** /clouddrive t=26000: a 0-byte file, or a new empty version of a same-named file. */
    Object emptyFile(Req r) {
        long s = space(r, r.h("tuid"));
        FileIn f = GSON.fromJson(r.s("fileString"), FileIn.class);
        long dir = f.dirId == null ? 0 : f.dirId;
        dirOk(s, dir);
        String name = name(f.fileName), ext = ext(f.extension);
        Node n = clash(s, dir, ext == null ? name : name + "." + ext, null);
        if (n != null && n.dir) throw fail(400, 20127, "文件名已存在");
        if (n == null) n = add(s, dir, name, ext, false);
        else n.version++;
        n.data = new byte[0];
        n.size = 0;
        n.md5 = md5(n.data);
        n.mtime = now();
        return json(n);
    }

    // ---- downloads ----

    Object download(Req r) {
        Node n = node(space(r, r.p.containsKey("spaceid") ? r.p.get("spaceid") : r.h("tuid")), r.l("fileId"), false);
        String range = r.h("Range");
        if (range == null || !range.matches("\\D*\\d+.*")) return n.data;
        int from = (int) Math.min(n.data.length, Long.parseLong(range.replaceFirst("\\D*(\\d+).*", "$1")));
        r.status = 206;
        r.x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (n.data.length - 1) + "/" + n.data.length);
        return java.util.Arrays.copyOfRange(n.data, from, n.data.length);
    }

    /** /downloadImage.do: the image scaled to fit the mode's box (e.g. N100x100), else the stored bytes. */
    Object image(Req r) {
        Node n = node(space(r, r.p.containsKey("spaceid") ? r.p.get("spaceid") : r.h("spaceId")), r.l("fileId"), false);
        Matcher box = Pattern.compile("(\\d+)x(\\d+)").matcher(String.valueOf(r.p.get("mode")));
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(n.data));
            if (img == null || !box.find()) return n.data;
            double k = Math.min(1, Math.min(Double.parseDouble(box.group(1)) / img.getWidth(), Double.parseDouble(box.group(2)) / img.getHeight()));
            BufferedImage t = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            t.getGraphics().drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
            return png(t);
        } catch (IOException e) {
            return n.data;
        }
    }

    /** /getPhoto: users upload no photos, so each gets a square in a colour of its own. */
    Object photo(Req r) {
        Acct a = accts.get(r.l("userId"));
        if (a == null) throw fail(404, 20119, "no such user");
        int z = r.p.containsKey("zoomSize") ? (int) Math.max(1, Math.min(512, r.l("zoomSize"))) : 160;
        BufferedImage img = new BufferedImage(z, z, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor(a.id * 0.618f % 1, 0.5f, 0.8f));
        g.fillRect(0, 0, z, z);
        return png(img);
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    Object version(Req r) {
        r.x.getResponseHeaders().set("vs", clientVersion);
        return m("errorCode", 0, "files", Collections.singletonList(
                m("id", releases, "size", apk.length, "version", releases, "description", clientDescription, "md5", md5(apk))));
    }

    // ---- shares ----

    Map<String, Object> json(Share sh, Node n) {
        return ok("id", n.id, "name", n.full(), "isFolder", n.dir ? 1 : 0, "downloadCount", sh.downloads,
                "siteUrl", SHARE_LINK + sh.code, "gmtModified", sh.created);
    }

    Object shareCreate(Req r) {
        Node n = node(r.user.id, r.l("sourceId"), null);
        for (Share sh : shares.values()) if (sh.source == n.id) return json(sh, n);
        Share sh = new Share();
        sh.code = token().substring(0, 12);
        sh.owner = r.user.id;
        sh.source = n.id;
        shares.put(sh.code, sh);
        return json(sh, n);
    }

    Object shareList(Req r) {
        shares.values().removeIf(sh -> !nodes.containsKey(sh.source));
        List<Object> out = new ArrayList<>();
        for (Share sh : shares.values()) if (sh.owner == r.user.id) out.add(json(sh, nodes.get(sh.source)));
        return out;
    }

    /** info: the share code, or a whole share link ending in it. */
    Share share(Req r) {
        String info = r.s("info");
        Share sh = shares.get(info.substring(info.lastIndexOf('/') + 1).trim());
        if (sh == null || !nodes.containsKey(sh.source)) throw fail(404, 20111, "分享不存在或已取消");
        return sh;
    }

    Object shareInfo(Req r) {
        Share sh = share(r);
        Node n = nodes.get(sh.source);
        return ok("createTime", sh.created, "downloadCount", sh.downloads, "fileType", n.dir ? 1 : 0, "hasPassword", 0,
                "name", n.full(), "shareType", 0, "totalSize", total(n), "url", SHARE_LINK + sh.code, "userName", accts.get(sh.owner).nick);
    }

    Object shareClose(Req r) {
        long source = r.l("sourceId");
        if (!shares.values().removeIf(sh -> sh.owner == r.user.id && sh.source == source)) throw fail(404, 20111, "分享不存在");
        return ok("success", true, "value", true);
    }

    Object copyShare(Req r) {
        Share sh = share(r);
        Node n = nodes.get(sh.source);
        quota(r.user.id, total(n));
        copy(n, r.user.id, 0);
        sh.downloads++;
        return ok("value", true);
    }

    // ---- transfers and contacts ----

    Object transCreate(Req r) {
        long s = space(r, r.s("spaceId"));
        List<Long> items = new ArrayList<>();
        for (long id : ids(r.p.get("fileIds"))) items.add(node(s, id, false).id);
        for (long id : ids(r.p.get("folderIds"))) items.add(node(s, id, true).id);
        if (items.isEmpty()) throw fail(400, 30002, "待发送的是空文件或空目录，请重新选择");
        if (items.size() > 50) throw fail(400, 30007, "一次最大发送50个文件/文件夹， 请重新选择!");
        List<Acct> to = new ArrayList<>();
        for (long id : ids(r.p.get("receiverIds"))) {
            Acct a = accts.get(id);
            if (a == null || a.tribe) throw fail(400, 300006, "收件人(" + id + ")云盘账号尚未激活，请重新选择!");
            to.add(a);
        }
        if (to.isEmpty()) throw fail(400, 30006, "未填写转存收件人");
        long size = 0, pkg = ++seq;
        for (long id : items) size += total(nodes.get(id));
        for (Acct a : to) {
            Trans t = new Trans();
            t.id = ++seq;
            t.pkg = pkg;
            t.sender = r.user.id;
            t.receiver = a.id;
            t.items = items;
            t.size = size;
            trans.put(t.id, t);
            r.user.contacts.add(a.id);
            a.contacts.add(r.user.id);
        }
        return m("succ", true, "resultCode", 60, "async", false);
    }

    Object transSum(Req r) {
        Map<Long, Integer> count = new LinkedHashMap<>();
        for (Trans t : trans.values()) if (t.receiver == r.user.id) count.merge(t.sender, 1, Integer::sum);
        List<Object> data = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : count.entrySet())
            data.add(m("senderId", e.getKey(), "senderName", accts.get(e.getKey()).nick, "total", e.getValue()));
        return m("succ", true, "resultCode", 60, "data", data);
    }

    Object transList(Req r) {
        long sender = r.l("senderId");
        List<Object> data = new ArrayList<>();
        for (Trans t : trans.values()) {
            if (t.receiver != r.user.id || t.sender != sender) continue;
            Node n = t.items.size() == 1 ? nodes.get(t.items.get(0)) : null;
            data.add(m("id", t.id, "senderId", t.sender, "senderName", accts.get(t.sender).nick, "packageId", t.pkg,
                    "itemCount", t.items.size(), "totalSize", t.size, "sendTime", t.time, "gmtModified", t.time,
                    "simpleFile", n == null ? null : m("spaceId", n.space, "parentId", n.parent, "id", n.id, "name", n.name,
                            "extension", n.ext, "isFolder", n.dir, "fullName", n.full(), "size", total(n), "md5", n.md5,
                            "gmtModified", n.mtime, "version", n.version, "status", 0)));
        }
        return m("succ", true, "resultCode", 60, "data", data);
    }

    /** operate=1 copies the items into the received folder, under a folder named after the sender. */
    Object transAction(Req r) {
        Trans t = trans.get(r.l("transId"));
        if (t == null || t.receiver != r.user.id) throw fail(400, 30004, "当前用户不在发/收件人列表!");
        if (r.l("operate") == 1) {
            List<Node> items = new ArrayList<>();
            for (long id : t.items) if (nodes.containsKey(id)) items.add(nodes.get(id));
            if (items.isEmpty()) throw fail(400, 30005, "读取文件发送详情异常!");
            quota(r.user.id, t.size);
            Node to = folder(r.user.id, folder(r.user.id, 0, RECEIVED).id, accts.get(t.sender).nick);
            for (Node n : items) copy(n, r.user.id, to.id);
        }
        trans.remove(t.id);
        return m("succ", true, "resultCode", 60, "async", false);
    }

    Object members(List<Acct> list) {
        List<Object> out = new ArrayList<>();
        for (Acct a : list)
            out.add(m("userId", a.id, "relationUserid", a.id, "userName", a.nick, "relationName", a.nick, "nick", a.nick,
                    "avatar", avatar(a), "relationType", 1, "staues", 1, "createTime", a.created, "modifiedTime", a.created, "suc", true));
        return m("items", out.size(), "itemsPerPage", 200, "page", 0, "pages", 1, "result", out);
    }

    Object contacts(Req r) {
        List<Acct> l = new ArrayList<>();
        for (long id : r.user.contacts) l.add(accts.get(id));
        return members(l);
    }

    Object search(Req r) {
        String k = String.valueOf(r.p.get("keyword")).trim().toLowerCase();
        List<Acct> l = new ArrayList<>();
        for (Acct a : accts.values())
            if (!a.tribe && a != r.user && (a.account.toLowerCase().contains(k) || a.nick.toLowerCase().contains(k))) l.add(a);
        return members(l);
    }

    // ---- groups, capacity, feedback, posts ----

    Object groups(Req r) {
        List<Object> out = new ArrayList<>();
        for (Acct t : accts.values())
            if (t.tribe && t.members.contains(r.user.id))
                out.add(m("groupUserId", t.id, "userNick", t.nick, "userType", 1, "statue", 1, "members", t.members.size(),
                        "adminUserId", t.admin, "adminNick", accts.get(t.admin).nick, "freeSpace", t.quota - used(t.id),
                        "capacity", t.quota, "contributeQuota", 0, "joinTime", t.created, "gmtCreate", t.created,
                        "gmtModified", t.created, "userId", r.user.id));
        return out;
    }

    Object capacity(Req r) {
        List<Object> out = new ArrayList<>();
        for (Acct a : accts.values())
            if (a == r.user || (a.tribe && a.members.contains(r.user.id)))
                out.add(m("type", a.tribe ? 2 : 1, "id", a.id, "name", a.nick, "currentQuota", used(a.id) / 1024, "maxQuota", a.quota / 1024));
        return m("errorCode", 0, "hasError", false, "capacity", out);
    }

    Object feedback(Req r) {
        byte[] text = r.parts.get("yunpan_feedback");
        if (text == null) throw fail(400, 20012, "missing yunpan_feedback");
        feedback.add(m("userId", r.user.id, "fbType", r.p.get("fbType"), "vs", r.p.get("vs"), "des", r.p.get("des"),
                "text", new String(text, StandardCharsets.UTF_8), "time", now()));
        return ok();
    }

    Object post(Req r) {
        posts.add(m("userId", r.user.id, "content", r.p.get("content"), "url", r.p.get("url"), "scope", r.p.get("scope"), "time", now()));
        return ok("id", ++seq);
    }
}
