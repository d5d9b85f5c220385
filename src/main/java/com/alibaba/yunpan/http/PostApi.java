/*
 * Posts a content string, a URL and a public or private scope to the older service URL as a
 * form-encoded POST. Routing headers name the target user, and the response is handled by a
 * DemoStringCallback built around the given ApiCallback.
 */
package com.alibaba.yunpan.http;

import android.content.Context;

import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.controller.callback.ApiCallback;
import com.alibaba.yunpan.controller.demo.DemoStringCallback;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 以POST方式提交状态内容
 *
 *
 */
public class PostApi extends BaseHttpApi {

    private Context context2;
    private final AccountController accountManager;

    public PostApi(Context context) {
        super(context);
        this.context2 = context;
        this.setContentType("application/x-www-form-urlencoded;charset=utf-8");
        accountManager = AccountController.getInstance();
    }

    // 提交状态内容，userId不大于0时使用当前用户
    public void postContent(long userId, String content, String url, boolean isPublic,ApiCallback callback) {
        // A userId of 0 or below means the logged-in user from AccountController.
        if (userId <= 0) {
            userId = accountManager.getUserId();
        }

        // These headers are sent in addition to what BaseHttpApi.post adds: a second ct header and
        // an accessToken request parameter.
        Header[] headers = new Header[]{
                new BasicHeader("t","24000"),
                new BasicHeader("tuid",String.valueOf(userId)),
                new BasicHeader("ts","0"),
                new BasicHeader("ct",String.valueOf(config.versionType.getCT())),
                new BasicHeader("accessToken",accountManager.getAccessTokenValue()),

        };
        RequestParams parameters = new RequestParams();
        parameters.put("content", content);
        parameters.put("url", url);
        parameters.put("scope", isPublic ? "public" : "private");
        this.post(ApiPath.OLDER_SERVICE_URL.getUrl(), headers, parameters, new DemoStringCallback(context2,callback));//POST请求
    }


}
