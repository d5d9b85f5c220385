/*
 * Sends demo actions to the service as a GET request with form-encoded parameters. The demo is
 * turned into JSON in a single parameter, and the routing and account data go in headers. The
 * reply is parsed as DemoWithResultCode and handed to the caller's callback.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoWithResultCode;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.controller.callback.Callback;
import com.alibaba.yunpan.http.BaseHttpApi;
import com.alibaba.yunpan.http.JsonResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class DemoRequest extends BaseHttpApi {

    public DemoRequest(Context context) {
        super(context);
        setContentType("application/x-www-form-urlencoded;charset=utf-8");
    }

    public void sendDemo(long spaceId, Demo demo, final Callback<DemoWithResultCode> listener) {
        // without a space, the current user's id is sent as the target
        if (spaceId <= 0L) {
            spaceId = AccountController.getInstance().getUserId();
        }
        // The target id goes in the tuid header; for example, a spaceId of 0 has already been
        // replaced by the user's id before it is written here as a string.
        Header[] headers = new Header[]{new BasicHeader("t", "14000"), new BasicHeader("tuid", String.valueOf(spaceId)),
                new BasicHeader("ts", "0"), new BasicHeader("ct", String.valueOf(config.clientInfo.getCT())),
                new BasicHeader("accessToken", AccountController.getInstance().getAccessTokenValue())};
        RequestParams params = new RequestParams();
        params.put("demo", demo.toJsonString());
        Callback<DemoWithResultCode> listener2 = listener;
        // A null callback is replaced by one that ignores every event, so the response handler
        // always has a target.
        if (listener == null) {
            listener2 = new EmptyDemoCallback(this);
        }
        get(ApiPath.OLDER_SERVICE_URL.getUrl(), headers, params, new JsonResponseHandler(getContext(), listener2, DemoWithResultCode.class));
    }
}
