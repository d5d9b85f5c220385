/*
 * Handles the refresh response that JsonResponseHandler asked for. On success it stores a new
 * AccessToken with its RefreshToken through AccountController, then replays the original request
 * with a new handler that shares the original callback but will not refresh again. On failure it
 * reports to the original callback.
 */
package com.alibaba.yunpan.http;

import com.alibaba.yunpan.api.auth.AccessToken;
import com.alibaba.yunpan.api.auth.RefreshToken;
import com.alibaba.yunpan.bean.login.LoginResult;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.controller.callback.NoopCallback;
import com.alibaba.yunpan.exception.ApiErrorException;
import com.alibaba.yunpan.exception.RequestException;

import java.io.IOException;

/**
 * 刷新token后保存新token并重发原请求
 */
class RefreshTokenCallback extends NoopCallback<LoginResult> {
    final JsonResponseHandler handler;

    RefreshTokenCallback(JsonResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(LoginResult data) {
        AccessToken token = new AccessToken();
        token.setValue(data.getAccess_token());
        token.setExpiresIn((long) data.getExpires_in());
        token.setSite(data.getSite());
        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setValue(data.getRefresh_token());
        token.setRefreshToken(refreshToken);
        // A failure to save the token is only printed; the replay below still runs.
        try {
            AccountController.getInstance().updateAccessToken(token);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The method strings match the "get" and "post" that BaseHttpApi records. The replay
        // reuses the stored URL, headers and params, and withAccessToken puts the new token into
        // those params. With no requestInfo, nothing is resent.
        if (handler.requestInfo != null) {
            if ("get".equals(handler.getRequestInfo().getMethod())) {
                JsonResponseHandler responseHandler2 = new JsonResponseHandler(handler.context,handler.callback,handler.responseClass,false);
                handler.getApi().get(handler.getRequestInfo().getUrl(), handler.getRequestInfo().getHeaders(),
                        handler.getRequestInfo().getParams(), responseHandler2);
            }
            else if ("post".equals(handler.getRequestInfo().getMethod())) {
                JsonResponseHandler responseHandler2 = new JsonResponseHandler(handler.context,handler.callback,handler.responseClass,false);
                handler.getApi().post(handler.getRequestInfo().getUrl(), handler.getRequestInfo().getHeaders(),
                        handler.getRequestInfo().getParams(), responseHandler2);
            }

        }


    }


    @Override
    public void onFailure(LoginResult data, Throwable error) {
        // A LoginResult with a positive error becomes an ApiErrorException. An IOException is
        // wrapped in a RequestException naming the OAuth URL with no params, and any other error
        // passes through unchanged.
        if (null != data && data.error > 0) {
            handler.callback.onFailure(null, new ApiErrorException(error, data));
        }
        else if (error instanceof IOException) {
            final RequestException requestException = new RequestException(error, "post", ApiPath.OAUTH_SERVICE_URL.getUrl(), null);
            handler.callback.onFailure(null, requestException);
        } else {
            handler.callback.onFailure(null, error);
        }
    }

}
