/*
 * A request that adds a "ct" header from app settings and reacts to token error codes 20014, 20008
 * and 20009. On the first such error it refreshes the access token with the current user's refresh
 * token and re-executes the request. retryOnFailure is set false before the retry, so a token
 * error on the retry triggers relaunchLogin instead of another refresh. decorateRequest runs the
 * parent decoration, then adds the common headers, then calls the prepareRequest hook for
 * subclasses.
 */
package com.alibaba.yunpan.controller;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.ApiRequester;
import com.alibaba.yunpan.api.YunpanClient;
import com.alibaba.yunpan.api.auth.AccessToken;
import com.alibaba.yunpan.api.auth.RefreshToken;
import com.alibaba.yunpan.api.http.AbstractRequest;
import com.alibaba.yunpan.api.http.ApiErrorInfo;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.HttpMethod;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.api.utils.LiteStringUtils;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 遇到TOKEN错误码要重试的请求
 */
public class TokenRetryRequester extends ApiRequester {

    protected AppSettings config;

    protected boolean retryOnFailure = true; // 失败后是否重试，防止多次重试

    /**
     * Built once in the constructor and appended to the request headers on every decorateRequest.
     */
    protected List<Header> commonHeaders = new ArrayList<Header>();

    public TokenRetryRequester(Long apiId, YunpanClient apiClient, String shortUrl, ApiParameters apiParams, HttpMethod method) {
        super(apiId, apiClient, shortUrl, apiParams, method);
        // Runs in the constructor so commonHeaders is filled before any decoration happens.
        initConfig();
    }

    private Response refreshTokenAndRetry(Response response) {
        // 刷新token，重新执行
        YunPanLog.verbose("YpApiRequester", "refresh token ...");

        // 获取有效的token,进行刷新
        AccountController accountController = AccountController.getInstance();
        UserInfo user = accountController.getUser();
        String refreshTokenValue = null;
        if(user != null && user.getAccessToken() != null){
            RefreshToken refreshToken = user.getAccessToken().getRefreshToken();
            if(refreshToken != null){
                refreshTokenValue = refreshToken.getValue();
            }
        }
        // If there is no user, token or refresh token, null is passed to refreshToken. When the
        // refresh fails, the original failed response is returned.
        BizResult<AccessToken> result = accountController.refreshToken(refreshTokenValue);
        if (result != null && result.isSuccess()) {
            // Cleared before the nested execute, so a token error on the retry cannot start
            // another refresh.
            retryOnFailure = false;
            response = this.execute();
        }
        return response;
    }

    private void initConfig() {
        config = AppSettings.getInstance();
        commonHeaders.add(new BasicHeader("ct", String.valueOf(config.versionType.getCT())));

    }

    /**
     * headers is created on demand. Each call appends the common headers again, so decorating
     * twice would duplicate them.
     */
    protected void addCommonHeaders() {
        if (headers == null) {
            headers = new ArrayList<Header>();
        }
        headers.addAll(commonHeaders);
    }

    /**
     * Empty hook that subclasses override to adjust the request after the common headers are
     * added.
     */
    protected void prepareRequest() {

    }

    @Override
    public AbstractRequest decorateRequest() {
        super.decorateRequest();
        addCommonHeaders();
        prepareRequest();
        return this;
    }

    @Override
    public Response execute() {

        YunPanLog.verbose("YpApiRequester", getUrl());

        Response ret = super.execute();

        if (ret != null) {
            YunPanLog.verbose("YpApiRequester", LiteStringUtils.trimToEmpty(ret.getContent()));
        }

        // 处理token刷新
        if (ret != null && !ret.isSuccess()) {
            ApiErrorInfo errorInfo = ret.getRequestError().getErrorInfo();
            if (errorInfo != null) {
                Integer errorCode = errorInfo.getErrorCode();
                // For example, a first 20008 refreshes and retries; if the retry fails with 20009,
                // the login screen is relaunched. Any other code returns the response unchanged.
                if (errorCode != null && (errorCode == 20014 || errorCode == 20008 || errorCode == 20009)) {
                    // 如果token过期，通过refresh token重新获取
                    if(retryOnFailure){
                        ret = refreshTokenAndRetry(ret);   
                    }else{
                        // After relaunching login, the failed response is still returned to the
                        // caller.
                        YunPan.relaunchLogin(YunPan.getInstance());
                    }
                }
            }
        }

        return ret;
    }

    @Override
    protected String getUserAgent() {
        // Every request built by this class identifies itself with this fixed user agent.
        return "YunpanAndroid";
    }
}
