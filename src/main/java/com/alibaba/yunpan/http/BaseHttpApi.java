/*
 * Sends GET and POST requests through one AsyncHttpClient per instance after checking
 * connectivity. Each request gets the current access token as a parameter and a ct header taken
 * from AppSettings. The final method, URL, headers and parameters are stored in the
 * JsonResponseHandler together with this API object, so the handler can replay the request after a
 * token refresh. Subclasses choose the POST content type.
 */
package com.alibaba.yunpan.http;

import android.content.Context;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.exception.ErrorResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 *
 * httpClient的API请求基类
 */
public abstract class BaseHttpApi {
    private static final Header[] EMPTY_HEADERS = new Header[0];
    private Context context;
    private AsyncHttpClient httpClient;

    private String contentType;
    protected AppSettings config;

    public BaseHttpApi(Context context) {
        this.httpClient = new AsyncHttpClient();
        this.context = context;
        this.config = AppSettings.getInstance();
    }



    /**
     * When offline, the handler's callback gets onFailure with no data and an ErrorResult of
     * nulls. The request is then not sent, so the handler's onStart and onFinish never run.
     */
    private boolean isNetworkAvailable(JsonResponseHandler responseHandler) {
        boolean available = NetworkUtils.isNetworkAvailable(getContext());
        if (!available) {
            responseHandler.getCallback().onFailure(null, new ErrorResult(null,null,null));
        }
        return available;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Writes into the caller's RequestParams, creating one if null. On a replay the stored params
     * get the newly saved token, replacing the earlier accessToken value.
     */
    protected RequestParams withAccessToken(RequestParams parameters) {
        if (null == parameters) {
            parameters = new RequestParams();
        }
        parameters.put("accessToken", AccountController.getInstance().getAccessTokenValue());
        return parameters;
    }

    protected List<Header> withCtHeader(List<Header> headeres){
        if (headeres == null) {
            headeres = new ArrayList<Header>();
        }
        headeres.add(new BasicHeader("ct",String.valueOf(config.versionType.getCT())));
        return headeres;
    }

    /**
     * The array is copied into an ArrayList because Arrays.asList gives a fixed-size list that
     * cannot take the extra header; the caller's array is left unchanged.
     */
    protected List<Header> headersWithCtHeader(Header[] headers) {
        return headers == null ? withCtHeader(new ArrayList<Header>()) : withCtHeader(new ArrayList(Arrays.asList(headers)));
    }

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void get(String url, Header[] headers, RequestParams requestParams, JsonResponseHandler responseHander) {

        if(!isNetworkAvailable(responseHander)) return;

        requestParams = withAccessToken(requestParams);

        Header[] newHeaders = headersWithCtHeader(headers).toArray(EMPTY_HEADERS);
        responseHander.setRequestInfo(new RequestInfo("get",url,newHeaders,requestParams));
        responseHander.setApi(this);

        this.httpClient.get(getContext(), url, newHeaders, requestParams, responseHander);
    }

    public void post(String url, Header[] headers, RequestParams requestParams, JsonResponseHandler responseHandler) {
        if(!isNetworkAvailable(responseHandler)) return;

        requestParams = withAccessToken(requestParams);

        Header[] newHeaders = headersWithCtHeader(headers).toArray(EMPTY_HEADERS);
        responseHandler.setRequestInfo(new RequestInfo("post",url,newHeaders,requestParams));
        responseHandler.setApi(this);
        // contentType stays null unless a subclass has set it.
        this.httpClient.post(getContext(), url, newHeaders, requestParams, this.contentType, responseHandler);
    }
}
