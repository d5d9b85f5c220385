/*
 * Sends a feedback report as a multipart POST. The log text is written to a temporary file in the
 * app cache directory and attached alongside description and version text fields, while account
 * parameters go out as HTTP headers. submit returns true only for a 200 response without an "e"
 * header. Every failure path logs and returns false, and once the file is written it is deleted
 * after the request finishes or fails.
 */
package com.alibaba.yunpan.controller.feedback;

import android.content.Context;
import android.util.Log;

import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 以multipart附件方式提交反馈日志
 * 
 */
public class HttpFeedbackSubmitter implements FeedbackSubmitter {

    /**
     * Needed only to locate the app cache directory for the temporary file.
     */
    private Context context;

    public HttpFeedbackSubmitter(Context context) {
        this.context = context;
    }

    /**
     * Builds the request metadata from the current account and app settings; submit sends each
     * entry as a header rather than as a form field.
     */
    private Map<String, String> buildParams(String cmd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", cmd);
        params.put("tuid", "" + AccountController.getInstance().getUserId());
        params.put("ts", "0");
        params.put("accessToken", AccountController.getInstance().getAccessTokenValue());
        params.put("ct", String.valueOf(AppSettings.getInstance().versionType.getCT()));
        return params;
    }

    @Override
    public boolean submit(String description, String version, String content) {
        Map<String, String> params = buildParams("9800");

        // 写入临时文件
        File file = null;
        File cacheDir = YpFileUtils.getAppCacheDir(context);
        try {
            // createTempFile adds a random part to the prefix, so concurrent submissions get
            // distinct files.
            file = File.createTempFile("yunpan_feedback", "tmp", cacheDir);
        } catch (IOException e) {
            Log.v(this.getClass().getSimpleName(), e.getMessage());
            return false;
        }

        FileWriter writer = null;
        try {
            // FileWriter encodes with the platform default charset, which matches the charset set
            // on the multipart builder below.
            writer = new FileWriter(file);
            writer.write(content);
        } catch (IOException e) {
            Log.v(this.getClass().getSimpleName(), e.getMessage());
            file.delete();
            return false;
        } finally {
            // Runs on both paths, so the writer is closed before the file is attached or deleted.
            IOUtils.closeQuietly(writer);
        }

        MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        entityBuilder.setCharset(Charset.defaultCharset());
        entityBuilder.addTextBody("fbType", String.valueOf(1));
        entityBuilder.addTextBody("vs", version);
        entityBuilder.addTextBody("des", description);
        entityBuilder.addPart("yunpan_feedback", new FileBody(file));
        HttpEntity postBody = entityBuilder.build();

        HttpPost method = new HttpPost(ApiPath.OLDER_SERVICE_URL.getUrl());
        method.setEntity(postBody);
        // request params as HTTP headers
        if (params != null && params.isEmpty() == false) {
            for (Map.Entry<String, String> header : params.entrySet()) {
                method.setHeader(header.getKey(), header.getValue());
            }
        }

        HttpClient client = new DefaultHttpClient();

        HttpResponse response = null;
        boolean success = false;
        try {
            response = client.execute(method);
            // 成功判断标志:
            // 1:返回码 200
            // 2:不包含 e 的返回头
            success = response.getStatusLine().getStatusCode() == 200 && !response.containsHeader("e");
        } catch (IOException e) {
            Log.v(this.getClass().getSimpleName(), e.getMessage());
            return false;
        } finally {
            // This also runs when an IOException returns early, so connections are released and
            // the temporary file is removed on every outcome after it was written.
            client.getConnectionManager().shutdown();
            file.delete();
        }

        return success;
    }
}
