/*
 * Requests a new access token from the OAuth service URL with a refresh_token grant, using the
 * client id and secret from AppSettings. Its handler has refreshOnAuthError false, so a failed
 * refresh reaches the callback and never starts another refresh.
 */
package com.alibaba.yunpan.http;

import android.content.Context;

import com.alibaba.yunpan.bean.login.LoginResult;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.controller.callback.Callback;
import com.loopj.android.http.RequestParams;

/**
 * 通过refresh_token刷新accessToken
 */
public class RefreshTokenApi extends BaseHttpApi {

	public RefreshTokenApi(Context context) {
		super(context);
	}
	
	public void refreshToken(String refresh_token,Callback<LoginResult> callback){
		RequestParams parameters = new RequestParams();
		parameters.put("site", "ALL");
		parameters.put("client_secret",config.getAccessSecret());
		parameters.put("client_id", config.getAccessKey());
		parameters.put("grant_type","refresh_token");
		parameters.put("refresh_token",refresh_token);
		this.post(ApiPath.OAUTH_SERVICE_URL.getUrl(), null, parameters,new JsonResponseHandler(getContext(),callback,LoginResult.class,false));
	}

}
