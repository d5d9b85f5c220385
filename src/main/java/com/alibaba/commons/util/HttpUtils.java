/*
 * Helps build and send HTTP requests. encodeParams turns a map into a query string, and
 * appendQuery joins that to a URL, which buildUrlWithParams does in one step. openConnection
 * escapes the URL and returns an unconnected HttpURLConnection with timeouts, and addHeaders can
 * then set its request properties. writeMultipart streams a multipart body made of buildFormPart
 * pieces into an output stream.
 */
package com.alibaba.commons.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * A null or empty queryString returns the url unchanged.
     */
    public static String appendQuery(String url, String queryString)
            throws MalformedURLException {
        if (!TextUtils.isEmpty(queryString)) {
            URL u = new URL(url);
            if (TextUtils.isEmpty(u.getQuery())) {
                if (url.endsWith("?")) {
                    url += queryString;
                } else {
                    url += "?" + queryString;
                }
            } else {
                if (url.endsWith("&")) {
                    url += queryString;
                } else {
                    url += "&" + queryString;
                }
            }
        }
        return url;
    }

    public static String buildUrlWithParams(String baseUrl,
            Map<String, String> params, String encode)
            throws UnsupportedEncodingException, MalformedURLException {
        // For a null or empty map encodeParams returns null, so the base URL comes back unchanged.
        return appendQuery(baseUrl, encodeParams(params, encode));
    }

    public static String encodeParams(Map<String, String> params, String encode)
            throws UnsupportedEncodingException {
        String requestParams = null;
        if (params != null && !params.isEmpty()) {
            if (TextUtils.isEmpty(encode)) {
                encode = "UTF-8";
            }

            StringBuilder sb = new StringBuilder();
            // Despite its name, the flag is true once an entry has been written, so "&" goes only
            // between entries.
            boolean isFirst = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are skipped. If every entry is skipped the
                // result is "" rather than null.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (isFirst) {
                        sb.append("&");
                    } else {
                        isFirst = true;
                    }
                    // Only the value is URL-encoded; the key is appended as given. Entry order
                    // follows the map's iteration order.
                    sb.append(key).append("=")
                            .append(URLEncoder.encode(value, encode));
                }
            }
            requestParams = sb.toString();
        }
        return requestParams;
    }

    public static HttpURLConnection openConnection(String url)
            throws IOException {
        // Characters outside the allowed set and alphanumerics are percent-escaped, e.g. a space
        // becomes %20. '%' is allowed, so sequences that are already escaped stay intact.
        url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    public static void writeMultipart(Map<String, String> formParts,
            OutputStream os) throws IOException {
        // The boundary is the current millis. Each part is preceded by CRLF, "--boundary", CRLF,
        // and the body ends with CRLF, "--boundary--", CRLF. The stream is not closed here.
        String boundaryString = "" + System.currentTimeMillis();

        byte[] seperator = ("\r\n--" + boundaryString + "\r\n")
                .getBytes("UTF-8");

        for (Map.Entry<String, String> entry : formParts.entrySet()) {
            byte[] partData = buildFormPart(entry.getKey(), entry.getValue(),
                    "UTF-8");

            os.write(seperator);
            os.write(partData);
        }

        byte[] endData = ("\r\n--" + boundaryString + "--\r\n")
                .getBytes("UTF-8");

        os.write(endData);

    }

    public static void addHeaders(Map<String, String> headers,
            HttpURLConnection connection) {
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addRequestProperty adds to any existing values for a key instead of replacing
                // them, and it must run before the connection is made.
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    public static byte[] buildFormPart(String key, String value, String charset)
            throws UnsupportedEncodingException {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("Content-Disposition:form-data;name=\"");
        sBuilder.append(key).append("\"");
        sBuilder.append("\r\n");
        sBuilder.append("Content-Type:text/plain");
        sBuilder.append("\r\n");
        sBuilder.append("\r\n");
        // There is no trailing CRLF, because the next separator or the end marker starts with one.
        sBuilder.append(value);

        return sBuilder.toString().getBytes(charset);
    }
}
