// Stand-in for the app's server: one request to it, with query and body parameters (form or
// multipart), file parts and, once authenticated, the calling account.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    final HttpExchange x;
    final Map<String, String> p = new HashMap<>();
    final Map<String, byte[]> parts = new HashMap<>();
    int status = 200;
    Drive.Acct user;

    Req(HttpExchange x) throws IOException {
        this.x = x;
        form(x.getRequestURI().getRawQuery());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(buf)) > 0; ) all.write(buf, 0, n);
        }
        String type = String.valueOf(h("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) multipart(all.toByteArray(), b.group(1));
        else form(all.toString("UTF-8"));
    }

    void form(String s) throws UnsupportedEncodingException {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    void multipart(byte[] body, String boundary) {
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int i = part.indexOf("\r\n\r\n");
            Matcher n = name.matcher(part.substring(0, Math.max(0, i)));
            if (i < 0 || !n.find()) continue;
            byte[] data = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, i).contains("filename=")) parts.put(n.group(1), data);
            else p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
        }
    }

    String h(String name) { return x.getRequestHeaders().getFirst(name); }

    String s(String name) {
        String v = p.get(name);
        if (v == null) throw Drive.fail(400, 20012, "missing parameter " + name);
        return v;
    }

    long l(String name) {
        try {
            return Long.parseLong(s(name).trim());
        } catch (NumberFormatException e) {
            throw Drive.fail(400, 20013, "invalid parameter " + name);
        }
    }
}
