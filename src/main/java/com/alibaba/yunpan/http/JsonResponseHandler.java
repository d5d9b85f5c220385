/*
 * Turns AsyncHttpClient responses into Callback calls. Success bodies are parsed with Gson into
 * responseClass or wrapped as RawResponse, and an "e" response header turns a success into an
 * ApiErrorException. Failure bodies are parsed for an ApiError, and certain codes start a token
 * refresh through RefreshTokenApi and RefreshTokenCallback. That callback replays the request from
 * requestInfo through api, so BaseHttpApi must set both before sending.
 */
package com.alibaba.yunpan.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.yunpan.api.auth.RefreshToken;
import com.alibaba.yunpan.bean.RawResponse;
import com.alibaba.yunpan.bean.common.ApiError;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.callback.Callback;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.exception.ApiErrorException;
import com.alibaba.yunpan.exception.RequestException;
import com.alibaba.yunpan.fileopen.DateTypeAdapter;
import com.alibaba.yunpan.utils.YunPanLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.Header;
import org.apache.http.HttpException;

/**
 * <p>Description: API结果处理
 *
 *
 */
public class JsonResponseHandler extends AsyncHttpResponseHandler {
	Context context;
	Callback callback;
	Class responseClass;
	private BaseHttpApi api;
	RequestInfo requestInfo;
	/**
	 * Replay handlers and the refresh request's own handler are built with this false, so an auth
	 * error on them reaches the callback instead of starting another refresh.
	 */
	private boolean refreshOnAuthError  = true;
    private final Gson gson;

    public JsonResponseHandler(Context context, Callback callback, Class responseClass) {
        this(context,callback,responseClass,true);
    }

    public JsonResponseHandler(Context context, Callback callback, Class responseClass,boolean refreshOnAuthError) {
        this.context = context;
        this.callback = callback;
        this.responseClass = responseClass;
        this.refreshOnAuthError = refreshOnAuthError;
        GsonBuilder builder = new GsonBuilder();
        // 1.所有字段如果不加@Expose注解，则这个字段不会被解析
        builder.excludeFieldsWithoutExposeAnnotation();
        // 2.自动转换时间类型
        builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
        gson = builder.create();
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setApi(BaseHttpApi api) {
        this.api = api;
    }

    public void setRequestInfo(RequestInfo info) {
        this.requestInfo = info;
    }

    public BaseHttpApi getApi() {
        return api;
    }

    public Callback getCallback() {
        return callback;
    }
    @Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
        YunPanLog.errorWithThrowable("YPAsyncHttpResponseHandler", "error : " + content,error);

        Object responseObject = null;
        ApiError apiError = null;
        try {
            // The body is parsed into responseClass and, unless that is already an ApiError type,
            // parsed again as ApiError to read the codes. A body that is not valid JSON leaves
            // apiError null and falls through to the exception-based branches below.
            if (null != content && !TextUtils.isEmpty(content)) {
                if(RawResponse.class.isAssignableFrom(responseClass)){
                    responseObject = new RawResponse(content);
                }else {
                    responseObject = gson.fromJson(content, responseClass);
                }

                //判断errorCode
                if(ApiError.class.isAssignableFrom(responseObject.getClass())) {
                    apiError = ApiError.class.cast(responseObject);
                }else {
                    apiError = gson.fromJson(content,ApiError.class);
                }
            }
        }catch (JsonSyntaxException parseError){

        }
        // Code 20008 in either the error or the errorCode field fails at once. Codes 20014 or
        // 20009 start a refresh when refreshOnAuthError allows it. Any other ApiError reaches the
        // callback together with the parsed response object.
        if(apiError != null) {
            // 无效的授权文件，请重新登陆
             if (apiError.error == 20008 || apiError.errorCode == 20008) {
                 callback.onFailure(null, new ApiErrorException("invalid token",apiError));
             }
            // refresh token
            else if (refreshOnAuthError && (apiError.error == 20014 || apiError.errorCode == 20014
                        || apiError.error == 20009 || apiError.errorCode ==20009))
             {
                RefreshTokenApi refreshTokenApi = new RefreshTokenApi(context);
                UserInfo user = AccountController.getInstance().getUser();
                String refreshToken = null;
                // Without a logged-in user or stored token, the refresh is sent with a null
                // refresh_token.
                if (user != null && user.getAccessToken() != null) {
                    RefreshToken refreshToken1 = user.getAccessToken().getRefreshToken();
                    if (refreshToken1 != null) {
                        refreshToken = refreshToken1.getValue();
                    }
                }
                // The original callback is not called here; RefreshTokenCallback later passes it
                // either the replayed request's result or the refresh failure.
                refreshTokenApi.refreshToken(refreshToken, new RefreshTokenCallback(this));
            }else
            {
                callback.onFailure(responseObject, new ApiErrorException(error,apiError));
            }
         }
        else if(error instanceof IOException || error instanceof HttpException)
        {
            //网络异常
            RequestException requestException = new RequestException(error,requestInfo.getMethod(),requestInfo.getUrl(),requestInfo.getParams());
            // IOException and HttpException are wrapped in a RequestException carrying the stored
            // method, URL and params.
            callback.onFailure(responseObject,requestException);
        }else {
            callback.onFailure(responseObject,error);
        }
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onSuccess(int i, Header[] headers, String s){
        if(null != headers){
            for(Header header : headers){
                // An "e" header marks an application error on an HTTP success, and its value
                // becomes the error code, 0 if not numeric. For example, "e: 20008" gives
                // errorCode 20008. This path never starts a token refresh.
                if("e".equals(header.getName())){
                    int errorCode = NumberUtils.toInt(header.getValue(),0);
                    ApiError apiError = new ApiError();
                    apiError.hasError = true;
                    apiError.errorCode = errorCode;
                    callback.onFailure(null,
                            new ApiErrorException("header -> e:"+errorCode,apiError));
                    return ;
                }
            }
        }
        onSuccess(s);
    }

    @Override
    public void onSuccess(String response) {
        YunPanLog.info("YPAsyncHttpResponseHandler", "response :" + response);
        // RawResponse types receive the text unparsed; otherwise a Gson parse error goes to
        // onFailure with no data.
        if(RawResponse.class.isAssignableFrom(responseClass)){
            callback.onSuccess(new RawResponse(response));
        }else{
            Object responseObject;
            try {
                responseObject = gson.fromJson(response,responseClass);
            } catch (JsonSyntaxException parseError) {
                callback.onFailure(null, parseError);
                return;
            }
            callback.onSuccess(responseObject);
        }
    }
}
