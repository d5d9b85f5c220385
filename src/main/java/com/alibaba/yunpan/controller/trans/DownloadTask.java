/*
 * Downloads one remote URL into a local file path. The constructor scans the request headers for a
 * Range header and parses its start offset. prepare() checks the network and that the URL and path
 * are not blank, then creates missing parent folders or deletes an existing file, unless a range
 * was requested. download() connects through TransHttpConnector and follows up to five redirects,
 * removing the access token when the origin changes. It accepts only 200 or 206 and streams the
 * body into the file while reporting progress. cancel() sets a flag that is checked before each
 * read.
 */
package com.alibaba.yunpan.controller.trans;

import android.util.Log;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.utils.TransHttpConnector;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 文件下载处理
 * <p>
 * 本类只负责从服务器下载文件并保存在给定的文件路径中。
 * 
 *
 */
public class DownloadTask extends TransTask<TransTaskInfo> {
    private volatile boolean cancelled = false;
	/**
	 * Set when any header key equals RANGE, ignoring case. rangeStart is the start offset of the
	 * header value, given as a plain number or as "bytes=N-", and -1 if it cannot be parsed.
	 */
	private boolean rangeRequested = false;
	private long rangeStart = -1;

    public DownloadTask(TransTaskInfo target) {
        super(target);
        // Parsing examples: "bytes=1024-2047" gives spec "1024-2047" and start 1024, "500-" gives
        // 500, and "bytes=-500" gives an empty start, so -1.
        if (target.getHeaders() != null && !target.getHeaders().isEmpty()) {
			Map<String, String> headers = target.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (StringUtils.equalsIgnoreCase(entry.getKey(), "RANGE")) {
						this.rangeRequested = true;
						String value = entry.getValue();
						String spec = StringUtils.contains(value, "=") ? StringUtils.substringAfter(value, "=") : value;
						this.rangeStart = NumberUtils.toLong(StringUtils.trim(StringUtils.substringBefore(spec, "-")), -1L);
					}
				}
			}
		}
    }

    public void execute() {
        // Clears a cancel left over from an earlier run; download() runs only when prepare()
        // succeeded and has not already reported an error.
        this.cancelled = false;
        boolean prepareOK = prepare();
        if (prepareOK) {
            download();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 下载准备：
     * <ol>
     * <li>检测网络是否可用</li>
     * <li>检测下载文件是否可以操作，或者是哪些原因导致不可以操作</li>
     * </ol>
     * 
     * @return 如果准备成功返回true,否则返回false
     */
    protected boolean prepare() {
        // As in the chunk upload, err is set on each failing branch and sent once from the finally
        // block.
        ErrorInfo err = null;
        try {
            // 1.网络检测
            boolean networkOk = NetworkUtils.isNetworkAvailable(YunPan
                    .getInstance());
            if (!networkOk) {
                err = new ErrorInfo(111);
                return false;
            }
            String saveTo = target.getLocalFilePath();
            // 判读remoteUrl 或者toFilePath为空,则直接返回false
            if (StringUtils.isBlank(target.getRemoteURL())
                    || StringUtils.isBlank(saveTo)) {
                err = new ErrorInfo(113);
                return false;
            }

            try {
                File file = new File(saveTo);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                } else {
					// With a Range header the existing file is kept, so resumed bytes can be
					// written into it at rangeStart.
					if (!rangeRequested) {
						// 如果下载路径下已经存在文件，则删除；无法删除时提示错误
						if (file.isFile() && file.canWrite()) {
							file.delete();
						} else {
							err = new ErrorInfo(112);
							return false;
						}
					}
				}

            } catch (Exception e) {
                YunPanLog.errorWithThrowable("Downloader", "下载时无法对文件["
                        + saveTo + "]进行操作", e);
                err = new ErrorInfo(112);
                return false;
            }

            return true;
        } finally {
            if (err != null) {
                this.notifyError(err);
            }
        }
    }

    /**
     * 从服务器下载文件
     */
    protected void download() {
        ErrorInfo err = null;
        try {
            // 从URL获取输入流

            String remoteURL = target.getRemoteURL();
            // START is sent before connecting, so a connection exception gives listeners START and
            // then error 110.
            notifyState(TaskState.START);
            HttpURLConnection conn = TransHttpConnector.openConnection(
                    remoteURL, target);
            //防止一次重定向不成功
            int maxRedirectCount = 5;
            int currentRedirect = 0;
            TransTaskInfo requestInfo = target;
            
            while(conn.getResponseCode() / 100 == 3 && currentRedirect < maxRedirectCount){
                String newLocation = conn.getHeaderField("Location");
                URL currentUrl = conn.getURL();
                URL nextUrl = new URL(currentUrl, newLocation);
                // Once the credentials are stripped, requestInfo stays stripped for every later
                // hop, even one back to the first origin.
                if (!isSameOrigin(currentUrl, nextUrl)) {
                    requestInfo = withoutCredentials(requestInfo);
                }
                conn.disconnect();
                conn = TransHttpConnector.openConnection(nextUrl.toString(), requestInfo);
                currentRedirect++;
            }
             
            // This failure calls notifyError directly and returns, leaving err null, so only one
            // error is sent.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
                    && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                YunPanLog.error("Downloader", "网络连接错误："
                        + conn.getResponseCode());
                this.notifyError(new ErrorInfo(114,
                        "Response code is:" + conn.getResponseCode()));
                conn.disconnect();
                return;
            }
            // This is -1 when the server sends no length, and then progress stays 0 during the
            // loop; for a 206 it covers only the partial body.
            int fileSize = conn.getContentLength();

            InputStream inputStream = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            long sum = 0;
            // 创建文件输出流,用来将下载下来的文件流写入到本地文件
			RandomAccessFile rfile = new RandomAccessFile(new File(target.getLocalFilePath()), "rw");
			// Without a positive rangeStart and a 206 response, writing starts at offset 0. Mode
			// "rw" does not truncate, so any longer existing file keeps its tail.
			if (this.rangeRequested && this.rangeStart > 0
					&& conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				YunPanLog.debug("Downloader", "断点续传:" + target.getLocalFilePath());
				rfile.seek(this.rangeStart);
			}
            int progress = 0;
            try {
            // The loop ends on a cancel or at end of stream; progress becomes 100 only at end of
            // stream, so a cancelled download never sends FINISH.
            while (true) {
                if (cancelled) {
                    notifyState(TaskState.CANCEL);
                    break;
                }

                read = inputStream.read(buffer);
                if (read <= 0) {
                    progress = 100;
                    break;
                }
                rfile.write(buffer, 0, read);
                sum += read;
                progress = fileSize > 0 ? Math.min(
                        (int) (((float) sum / (float) fileSize) * 100), 100) : 0;
                // For example, with fileSize 2048, reading 1024 bytes reports 50; 100 is held back
                // and sent once, together with FINISH, after the loop.
                if (progress != getProgress() && progress < 100) {
                    // 进度更新
                    updateProgress(progress, sum);
                }
            }
            } finally {
			// force(true) pushes the written data to storage before closing; if one call throws,
			// the calls after it are skipped and the problem is only logged.
			try {
				rfile.getChannel().force(true);
				rfile.close();
				inputStream.close();
			} catch (Exception ignore) {
				YunPanLog.warn("Downloader", "Downloader close io encounterd exception!");
			}
            }
            // 100% 的时候发送完成命令
            if (progress == 100) {
                // 进度更新
                updateProgress(progress,sum);
                // 执行成功,发送完成通知
                notifyState(TaskState.FINISH);
            }
        } catch (Exception e) {
            Log.e("Downloader", "下载发生Excepiton:", e);
            err = new ErrorInfo(110, e.getMessage());
        }
        if (err != null) {
            this.notifyError(err);
        }
    }

    private static boolean isSameOrigin(URL a, URL b) {
        int portA = a.getPort() == -1 ? a.getDefaultPort() : a.getPort();
        int portB = b.getPort() == -1 ? b.getDefaultPort() : b.getPort();
        return StringUtils.equalsIgnoreCase(a.getProtocol(), b.getProtocol())
                && StringUtils.equalsIgnoreCase(a.getHost(), b.getHost())
                && portA == portB;
    }

    /**
     * Returns a copy that keeps every field except the accessToken header and the access_token
     * parameter, both matched ignoring case; the original target is left unchanged.
     */
    private static TransTaskInfo withoutCredentials(TransTaskInfo info) {
        TransTaskInfo copy = new TransTaskInfo(info.getHttpMethod());
        copy.setTaskId(info.getTaskId());
        copy.setRemoteURL(info.getRemoteURL());
        copy.setLocalFilePath(info.getLocalFilePath());
        copy.setFileName(info.getFileName());
        copy.setSize(info.getSize());
        copy.setMd5(info.getMd5());
        copy.setOutputContent(info.getOutputContent());
        copy.setHeaders(withoutKey(info.getHeaders(), "accessToken"));
        copy.setParams(withoutKey(info.getParams(), "access_token"));
        return copy;
    }

    /**
     * A null map stays null; otherwise a new HashMap is returned, so the source map is never
     * changed.
     */
    private static Map<String, String> withoutKey(Map<String, String> source, String key) {
        if (source == null) {
            return null;
        }
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : source.entrySet()) {
            if (!StringUtils.equalsIgnoreCase(entry.getKey(), key)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
