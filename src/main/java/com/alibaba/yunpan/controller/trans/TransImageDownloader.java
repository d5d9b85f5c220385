/*
 * Loads images for the image loader, and when a load carries a TransTaskInfo it sets the task's
 * remote URL, opens the connection through TransHttpConnector with that task, follows redirects
 * and buffers the body. Any other load falls back to the base downloader's network fetch.
 */
package com.alibaba.yunpan.controller.trans;

import android.content.Context;

import com.alibaba.yunpan.utils.TransHttpConnector;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads images of transfer tasks through the task's own connection,
 * following up to 5 redirects.
 */
public class TransImageDownloader extends BaseImageDownloader
{

    public TransImageDownloader(final Context context)
    {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(final String imageUri, final Object extra) throws IOException
    {
        final InputStream stream;
        if(null != extra && extra instanceof TransTaskInfo)
        {
            final TransTaskInfo taskInfo = (TransTaskInfo)extra;
            taskInfo.setRemoteURL(imageUri);
            // Each hop disconnects the current connection and opens the Location header's URL with
            // the same task. The loop stops at the first response outside 300–399 or after five
            // hops. For example, 301 then 302 then 200 makes two hops.
            HttpURLConnection conn = TransHttpConnector.openConnection(imageUri, (TransTaskInfo)extra);
            //redirect
            for(int redirectCount=0; (conn.getResponseCode() /100 == 3) && (redirectCount < 5); redirectCount++)
            {
                final String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = TransHttpConnector.openConnection(location, (TransTaskInfo)extra);
            }
            stream = new BufferedInputStream(conn.getInputStream(), 32768);
        }
        else
        {
            // Loads without a TransTaskInfo use the base downloader.
            stream = super.getStreamFromNetwork(imageUri, extra);
        }
        return stream;
    }

}
