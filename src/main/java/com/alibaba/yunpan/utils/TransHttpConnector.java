/*
 * Opens an HTTP connection for a transfer task, taking the method, parameters, headers and body
 * from the task. A missing method means GET. For GET the parameters go into the URL query; for
 * POST they are written as a multipart body after connect, followed by any output content. Other
 * methods send no parameters. The caller receives the connected connection and reads the response
 * itself.
 */
package com.alibaba.yunpan.utils;

import com.alibaba.commons.util.HttpUtils;
import com.alibaba.yunpan.api.http.HttpMethod;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TransHttpConnector extends HttpUtils {

	public static HttpURLConnection openConnection(final String url, TransTaskInfo task)
			throws IOException {
		HttpMethod method = task.getHttpMethod();
		if (method == null)
			method = HttpMethod.GET;
		
		Map<String, String> params = task.getParams();
		String targetUrl = url;
		if (params != null) {
			if (method == HttpMethod.GET) {
				targetUrl = buildUrlWithParams(url, params, "UTF-8");
			}
		}
		HttpURLConnection conn = openConnection(targetUrl);
		conn.setRequestMethod(method.name());
		// Headers are added before connect() below, because request properties cannot be changed
		// once the connection is open.
		addHeaders(task.getHeaders(), conn);
		// Must be set before connect(), and is enabled only for POST.
		conn.setDoOutput(method == HttpMethod.POST);
		
		// 获得连接
		conn.connect();
		
		// 参数传送
		if (method == HttpMethod.POST) {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				// 参数都保存到这个流中
				if (params != null) {
					writeMultipart(params, out);
				}
				
				if (StringUtils.isNotBlank(task.getOutputContent())) {
					// The content is sent as UTF-8 bytes.
					out.write(task.getOutputContent().getBytes("UTF-8"));
				}
				out.flush();
			} finally {
				// Closing the stream in finally releases it even when writing the body fails; the
				// connection itself stays open for the caller.
				out.close();
			}
		}
		
		return conn;
	}

}
