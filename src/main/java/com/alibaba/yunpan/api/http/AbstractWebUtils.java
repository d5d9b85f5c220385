/*
 * Sends GET and POST requests over HttpURLConnection and wraps each reply's body and headers in a
 * Response. doGet puts the params into the URL. doPost writes them as a URL-encoded form, or as
 * multipart text parts next to the attachments. Both go through open, which sets the method,
 * timeouts, the subclass's User-Agent and any extra headers, and then through send, which reads
 * the reply and disconnects. A subclass only has to supply getUserAgent.
 */
package com.alibaba.yunpan.api.http;

import com.alibaba.commons.util.HttpUtils;
import com.alibaba.yunpan.api.ApiErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 基于HttpURLConnection的GET/POST请求，POST时有附件则以multipart form data发送。
 * 非2xx的响应保留其内容，并带UNKNOWN_ERROR的请求错误。
 */
public abstract class AbstractWebUtils {

    /**
     * open calls this once per request and sends the value as the User-Agent header.
     */
    protected abstract String getUserAgent();

    protected Response doGet(String url, Map<String, String> params, List<Header> headers,
            String charset, int connectTimeout, int readTimeout) throws IOException {
        // charset is used here only to encode the URL; send always reads the reply as UTF-8.
        return send(open(HttpUtils.buildUrlWithParams(url, params, charset), "GET", headers,
                connectTimeout, readTimeout));
    }

    protected Response doPost(String url, Map<String, String> params, List<Header> headers,
            Map<String, FileItem> attachments, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = open(url, "POST", headers, connectTimeout, readTimeout);
        HttpEntity entity;
        // A null or empty attachment map takes the form branch, and a null result from
        // encodeParams becomes an empty body.
        if (attachments == null || attachments.isEmpty()) {
            String body = HttpUtils.encodeParams(params, "UTF-8");
            entity = new StringEntity(body == null ? "" : body,
                    ContentType.create("application/x-www-form-urlencoded", "UTF-8"));
        } else {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // In the multipart branch, params with null values are skipped.
                    if (entry.getValue() != null) {
                        builder.addTextBody(entry.getKey(), entry.getValue(),
                                ContentType.create("text/plain", "UTF-8"));
                    }
                }
            }
            for (Map.Entry<String, FileItem> entry : attachments.entrySet()) {
                // Each attachment becomes one binary part named by its map key, typed
                // application/octet-stream, with the FileItem's name as the filename.
                builder.addBinaryBody(entry.getKey(), entry.getValue().getContent(),
                        ContentType.DEFAULT_BINARY, entry.getValue().getFileName());
            }
            entity = builder.build();
        }
        conn.setDoOutput(true);
        // The Content-Type comes from the entity, so a multipart request carries the boundary the
        // builder chose.
        conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
        OutputStream out = conn.getOutputStream();
        try {
            entity.writeTo(out);
        } finally {
            // The stream is closed in finally, so it is released even when writeTo throws; that
            // exception then propagates before send is called.
            out.close();
        }
        return send(conn);
    }

    private HttpURLConnection open(String url, String method, List<Header> headers,
            int connectTimeout, int readTimeout) throws IOException {
        // openConnection does not contact the server yet, which is why the method, timeouts and
        // headers can still be set below.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // setRequestProperty replaces any earlier value, while addRequestProperty below appends,
        // so a caller header with the same name is added next to this one.
        conn.setRequestProperty("User-Agent", getUserAgent());
        if (headers != null) {
            for (Header header : headers) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
        }
        return conn;
    }

    private Response send(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those codes read the error stream
            // instead. A null stream leaves content null.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String content = in == null ? null : IOUtils.toString(in, "UTF-8");
            // HTTP header names are case-insensitive; the status line (null key) is left out.
            Map<String, List<String>> fields = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    fields.put(entry.getKey(), entry.getValue());
                }
            }
            Response response = new Response(content, fields);
            // Integer division groups codes by hundreds: 304 / 100 is 3, so a 3xx reply is marked
            // failed too, even though its body came from the input stream.
            if (code / 100 != 2) {
                String desc = "HTTP " + code + " " + conn.getResponseMessage();
                response.setRequestError(new RequestError(new HttpException(desc),
                        new ApiErrorInfo(ApiErrorCode.UNKNOWN_ERROR, desc)));
            }
            return response;
        } finally {
            // disconnect runs even when reading fails; on success the body has already been read
            // fully into a String.
            conn.disconnect();
        }
    }
}
